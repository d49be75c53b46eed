/*
 * List adapter over FindPostBean companies, shown by name in findpostitem rows; each tap starts
 * AddPostActivity for that company.
 */
package com.seldato.kuaidi.ui.post.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.ui.post.AddPostActivity;
import com.seldato.kuaidi.ui.post.bean.FindPostBean;

import java.util.List;

/**
 * The express companies; tapping one calls a courier of that company.
 */
public class FindPostAdapter extends BaseAdapter {
	private Context context;
	private List<FindPostBean> list;

	public FindPostAdapter(Context context, List<FindPostBean> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.findpostitem, null);
			hold = new ViewHold();
			hold.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.name.setText(list.get(position).getName());
		// The listener is replaced on each bind, so a reused row opens the company at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddPostActivity.class);
				// The three extras travel together: from as the string yes, then the chosen
				// company's name and id.
				intent.putExtra("from", "yes");
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("id", list.get(position).getId());
				// Started from the adapter's context; as written this works when that context is
				// an activity, since no new-task flag is added.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHold {
		TextView name;
	}
}
