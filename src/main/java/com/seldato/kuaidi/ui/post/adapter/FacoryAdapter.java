/*
 * List adapter whose rows show a FindPostBean name with a check or uncheck background, and which
 * keeps ids, the ids of the checked items. The constructor checks the first item. Each row tap
 * flips that item's check flag, rebuilds ids from scratch by scanning every item, and calls
 * notifyDataSetChanged so getView redraws each background from the flags. Nothing clears the other
 * flags, so several items can be checked at once, and callers read the result through getIds.
 */
package com.seldato.kuaidi.ui.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.ui.post.bean.FindPostBean;

import java.util.ArrayList;
import java.util.List;

public class FacoryAdapter extends BaseAdapter{
    
	private List<FindPostBean> list;
	private Context context;
	/**
	 * Rebuilt in list order on each tap; for example, with items 0 and 2 checked it becomes [id0,
	 * id2].
	 */
	private List<String> ids=new ArrayList<>();
	private int index;
	public FacoryAdapter(List<FindPostBean> list, Context context) {
		super();
		this.context = context;
		this.list = list;
		// With an empty list nothing is preselected and ids stays empty.
		if(list.size()>0) {
		ids.add(list.get(0).getId());
		FindPostBean item=list.get(0);
		item.setCheck(true);
		list.set(0, item);
		}
	}
	public List<String> getIds() {
		return ids;
	}
	public void setIds(List<String> ids) {
		this.ids = ids;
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
		ViewHold viewhold=null;
		if(convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.kuaid, null);
			viewhold=new ViewHold();
			viewhold.textView=(TextView) convertView.findViewById(R.id.text);
			viewhold.view=(ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewhold);
		}else {
			viewhold=(ViewHold) convertView.getTag();
		}
		viewhold.textView.setText(list.get(position).getName());
		final ImageView view=viewhold.view;
		// The background comes from the bean's flag, not from the view's state, so a recycled row
		// shows the right mark.
		if(list.get(position).isCheck()){
 			
 			viewhold.view.setBackgroundResource(R.drawable.check);
 			
 		}else {
 			viewhold.view.setBackgroundResource(R.drawable.uncheck);
 		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("ids"+ids.size());
				// Cleared here and refilled by the loop below, so ids always matches the flags
				// after a tap.
				ids.clear();
				if(list.get(position).isCheck()){
					FindPostBean item=list.get(position);
					item.setCheck(false);
					// This only changes the view's selected state; the visible background is set
					// from the flag on the next getView.
					view.setSelected(false);
					list.set(position, item);
				}else {//没有选中
				
					view.setSelected(true);
				
				FindPostBean item=list.get(position);
				item.setCheck(true);
				list.set(position, item);
				}
				 for(int i=0;i<list.size();i++) {
					 if(list.get(i).isCheck()) {
					 ids.add(list.get(i).getId());
					 }
				 }	
				 System.out.println("ids"+ids.size());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	class ViewHold{
		TextView textView;
		ImageView view;
	}
	
 
}
