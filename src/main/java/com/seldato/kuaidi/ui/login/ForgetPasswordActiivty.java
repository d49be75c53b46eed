/*
 * Resets a forgotten password in two steps. Tapping getCode posts the typed username to request a
 * verification code. Tapping register then posts the username, code and new password. A successful
 * code request reads reg_expire as a number of seconds and starts a one-second countdown on the
 * handler, shown as the getCode text. The getCode view stays unclickable until the countdown ends
 * or the request fails. The shared runnable field lets both the reset success path and onDestroy
 * cancel the pending tick.
 */
package com.seldato.kuaidi.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.log.Logger;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.login.bean.CodeBean;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

public class ForgetPasswordActiivty extends BaseActivity implements
		View.OnClickListener {

	private TextView getCode, register;
	private EditText passwordEdit, userEdit, codeEdit;
	private BaseRequestClient client;
	/**
	 * Seconds left before another code may be requested. It is loaded from reg_expire and
	 * decremented by each countdown tick.
	 */
	private int sec;
	/**
	 * The current countdown tick, kept in a field so it can be removed from the handler later.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		initView();
		initData();
	}

	private void initData() {
		client = new BaseRequestClient();
	}

	private void initView() {
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		userEdit = (EditText) findViewById(R.id.userEdit);
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		getCode = (TextView) findViewById(R.id.getCode);
		getCode.setOnClickListener(this);
	}

	/**
	 * Created during construction on the main thread, so it uses that thread's looper and the
	 * posted ticks can safely call setText.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			if (!StringUtil.isEmpty(userEdit.getText().toString())
					&& !StringUtil.isEmpty(codeEdit.getText().toString())
					&& !StringUtil.isEmpty(passwordEdit.getText().toString())) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", userEdit.getText().toString());
				map.put("code", codeEdit.getText().toString());
				map.put("newpwd", passwordEdit.getText().toString());
				client.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/1000027", new HttpReuestCallBack() {
					@Override
					public void success(String data, int resCode,
							String message, int redpaper) {
						super.success(data, resCode, message, redpaper);
						// Only resCode 1 closes the screen and cancels the countdown. Any other
						// code leaves the form open for another attempt.
						if (resCode == 1) {
							finish();
							handler.removeCallbacks(runnable);
							ToastUtil.custToast(ForgetPasswordActiivty.this,
									"找回密码成功");
						}

					}
				});
			} else {
				ToastUtil.custToast(this, "不能为空");
			}
			break;
		case R.id.getCode:
			HashMap<String, String> map = new HashMap<String, String>();
			if (!StringUtil.isEmpty(userEdit.getText().toString())) {
				// Disabled before sending so repeated taps cannot start a second request while one
				// is pending. Each failure branch below makes it clickable again.
				getCode.setClickable(false);
				map.put("username", userEdit.getText().toString());
				client.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/1000023", new HttpReuestCallBack() {
					@Override
					public void success(String data, int resCode,
							String message, int redpaper) {
						super.success(data, resCode, message, redpaper);
						if (resCode == 1) {
							Gson gson = new Gson();
							CodeBean bean = gson.fromJson(data, CodeBean.class);
							// A non-numeric reg_expire makes parseInt throw. Example: "60" gives
							// sec 60 and shows "60". One second later the tick shows 59, and on
							// the sixtieth tick it shows 0, then the resend text replaces it and
							// the view becomes clickable again.
							sec = Integer.parseInt(bean.getReg_expire());
							Logger.i("log", "object" + sec);
							getCode.setText(sec + "");
							// counts down once per second until the code may be requested again
							runnable = new Runnable() {
								@Override
								public void run() {
									Logger.i("log", "object" + sec);
									sec--;
									getCode.setText(sec + "");
									// At zero the tick stops reposting itself. Otherwise it
									// schedules another run one second later.
									if (sec == 0) {
										getCode.setClickable(true);
										getCode.setText("重新发送验证码");
									} else {
										handler.postDelayed(this, 1000);
									}
								}
							};
							// The first tick is delayed by one second, so the starting value stays
							// on screen for a full second.
							handler.postDelayed(runnable, 1000);
						} else {
							getCode.setClickable(true);
						}
						// Shown for both success and rejection codes, so the user always sees the
						// server's message.
						ToastUtil.custToast(ForgetPasswordActiivty.this,
								message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure no countdown is started, and the view is simply
						// re-enabled.
						getCode.setClickable(true);
					}
				});
			} else {
				// On this path the view was never disabled, so this just keeps it clickable while
				// the toast asks for a phone number.
				getCode.setClickable(true);
				ToastUtil.custToast(this, "电话不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so it cannot run and touch getCode after the activity is gone.
		handler.removeCallbacks(runnable);
	}
}
