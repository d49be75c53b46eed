/*
 * List adapter for HongbaoBeanItem rows in hongbaoitem, showing each entry's title, code and time;
 * it keeps and changes the very list it was given.
 */
package com.seldato.kuaidi.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.ui.mine.bean.HongbaoBeanItem;

import java.util.List;

public class HongbaoAdapter extends BaseAdapter {
	private List<HongbaoBeanItem> list;
	private Context context;

	public HongbaoAdapter(List<HongbaoBeanItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Appends rather than replaces, so paged loads add up: for example, two pages of 10 give 20
	 * rows.
	 */
	public void setList(List<HongbaoBeanItem> listnew) {
		list.addAll(listnew);
		notifyDataSetChanged();
	}

	/**
	 * Empties the shared list without notifying, so the view keeps its old rows until setList or
	 * notifyDataSetChanged runs.
	 */
	public void clear() {
		list.clear();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hongbaoitem, null);
			hold = new ViewHold();
			hold.title = (TextView) convertView.findViewById(R.id.title);
			hold.content = (TextView) convertView.findViewById(R.id.content);
			hold.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		HongbaoBeanItem item = list.get(position);
		hold.title.setText(item.getTitle());
		// The content field shows the item's code, not a separate content value.
		hold.content.setText(item.getCode());
		hold.time.setText(item.getTime());
		return convertView;
	}

	class ViewHold {
		TextView title, content, time;
	}
}
