/*
 * Changes the logged-in user's password. The LoginResult already held by LoginManager supplies the
 * userid and fills the username field. Tapping the register view posts the old and new passwords.
 * On resCode 1 the screen opens LoginActivity and closes itself. It then asks ActivityManager to
 * finish Setting and the main screen that matches the user type, and blanks the session keys in
 * "welcome" so the user must sign in again. Any other code only shows the server message.
 */
package com.seldato.kuaidi.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.ActivityManager;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.main.MainActivity;
import com.seldato.kuaidi.ui.main.MainPostActivity;
import com.seldato.kuaidi.ui.my.Setting;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

public class ChangerPasswordActivity extends BaseActivity implements View.OnClickListener
{

	private TextView getCode,register;
	private EditText passwordEdit,newpasswordEdit,userEdit,codeEdit;
	private BaseRequestClient client;
	private RequestParams params;
	private LoginResult info;
	/**
	 * Same "welcome" file that LoginActivity fills at sign-in. Success here blanks its session
	 * keys.
	 */
	private SharedPreferences preferences;
	int sec=60;
	private ImageView back_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changerpassword);
		preferences=getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// Must be non-null. Both initView and onClick dereference it, so this screen relies on an
		// earlier login having set LoginManager's result.
		info=LoginManager.getInstance().getLoginResult();
		initData();
		initView();
	}
	
	private void initData(){
		client=new BaseRequestClient();
		params=new RequestParams();
	}
	
	private void initView() {
		newpasswordEdit=(EditText) findViewById(R.id.newpasswordEdit);
		back_image=(ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		register=(TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		userEdit=(EditText) findViewById(R.id.userEdit);
		// Prefilled from the session for display only. The request identifies the user by info's
		// userid, not by this field's text.
		userEdit.setText(info.getUser_name());
		userEdit.setClickable(false);
		codeEdit=(EditText) findViewById(R.id.codeEdit);
		passwordEdit=(EditText) findViewById(R.id.passwordEdit);
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// Both the current and the new password must be non-empty before anything is sent.
			if(!StringUtil.isEmpty(passwordEdit.getText().toString())&&!StringUtil.isEmpty(newpasswordEdit.getText().toString()))
			{
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("userid", info.getUserid());
				map.put("password", passwordEdit.getText().toString());
				map.put("newpwd", newpasswordEdit.getText().toString());
				client.send(map,"http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/1000025", new HttpReuestCallBack(){
					@Override
					public void success(String data, int resCode,
							String message, int redpaper) {
						super.success(data, resCode, message, redpaper);
						// Only resCode 1 counts as success. The login screen is started first,
						// then this screen and the screens beneath it are finished, so the user
						// lands on a fresh login page.
						if(resCode==1)
						{
							startActivity(new Intent(ChangerPasswordActivity.this,LoginActivity.class));
							finish();
							ActivityManager.getInstance().finishActivity(Setting.class);
							// user_type "0" maps to MainActivity, the same mapping LoginActivity
							// uses for routing. Every other value, including "1", finishes
							// MainPostActivity.
							if(info.getUser_type().equals("0"))
							{
								ActivityManager.getInstance().finishActivity(MainActivity.class);
							}else{
								ActivityManager.getInstance().finishActivity(MainPostActivity.class);
							}
							Toast.makeText(ChangerPasswordActivity.this, "修改密码成功，请重新登录", Toast.LENGTH_LONG).show();
						}else{
							ToastUtil.custToast(ChangerPasswordActivity.this, message);
							// Returning here skips the clearing below, so a rejected change keeps
							// the stored session intact.
							return;
						}
						// Reached only on success. Blanking "username" also means LoginActivity
						// skips its prefill, because it fills the field only from a non-empty
						// value.
						preferences.edit().putString("userid", "").commit();
						preferences.edit().putString("sex", "").commit();
						preferences.edit().putString("user_name", "").commit();
						preferences.edit().putString("realname", "").commit();
						preferences.edit().putString("mes_num", "").commit();
						preferences.edit().putString("user_type", "").commit();
						preferences.edit().putString("username", "").commit();
						preferences.edit().putString("online_status", "").commit();
					}
				});
			}else{
				ToastUtil.custToast(this, "密码和新密码不能为空");
			}
			break;
		default:
			break;
		}
	}
}
