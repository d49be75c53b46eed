/*
 * Dials a typed or contact-picked number, starting PhoneService just before the dialer opens. A
 * "SHOW" broadcast stops that service, keeps the file path it carries, and shows a popup asking
 * for an order number. Confirming the popup uploads that file together with the order number, the
 * dialed number, the device line number and a timestamp. onCreate builds the popup and registers
 * the receiver before any broadcast can arrive, and onDestroy unregisters it. Contact picking uses
 * request code 1, which onActivityResult handles.
 */
package com.seldato.kuaidi.ui.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.post.BaseFragment;
import com.seldato.kuaidi.util.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.xunzhi.recordphone.PhoneService;

import java.io.File;
import java.util.HashMap;

public class CallFragment extends BaseFragment {
	private Button get_pone,call;
	private EditText text;
	EditText ed_content;
	Button btn_add;
	private PopupWindow popupAddLabelWindow;
	private ProgressDialog progressDialog;
	private BaseRequestClient client;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setRootView(inflater, R.layout.call_layout);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAddLabelPopupWindow();
		// Registered on the activity with the "SHOW" action; the matching unregister is in
		// onDestroy.
		getActivity().registerReceiver(receiver, new IntentFilter("SHOW"));
	}
	
	/**
	 * Reads the SIM line number through TelephonyManager; it can come back null or empty when the
	 * SIM doesn't provide it, and it is sent as z_tel.
	 */
	private String getPhoneNumber() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
		
	}
	
	/**
	 * Builds the upload form: userid from the current login result (so a login must exist), type
	 * "1", order_sn from the popup field, tel from the dial field, and sound_date as the current
	 * epoch milliseconds in decimal.
	 */
	private void sub() {
		client = new BaseRequestClient();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", LoginManager.getInstance().getLoginResult().getUserid());
		  map.put("type","1");
	       map.put("order_sn",ed_content.getText().toString());
	       map.put("tel",text.getText().toString());
	       map.put("z_tel",getPhoneNumber());
	       map.put("sound_date",System.currentTimeMillis()+"");
	       System.out.println(map.toString());
	       System.out.println("http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000033/userid/"+LoginManager.getInstance().getLoginResult().getUserid()+"/tel/"+text.getText().toString()+"/type/1/order_sn/111111/tel/"+text.getText().toString()+"/z_tel/"+getPhoneNumber()+"/sound_date/2015-4-1");
	       // An indeterminate dialog that can't be cancelled, so both success and onFailure must
	       // dismiss it.
	       progressDialog = ProgressDialog.show(getActivity(), "提示", "上传通话语音中", true, false);
	        client.sendFile(map,"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000033", soundFile, new HttpReuestCallBack() {
	           @Override
	         public void success(String data, int resCode, String message, int redpaper) {
	        	  super.success(data, resCode, message, redpaper);
	        	  progressDialog.dismiss();
	        	  // Only result code 1 shows the server message; other codes just close the
	        	  // dialog.
	        	  if (resCode == 1) {
					Toast.makeText(getActivity(), message,Toast.LENGTH_LONG).show();
        		}
	        	 }
	        	 @Override
	        	public void onFailure(HttpException exception, String message) {
	        		super.onFailure(exception, message);
	        		progressDialog.dismiss();
	        	}
	         });
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// soundFile changes only when the extra is present; otherwise the file from an earlier
			// broadcast is what gets uploaded.
			String file = intent.getStringExtra("file");
			if (file != null) {
			 soundFile = new File(file);
			}
			// Stops the service first, then centres the popup over the activity's decor view.
			getActivity().stopService(new Intent(getActivity(), PhoneService.class));
             showAddPopWin(getActivity().getWindow().getDecorView());
		}
	};
	private void showAddPopWin(View v) {
		
		popupAddLabelWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
	}View contentView;
	/**
	 * Set by the broadcast receiver and read by sub when the upload starts.
	 */
	File soundFile;
	private void initAddLabelPopupWindow() {
		popupAddLabelWindow = new PopupWindow(getActivity());
		// A background drawable lets outside touches dismiss the window together with
		// setOutsideTouchable.
		popupAddLabelWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取自定义布局文件add_lab_popup_window.xml的视图
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.add_lab_popup_window, null);
		ed_content = (EditText) contentView.findViewById(R.id.ed_content);
		btn_add = (Button) contentView.findViewById(R.id.btn_add);
		
		
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {

			// The upload starts only with a non-empty order number; the popup closes at once and
			// the progress dialog takes over.
			if (!StringUtil.isEmpty(ed_content.getText().toString())) {
			sub();
					popupAddLabelWindow.dismiss();

				} else {
					Toast.makeText(getActivity(), "请先输入需要绑定的快递单号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 按返回键时关闭弹出窗体
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The back key is always consumed here, even if the window is already hidden;
				// other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					if (popupAddLabelWindow.isShowing()) {
						popupAddLabelWindow.dismiss();
					}

					return true;
				}

				return false;
			}
		});

		popupAddLabelWindow.setContentView(contentView);
		// 设置弹出窗体的宽
		popupAddLabelWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		popupAddLabelWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体外部可点击
		popupAddLabelWindow.setOutsideTouchable(true);
		// Focusable so the order-number field can take text and key events reach the content
		// view's listener.
		popupAddLabelWindow.setFocusable(true);

		popupAddLabelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}


	@Override
	protected void initView(View rootView) {
		text = (EditText) rootView
				.findViewById(R.id.ed);
		get_pone = (Button) rootView.findViewById(R.id.get_pone);
		call = (Button) rootView.findViewById(R.id.call);
		call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; PhoneService is started before the
				// dial intent, and ACTION_DIAL opens the dialer with the number filled in rather
				// than placing the call.
				if (text.getText().toString()
						.equals("")) {
					Toast.makeText(getActivity(),
							"请输入您要拨打的号码",
							Toast.LENGTH_SHORT)
							.show();
				} else {
					// 启动服务
					Intent intent2 = new Intent(getActivity(),
							PhoneService.class);
					getActivity().startService(intent2);
					// 执行拨打电话业务
					Intent intent = new Intent(
							Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:"
							+ text.getText()
									.toString());
					intent.setData(data);
					startActivity(intent);
				}

			}
		});
		get_pone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 is the case onActivityResult handles.
				startActivityForResult(i, 1);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initData() {
		
	}
	/**
	 * 判断是否有电话号码，有，则获取电话号码，一个联系人可能有多个电话号码
	 * 
	 * @param cursor
	 * @return
	 */
	private String getContactPhone(Cursor cursor) {
		// 取得电话号码(可能存在多个号码)
		int hasPhoneIndex = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		// A HAS_PHONE_NUMBER of 0 skips the lookup and returns "".
		int hasPhone = cursor.getInt(hasPhoneIndex);
		String phoneResult = "";
		System.out.print("phoneNumphoneNum" + hasPhone);
		if (hasPhone > 0) {
			// 这里才是获取到电话号码
			// 获得联系人的ID号
			int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idIndex);
			// 获得联系人电话的cursor
			Cursor phone = getActivity()
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { contactId }, null);

			// Every phone row is visited, but only TYPE_MOBILE rows assign, so the last mobile
			// number wins. For example, rows home, mobile A, mobile B give B, and no mobile rows
			// leave "".
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					switch (phone_type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						phoneResult = phoneNumber;
						break;
					}
				}
			}
			// The phone cursor is closed here because this method opened it.
			if (!phone.isClosed()) {
				phone.close();
			}
		}
		return phoneResult;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (1): {
			// The picked contact's first row goes to getContactPhone, and its result, possibly "",
			// replaces the dial field.
			if (resultCode == Activity.RESULT_OK) {
				// 取得联系人
				Uri contactData = data.getData();
				// 获得一个可管理查询关系的Cursor
				Cursor c = getActivity().managedQuery(contactData, null, null,
						null, null);
				// 获得Cursor后，将Cursor移动到第一个联系人位置，
				c.moveToFirst();
				// 获得电话信息
				String phoneNum = getContactPhone(c);
				text.setText(phoneNum);

			}
			break;
		}

		}
		// super is called after handling, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);

	}
	
}
