/*
 * Signs the user in and routes them by account type. The username field is prefilled from the
 * saved "username" key. Tapping login posts the typed name and password. A resCode of 1 yields a
 * LoginResult. That result is written key by key into the "welcome" preferences, registered as a
 * JPush alias when it has a userid, and stored in LoginManager. The app then opens MainActivity
 * for type "0" or MainPostActivity for type "1". The register and forget-password links only start
 * their activities on top of this one.
 */
package com.seldato.kuaidi.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.main.MainActivity;
import com.seldato.kuaidi.ui.main.MainPostActivity;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends BaseActivity {
	private EditText userEdit, passwordEdit;
	private TextView register;
	private TextView forgetPassword;
	private BaseRequestClient client;
	private String url = "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/login";
	private TextView login;
	/**
	 * The "welcome" file shared with the name and password screens. This screen writes every
	 * session key they read or clear.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		preferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);
		client = new BaseRequestClient();
		initView();
	}

	private void initView() {
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPasswordActiivty.class);
				startActivity(intent);
			}
		});
		userEdit = (EditText) findViewById(R.id.userEdit);
		// Prefills only when a non-empty name was saved. A password change blanks this key, so the
		// field starts empty after that flow.
		if(!StringUtil.isEmpty(preferences.getString("username", "")))
		{
			userEdit.setText(preferences.getString("username", ""));
		}
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares with "" directly, so text made only of spaces still counts as filled
                // and is sent.
                if (!userEdit.getText().toString().equals("") && !passwordEdit.getText().toString().equals("")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_name", userEdit.getText().toString());
                    map.put("password", passwordEdit.getText().toString());
                    client.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/0000001", new HttpReuestCallBack() {
                        @Override
                        public void success(String data, int resCode, String message, int redpaper) {
                            super.success(data, resCode, message, redpaper);
                            // For any other code nothing is stored or opened. Only the toast at
                            // the end shows the server message.
                            if (resCode == 1) {
                                Gson gson = new Gson();
                                LoginResult bean = gson.fromJson(data, LoginResult.class);
                                // Every put gets its own edit and synchronous commit. Both
                                // user_name and username receive the server's name, while userName
                                // keeps the exact text the user typed.
                                preferences.edit().putString("userid", bean.getUserid()).commit();
                                preferences.edit().putString("sex", bean.getSex()).commit();
                                preferences.edit().putString("user_name", bean.getUser_name()).commit();
                                preferences.edit().putString("realname",bean.getRealname()).commit();
                                preferences.edit().putString("mes_num",bean.getMsg_num()).commit();
                                preferences.edit().putString("user_type",bean.getUser_type()).commit();
                                preferences.edit().putString("username",bean.getUser_name()).commit();
                                preferences.edit().putString("password",passwordEdit.getText().toString()).commit();
                                preferences.edit().putString("userName",userEdit.getText().toString()).commit();
                                // Concatenating with "" stores whatever the getter returns as its
                                // string form. A null reference becomes the text "null".
                                preferences.edit().putString(
                                        "online_status",bean.getOnline_status()+"").commit();
                                System.out.println(bean.getUserid());
                                // The JPush alias is set only for a non-empty userid, so push
                                // messages can target this user. The result callback ignores the
                                // outcome.
                                if(!StringUtil.isEmpty(bean.getUserid()))
                                {
                                	JPushInterface.setAliasAndTags(getApplicationContext(), bean.getUserid(), null, new TagAliasCallback() {
						                @Override
						                public void gotResult(int arg0, String arg1, Set<String> arg2) {
						                    
						                }
						            });
                                }
                                
                                // Read before setLoginResult below, so this still holds the
                                // earlier session, if there was one.
                                LoginResult previous=LoginManager.getInstance().getLoginResult();
                                if(previous!=null)
                                {
                                	if(bean.getUser_type().equals(LoginManager.getInstance().getLoginResult().getUser_type()))
                                	{
                                		
                                	}else{
                                		
                                	}
                                }else{
                                	
                                }
                                // Becomes the session that the other screens read, for example the
                                // userid and type used by the password change screen.
                                LoginManager.getInstance().setLoginResult(bean);
                                // Routing table: "0" opens MainActivity and "1" opens
                                // MainPostActivity. Any other type stays on this screen and shows
                                // the server message twice, through this Toast and through the
                                // custToast below.
                                if (bean.getUser_type().equals("0")) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing after starting the main screen removes login from
                                    // the back stack, so pressing back does not return here.
                                    finish();
                                } else if(bean.getUser_type().equals("1")){
                                    Intent intent = new Intent(LoginActivity.this, MainPostActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                	Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            }
                            // Runs for every resCode, so successful logins also show the server
                            // message.
                            ToastUtil.custToast(LoginActivity.this, message);
                        }
                    });
                } else {
                    // Reached when either field equals "". No request is sent.
                    Toast.makeText(LoginActivity.this, "用户名或者密码为空", Toast.LENGTH_LONG).show();
                }
            }
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
