/*
 * List adapter showing plain strings, one per typeitem row, which is the same layout TypeAdapter
 * uses.
 */
package com.seldato.kuaidi.ui.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldato.kuaidi.R;

import java.util.List;

public class TimeAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public TimeAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// New rows are inflated once and keep their TextView in a holder tag; recycled rows reuse
		// it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.typeitem, null);
			hold = new ViewHold();
			hold.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// The list is read live, so changes to it show after notifyDataSetChanged.
		hold.text.setText(list.get(position));
		return convertView;
	}

	class ViewHold {
		TextView text;
	}
}
