/*
 * Order-list adapter: each row shows a PostBean's call time, pickup time, courier company and
 * courier, plus two action labels, discuss and hongbao, whose visibility and text getView sets
 * from the order status and the logged-in user's type. The click listeners choose their action by
 * the label text currently shown, not by status, and send a request through BaseRequestClient. On
 * resCode 1 the callback changes the bean's status or red-packet flag and calls
 * notifyDataSetChanged, so getView redraws the labels. Tapping the row or its details label opens
 * MyPosterDetailActivity with the bean; a long press confirms and then requests deletion.
 */
package com.seldato.kuaidi.ui.post.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.log.Logger;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.discuss.DiscussActivity;
import com.seldato.kuaidi.ui.post.MyPosterDetailActivity;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.seldato.kuaidi.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;

public class MyFragmentPostAdapter extends BaseAdapter {
	private List<PostBean> list;
	private FragmentActivity context;
	/**
	 * Only stored and returned through getRedpaper and setRedpaper; getView reads each item's own
	 * getRedpaper instead.
	 */
	private int redpaper;
	/**
	 * Captured when the adapter is built; user type "0" versus any other type changes which labels
	 * show for statuses 2, 3 and 4.
	 */
	private LoginResult info = LoginManager.getInstance().getLoginResult();
	/**
	 * Holds the most recent red-packet dialog so the submit callback can dismiss it.
	 */
	AlertDialog dialog = null;

	public int getRedpaper() {
		return redpaper;
	}

	public void setRedpaper(int redpaper) {
		this.redpaper = redpaper;
	}

