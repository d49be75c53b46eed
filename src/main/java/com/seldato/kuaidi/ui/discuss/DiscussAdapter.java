/*
 * List adapter over grade strings, one discuss_item text per row, where the row at index is drawn
 * selected and in the highlight colour and every other row in black.
 */
package com.seldato.kuaidi.ui.discuss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldato.kuaidi.R;

import java.util.List;

/**
 * The grades to rate with; the one at index is marked as chosen.
 */
public class DiscussAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private int index;

	public DiscussAdapter(List<String> list, Context context, int index) {
		this.list = list;
		this.context = context;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Does not refresh the list itself; the caller must call notifyDataSetChanged for the new
	 * highlight to show.
	 */
	public void setIndex(int index) {
		this.index = index;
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
		// Row views are reused; the holder is kept in the view's tag so findViewById runs once per
		// newly inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.discuss_item, null);
			hold = new ViewHold();
			hold.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.text.setText(list.get(position));
		// Both the selected state and the colour are set on every bind, because a recycled row may
		// still carry the previous highlight.
		hold.text.setSelected(position == index);
		hold.text.setTextColor(context.getResources().getColor(
				position == index ? R.color.tv_selected_bottom_tab_fb4747 : R.color.black));
		return convertView;
	}

	class ViewHold {
		TextView text;
	}
}
