/*
 * List adapter that shows each TikuBean's title and content in an item row, reusing rows through a
 * holder kept in the view's tag.
 */
package com.seldato.kuaidi.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.ui.bean.TikuBean;

import java.util.List;

public class TikuAdapter extends BaseAdapter {
	private List<TikuBean> list;
	private Context context;

	public TikuAdapter(List<TikuBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Adds to the end of the list passed to the constructor and redraws; earlier entries stay.
	 */
	public void setList(List<TikuBean> listnew) {
		list.addAll(listnew);
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the change shows at the next setList or notifyDataSetChanged.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			hold = new ViewHold();
			hold.title = (TextView) convertView.findViewById(R.id.title);
			hold.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// Reads the item from the list at bind time, so changes to the shared list show on the
		// next redraw.
		hold.title.setText(list.get(position).getTitle());
		hold.content.setText(list.get(position).getContent());
		return convertView;
	}

	class ViewHold {
		TextView title, content;
	}
}