	public List<PostBean> getList() {
		return list;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据
	 */
	public MyFragmentPostAdapter(FragmentActivity context, List<PostBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Appends rather than replaces: 10 rows plus a page of 10 gives 20. Call clear first to
	 * replace the contents.
	 */
	public void setList(List<PostBean> listnew) {
		this.list.addAll(listnew);
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHold viewhold = null;
		if (convertView == null) {
			viewhold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mypost_item, null);

			viewhold.discuss = (TextView) convertView.findViewById(R.id.discuss);
			viewhold.addtime = (TextView) convertView.findViewById(R.id.addtime);
			viewhold.tokenTime = (TextView) convertView
					.findViewById(R.id.tokenTime);
			viewhold.express_name = (TextView) convertView
					.findViewById(R.id.express_name);
			viewhold.express_user = (TextView) convertView
					.findViewById(R.id.express_user);
			viewhold.hongbao = (TextView) convertView.findViewById(R.id.hongbao);
			viewhold.xiangqing = (TextView) convertView.findViewById(R.id.xiangqing);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}
		 final TextView discuss = viewhold.discuss;
		
		final TextView hongbao = viewhold.hongbao;
		// Reset on every bind because rows are recycled; only status 4 makes the pickup time
		// visible again.
		viewhold.tokenTime.setVisibility(View.INVISIBLE);
		viewhold.addtime.setText("叫件" + list.get(position).getAddtime());
		viewhold.tokenTime.setText("收件" + list.get(position).getTake_time());
		viewhold.express_name.setText("快递公司："
				+ list.get(position).getExpress_name());
		viewhold.express_user.setText("接件员："
				+ list.get(position).getExpress_user());

		// Read once per bind; the switch below uses it to set both labels.
		int status = list.get(position).getStatus();
		viewhold.discuss.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View arg0) {
				// 点评

				if (discuss.getText().equals("评价")) {
					Intent intent = new Intent(context, DiscussActivity.class);
					intent.putExtra("name", list.get(position).getExpress_user());
					intent.putExtra("order_id", list.get(position).getOrder_id());
					// Started through the hosting activity so that the result is delivered to it.
					context.startActivityForResult(intent, 0);
				} else if (discuss.getText().equals("取消预约")) {
					// 取消预约
					BaseRequestClient baseRequestClient = new BaseRequestClient();
					HashMap<String, String> map = new HashMap<>();
					map.put("userid", info.getUserid());
					map.put("order_id", list.get(position).getOrder_id());
					// On success the bean's status becomes 1, and the switch then hides both
					// labels and the pickup time.
					map.put("status", 1 + "");
					baseRequestClient
							.send(map,
									"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000021",
									new HttpReuestCallBack() {
										@Override
										public void success(String content,
												int resCode, String message,
												int freeOrder) {

											if (resCode == 1) {
												PostBean item = list.get(position);
												item.setStatus(1);
												ToastUtil.custToast(context,
														message);
												list.set(position, item);
												notifyDataSetChanged();
											}
										}

									});
				} else if (discuss.getText().toString().equals("取件成功")) {

					// 取件成功
					BaseRequestClient baseRequestClient = new BaseRequestClient();
					HashMap<String, String> map = new HashMap<>();
					map.put("userid", info.getUserid());
					map.put("order_id", list.get(position).getOrder_id());
					// On success the status becomes 4: user type "0" then sees the 评价 label, other
					// users see neither label, and the pickup time appears.
					map.put("status", 4 + "");
					baseRequestClient
							.send(map,
									"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000021",
									new HttpReuestCallBack() {
										@Override
										public void success(String content,
												int resCode, String message,
												int freeOrder) {

											if (resCode == 1) {
												PostBean item = list.get(position);
												item.setStatus(4);
												ToastUtil.custToast(context,
														message);
												list.set(position, item);
												notifyDataSetChanged();
											}
										}

									});
				}

			}
		});
		viewhold.hongbao.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// 红包
				if (hongbao.getText().toString().equals("预约成功")) {
					BaseRequestClient baseRequestClient = new BaseRequestClient();
					HashMap<String, String> map = new HashMap<>();
					map.put("userid", info.getUserid());
					map.put("order_id", list.get(position).getOrder_id());
					// On success the status becomes 3, so the row shows 取件成功, plus 使用红包 when the
					// item's redpaper is 1.
					map.put("status", 3 + "");
					baseRequestClient
							.send(map,
									"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000021",
									new HttpReuestCallBack() {
										@Override
										public void success(String content,
												int resCode, String message,
												int freeOrder) {
											super.success(content, resCode,
													message, freeOrder);
											if (resCode == 1) {
												ToastUtil.custToast(context,
														message);
												PostBean item = list.get(position);
												item.setStatus(3);
												list.set(position, item);
												notifyDataSetChanged();
											}
										}
									});
				} else if (hongbao.getText().toString().equals("使用红包")) {
					// Builds a dialog with a code field; submit sends the code together with both
					// user ids and the order id.
					AlertDialog.Builder build = new AlertDialog.Builder(context);
					View view = LayoutInflater.from(context).inflate(
							R.layout.hongbao_imte, null);
					final EditText edit = (EditText) view.findViewById(R.id.edit);
					TextView submit = (TextView) view.findViewById(R.id.submit);
					submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BaseRequestClient baseRequestClient = new BaseRequestClient();
							HashMap<String, String> map = new HashMap<>();
							map.put("exp_userid", info.getUserid());
							map.put("userid", list.get(position).getUserid());
							map.put("code", edit.getText().toString());
							map.put("order_id", list.get(position).getOrder_id());
							
							Logger.i("url",
									"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000029?"
											+ map.toString());
							baseRequestClient
									.send(map,
											"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000029",
											new HttpReuestCallBack() {
												@Override
												public void success(String content,
														int resCode, String message,
														int freeOrder) {
													super.success(content, resCode,
															message, freeOrder);
													if (resCode == 1) {
														PostBean item = list
																.get(position);
														// Setting redpaper to 0 hides the 使用红包 label on the
														// next redraw.
														item.setRedpaper(0);
														list.set(position, item);
														notifyDataSetChanged();
													}
													// The toast and dismiss run whatever the resCode, so
													// a rejected code also closes the dialog.
													ToastUtil.custToast(context,
															message);
													dialog.dismiss();
												}
											});
						}
					});
					build.setView(view);
					dialog = build.create();
					dialog.show();
				}
			}
		});
		// Maps status and user type to the labels; for example, status 3 with user type "1" and
		// redpaper 1 shows 取件成功 and 使用红包, while user type "0" gets both labels hidden.
		switch (status) {
		case 1:
			viewhold.discuss.setVisibility(View.INVISIBLE);
			viewhold.hongbao.setVisibility(View.INVISIBLE);
			viewhold.tokenTime.setVisibility(View.INVISIBLE);

			break;
		// Both labels are hidden, and the pickup time stays hidden from the reset above.
		case 0:
			viewhold.discuss.setVisibility(View.INVISIBLE);
			viewhold.hongbao.setVisibility(View.INVISIBLE);
			break;
		case 2:
			if(info.getUser_type().equals("0")) {
				viewhold.discuss.setVisibility(View.INVISIBLE);
				viewhold.hongbao.setVisibility(View.INVISIBLE);
			}else {
				
			viewhold.discuss.setVisibility(View.VISIBLE);
			viewhold.hongbao.setVisibility(View.VISIBLE);
			viewhold.discuss.setText("取消预约");
			viewhold.hongbao.setText("预约成功");
			}
			
			break;
		case 3:
			if(info.getUser_type().equals("0")) {
				viewhold.discuss.setVisibility(View.INVISIBLE);
				viewhold.hongbao.setVisibility(View.INVISIBLE);
			}else {
			viewhold.discuss.setVisibility(View.VISIBLE);
			viewhold.discuss.setText("取件成功");
			viewhold.hongbao.setVisibility(View.INVISIBLE);
			if (list.get(position).getRedpaper() == 1) {
				viewhold.hongbao.setVisibility(View.VISIBLE);
				viewhold.hongbao.setText("使用红包");
			}
				
			}
			break;
		case 4:
			if(info.getUser_type().equals("0")) {
				viewhold.discuss.setVisibility(View.VISIBLE);
				viewhold.discuss.setText("评价");
				viewhold.hongbao.setVisibility(View.INVISIBLE);
			}else {
				viewhold.discuss.setVisibility(View.INVISIBLE);
				viewhold.hongbao.setVisibility(View.INVISIBLE);
			}
			viewhold.tokenTime.setVisibility(View.VISIBLE);
			
			break;
		// Shown to every user type; its text matches no branch of the discuss listener, so tapping
		// it does nothing.
		case 5:
			viewhold.discuss.setVisibility(View.VISIBLE);
			viewhold.discuss.setText("已评价");
			viewhold.hongbao.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		viewhold.xiangqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MyPosterDetailActivity.class);
				// The bean goes in as a Serializable under "data", the key MyPosterDetailActivity
				// reads back with getSerializableExtra.
				intent.putExtra("data", list.get(position));
				context.startActivity(intent);
			}
		});
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MyPosterDetailActivity.class);
				intent.putExtra("data", list.get(position));
				context.startActivity(intent);
			}
		});
		// Returning true consumes the long press so the row's click listener does not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				//长按删除这条订单
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("确定删除这一条")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BaseRequestClient baseRequestClient=new BaseRequestClient();
						HashMap<String, String> map=new HashMap<>();
						map.put("order_id", list.get(position).getOrder_id());
						map.put("userid", LoginManager.getInstance().getLoginResult().getUserid());
						baseRequestClient.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000032", new HttpReuestCallBack() {
							@Override
							public void success(String content, int resCode,
									String message, int freeOrder) {
								
								super.success(content, resCode, message, freeOrder);
								if (resCode == 1) {
									// Removes the row by the position captured when the row was
									// bound, then redraws the list.
									list.remove(position);
									notifyDataSetChanged();
								}
								ToastUtil.custToast(context, message);
							}
							@Override
							public void onFailure(HttpException error,
									String errorMsg) {
								
								super.onFailure(error, errorMsg);
							}
						});
					}
				}).setNegativeButton("取消", null).show();
				return true;
			}
		});
		return convertView;
	}

	class ViewHold {
		TextView addtime, tokenTime, express_user, express_name;
		TextView xiangqing;
		TextView discuss, hongbao;
	}

	/**
	 * Does not notify the view; callers must call notifyDataSetChanged or setList afterwards.
	 */
	public void clear() {
		list.clear();
	}

}
