/*
 * Builds and shows Dialogs in the Detail_Dialog style, most of them stretched to full width and
 * pinned to the bottom of the screen as pick sheets. Choices go back to the caller through the dia
 * or fenxiang callbacks. In the plain pickers, each choosing tap also dismisses its dialog.
 * getDialogList and getDialogList1 also write the chosen label into a TextView the caller passes
 * in. getDialogStatus differs: a tap first sends the new status to the server, and it reports,
 * stores and closes only once the reply code is 1. Every method is static and stands alone, with
 * no shared state.
 */
package com.seldato.kuaidi.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.log.Logger;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.my.bean.MessageBeanItem;
import com.seldato.kuaidi.ui.post.adapter.TimeAdapter;
import com.seldato.kuaidi.ui.post.adapter.TypeAdapter;
import com.seldato.kuaidi.ui.post.bean.PostBean;
import com.seldato.kuaidi.ui.post.bean.WeightBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class DialogUtil {
	/**
	 * Offers the two options of the sex layout; each tap hands its fixed string to callback.add
	 * and then closes the dialog, so the callback sees exactly one value per opening.
	 */
	public static void getDialog(final Context context,
			final dia callback) {
		final Dialog dialog = new Dialog(context, R.style.Detail_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.sex, null);
		dialog.setContentView(view);
		TextView male = (TextView) view.findViewById(R.id.male);
		TextView female = (TextView) view.findViewById(R.id.formale);
		male.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.add("男");

				dialog.dismiss();

			}
		});
		female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.add("女");
				dialog.dismiss();

			}
		});
		// Full width with bottom gravity turns the dialog into a sheet along the screen's bottom
		// edge; the same three window lines recur in the other pickers.
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Share sheet that reuses the male and formale view ids for its two buttons: the first calls
	 * callback.weixin, the second weixinCricle, and cancel only dismisses without calling the
	 * callback.
	 */
	public static void getDialogFenxiang(final Context context,
			final fenxiang callback) {
		final Dialog dialog = new Dialog(context, R.style.Detail_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.weixin, null);
		dialog.setContentView(view);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		TextView friends = (TextView) view.findViewById(R.id.male);
		TextView moments = (TextView) view.findViewById(R.id.formale);
		friends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.weixin();

				dialog.dismiss();

			}
		});
		moments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.weixinCricle();
				dialog.dismiss();

			}
		});
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Lists WeightBean items through TypeAdapter. A tap writes the item's title into name and
	 * calls callback.set with the caller's index and the item id turned into a string, so one dia
	 * callback can serve several fields told apart by index. For example, tapping an item with id
	 * 3 while index is 1 gives set(1, "3").
	 */
	public static void getDialogList(final Context context,
			final dia callback, final List<WeightBean> list,
			final TextView name, final int index) {
		final Dialog dialog = new Dialog(context, R.style.Detail_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.postbottom,
				null);
		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.list);
		TypeAdapter adapter = new TypeAdapter(list, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				name.setText(list.get(position).getTitle());
				Logger.i("log", list.get(position).getId() + "'");
				callback.set(index, list.get(position).getId() + "");
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Shows the strings. On tap, the TextView shows the string and callback.set gets the caller's
	 * index (position) with the string.
	 */
	public static void getDialogList1(final Context context,
			final dia callback, final List<String> list,
			final TextView name, final int position) {
		final Dialog dialog = new Dialog(context, R.style.Detail_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.postbottom,
				null);
		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.list);
		TimeAdapter adapter = new TimeAdapter(list, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int row, long id) {
				name.setText(list.get(row));
				callback.set(position, list.get(row));
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * Fills the postermessage layout with the PostBean's fields, one TextView each. It attaches no
	 * buttons or listeners, so nothing in this method closes the dialog.
	 */
	public static void getDialogMessage(final Context context, PostBean item)
	{
		final Dialog dialog = new Dialog(context, R.style.Detail_Dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.postermessage, null);
		dialog.setContentView(view);
		TextView usernameText = (TextView) view.findViewById(R.id.usernameText);
		TextView telText = (TextView) view.findViewById(R.id.telText);
		TextView placeText = (TextView) view.findViewById(R.id.placeText);
		TextView typeText = (TextView) view.findViewById(R.id.typeText);
		TextView weightText = (TextView) view.findViewById(R.id.weightText);
		TextView priceText = (TextView) view.findViewById(R.id.priceText);
		TextView desText = (TextView) view.findViewById(R.id.desText);
		TextView pickTimeText = (TextView) view.findViewById(R.id.pickTimeText);
		TextView posterText = (TextView) view.findViewById(R.id.posterText);
		TextView extra_requireText = (TextView) view.findViewById(R.id.extra_requireText);
		TextView detailText = (TextView) view.findViewById(R.id.detailText);
		
		usernameText.setText(item.getSender());
		telText.setText(item.getTel());
		placeText.setText(item.getPickup_address());
		typeText.setText(item.getType());
		weightText.setText(item.getWeight());
		priceText.setText(item.getPrice());
		desText.setText(item.getDestination());
		pickTimeText.setText(item.getPickup_time());
		posterText.setText(item.getCourier());
		extra_requireText.setText(item.getExtra_require());
		detailText.setText(item.getNote());
		
		// Unlike the bottom sheets, the window is left at the style's default size and position.
		dialog.show();
		
	}
	/**
	 * Shows a notification's title with its content view hidden; the submit view only dismisses.
	 */
	public static void getDialogNoti(final Context context,
			MessageBeanItem item) {
		final Dialog dialog = new Dialog(context, R.style.Detail_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialognofi,
				null);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView submit = (TextView) view.findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		title.setText(item.getTitle());
		content.setVisibility(View.GONE);
		Logger.i("log", item.getContent());		
		  long curDate = System.currentTimeMillis();//获取当前时间  
		  // send_time must be a decimal long string; otherwise Long.parseLong throws
		  // NumberFormatException before the dialog is shown.
		  Long sendTime=Long.parseLong(item.getSend_time());
	 	  Date dat = new Date(curDate-sendTime);
	 	  
	 	  System.out.println(curDate-sendTime);
	 	  GregorianCalendar gc = new GregorianCalendar(); 
		  gc.setTime(dat); 
		  SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 
		  dfs.format(gc.getTime());  
		
		dialog.show();

	}

	/**
	 * Status picker with three fixed labels. Row position p is sent as status p+1, so the rows map
	 * to 1, 2 and 3 in list order; tapping the second row sends "2".
	 */
	public static void getDialogStatus(final Context context,
			final dia callback) {
		final List<String> list = new ArrayList<String>();
		list.add("空闲");
		list.add("忙碌");
		list.add("离线");
		final Dialog dialog = new Dialog(context, R.style.Detail_Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.postbottom,
				null);
		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.list);
		TimeAdapter adapter = new TimeAdapter(list, context);
		listView.setAdapter(adapter);
		// The login result is read once when the dialog opens, and every tap sends its userid.
		final LoginResult info = LoginManager.getInstance().getLoginResult();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Each tap creates a new client, and the dialog stays open until a successful
				// reply, so several taps before a reply send several requests.
				BaseRequestClient client = new BaseRequestClient();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", info.getUserid());
				map.put("status", position + 1 + "");
				client.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/0000028",
						new HttpReuestCallBack() {
							@Override
							public void success(String data, int resCode,
									String message, int redpaper) {
								super.success(data, resCode, message, redpaper);
								// Only reply code 1 counts as success; any other code leaves the
								// dialog open and stores nothing, so the user can pick again.
								if (resCode == 1) {
									callback.add(list.get(position));
									dialog.dismiss();
									// Updates the shared login result, then stores the same p+1
									// value as text under online_status in the welcome
									// preferences, so both agree; commit writes synchronously.
									LoginResult info = LoginManager
											.getInstance().getLoginResult();
									info.setOnline_status(position + 1);
									LoginManager.getInstance().setLoginResult(
											info);
									SharedPreferences prefer = context
											.getSharedPreferences("welcome",
													Context.MODE_PRIVATE);
									prefer.edit()
											.putString(
													"online_status",
													(position + 1) + "")
											.commit();

								}

							}
						});
			}
		});
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

}
