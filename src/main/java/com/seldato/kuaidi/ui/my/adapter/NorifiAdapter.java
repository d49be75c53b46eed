/*
 * List adapter for MessageBeanItem notices in notifiitem rows; it formats send_time to the minute
 * and opens DialogUtil's notice dialog on tap. setList appends pages to the shared list and
 * refreshes, while clear empties the list without refreshing.
 */
package com.seldato.kuaidi.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.ui.my.bean.MessageBeanItem;
import com.seldato.kuaidi.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The notices; send_time is in milliseconds. Tapping one shows it in a dialog.
 */
public class NorifiAdapter extends BaseAdapter {
	private List<MessageBeanItem> list;
	private Context context;
	/**
	 * Formats in the device's default time zone and locale; for example, 0 ms prints as 1970-01-01
	 * 00:00 when that zone is UTC.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public NorifiAdapter(List<MessageBeanItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setList(List<MessageBeanItem> listnew) {
		list.addAll(listnew);
		notifyDataSetChanged();
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notifiitem, null);
			hold = new ViewHold();
			hold.title = (TextView) convertView.findViewById(R.id.title);
			hold.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		MessageBeanItem item = list.get(position);
		hold.title.setText(item.getTitle());
		// Long.parseLong throws NumberFormatException for a null or non-numeric send_time, so
		// every item must carry digits here.
		hold.time.setText(format.format(new Date(Long.parseLong(item.getSend_time()))));
		// A new listener is set on each bind, so a recycled row opens the item at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getDialogNoti(context, list.get(position));
			}
		});
		return convertView;
	}

	class ViewHold {
		TextView title, time;
	}
}
