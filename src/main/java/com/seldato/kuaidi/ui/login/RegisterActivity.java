/*
 * Runs a registration screen in two steps: request a verification code for the entered user name,
 * then submit user name, code and password. Both requests go through the client created in
 * initData, so onCreate must run initView and initData before any click arrives. A successful code
 * request reads an expiry in seconds from its JSON reply and counts it down once a second on the
 * handler. onDestroy clears the handler to end that countdown.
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
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.login.bean.CodeBean;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
  private  TextView register;
  private EditText   userEdit,codeEdit,passwordEdit;
  private TextView  getCode;
  private BaseRequestClient client;
  private RequestParams params;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register);
    initView();
    initData();
  }

  private void initData() {
    client = new BaseRequestClient();
    params = new RequestParams();
   
  }

  private void initView() {
	  register = (TextView) findViewById(R.id.register);
	  register.setOnClickListener(this);
	    userEdit = (EditText) findViewById(R.id.userEdit);
	    codeEdit = (EditText) findViewById(R.id.codeEdit);
	    passwordEdit = (EditText) findViewById(R.id.passwordEdit);
	    getCode = (TextView) findViewById(R.id.getCode);
	    getCode.setOnClickListener(this);
  }

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.register:
		  // The request goes out only when user name, password and code are all non-empty; an
		  // empty user name or password shows the outer toast, an empty code shows the inner one.
		  if (!StringUtil.isEmpty(passwordEdit.getText().toString()) && !StringUtil.isEmpty(userEdit.getText().toString())) {
			    if (!StringUtil.isEmpty(passwordEdit.getText().toString()) && !StringUtil.isEmpty(codeEdit.getText().toString())) {
			    	 HashMap<String, String> map = new HashMap<String, String>();
					 map.put("user_name", userEdit.getText().toString());
					 map.put("code",codeEdit.getText().toString());
					 map.put("password",passwordEdit.getText().toString());
					 client.send(map,"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000003", new HttpReuestCallBack() {
					@Override
					public void success(String data, int resCode, String message, int redpaper) {
						super.success(data, resCode, message, redpaper);
						// Only result code 1 closes the screen; any other code leaves the form as
						// it is for another try.
						if (resCode == 1) {
							RegisterActivity.this.finish();
							ToastUtil.custToast(RegisterActivity.this, "注册成功");
						}
					}
				});
			    }else {
					ToastUtil.custToast(this, "秘密和确认密码不一样");
				}
		} else {
			ToastUtil.custToast(this, "用户名不能为空");
		}
		break;
	case R.id.getCode:
		if (!StringUtil.isEmpty(userEdit.getText().toString())) {			
			// Disabled before sending so repeated taps can't start a second request; the non-1
			// result branch and onFailure both turn it back on.
			getCode.setClickable(false);
		       HashMap<String, String> map = new HashMap<String, String>();
		       map.put("user_name", userEdit.getText().toString());
		       client.send(map,"http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000002", new HttpReuestCallBack() {
		    	   @Override
		    	public void success(String data, int resCode, String message, int redpaper) {
		    		super.success(data, resCode, message, redpaper);
		    		if (resCode == 1) {
		    			Gson gson = new Gson();
		    			CodeBean bean = gson.fromJson(data, CodeBean.class);
		    		  // For example, a reg_expire of "60" sets sec to 60; the ticks show 59 down
		    		  // to 1, and the sixtieth tick reaches 0 and restores the button and its
		    		  // text.
		    		  sec = Integer.parseInt(bean.getReg_expire());
		    		  // 每秒倒计时一次，归零后允许重新发送
		    		  Runnable runnable = new Runnable() {
						
						@Override
						public void run() {
							sec--;
							getCode.setText(sec + "");
							if (sec == 0) {
								getCode.setClickable(true);
								getCode.setText("重新发送验证码");
							} else {
								// The runnable reposts itself, so only one tick is pending at a
								// time and the chain stops at zero.
								handler.postDelayed(this, 1000);
							}
						}
					};
					handler.postDelayed(runnable, 1000);
				} else {
					getCode.setClickable(true);
					ToastUtil.custToast(RegisterActivity.this, message);
				}
			}

		    	   @Override
		    	public void onFailure(HttpException error, String msg) {
		    		getCode.setClickable(true);
		    	}
		  });
		} else {
			ToastUtil.custToast(this, "手机号码不能为空");
		}
		break;

	default:
		break;
	}
}
/**
 * Remaining countdown seconds, set from the server reply and decremented by the countdown
 * runnable.
 */
int sec;
/**
 * Used only to post the delayed countdown runnable, so handleMessage has nothing to do.
 */
private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		
	}
};

@Override
protected void onDestroy() {
	super.onDestroy();
	// The null token removes every pending callback, so a queued tick can't update views after the
	// activity is destroyed.
	handler.removeCallbacksAndMessages(null);
}
}
