/*
 * Lets the user submit a new real name for an account. The launching intent's "id" extra is sent
 * as userid along with the typed name. When the server returns resCode 1, the returned LoginResult
 * is written into the "welcome" preferences and placed in LoginManager, and then the screen
 * closes. Any other code shows the server message and leaves the screen open so the user can try
 * again.
 */
package com.seldato.kuaidi.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class ChangerNameActivity extends BaseActivity {
	private ImageView backIma;
	/**
	 * Read from the launching intent's "id" extra. It stays null if the extra is absent and is
	 * sent as userid without any check.
	 */
	private String id;
	private EditText name;
	private TextView submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changername);
		
		Intent intent =getIntent();
		if(intent.hasExtra("id"))
		{
			id=intent.getStringExtra("id");
		}
		backIma=(ImageView) findViewById(R.id.backIma);
		backIma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangerNameActivity.this.finish();
			}
		});
		
		name=(EditText) findViewById(R.id.name);
		submit=(TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A request is sent only when StringUtil.isEmpty rejects the typed text. Otherwise
				// a toast asks for a name and nothing is sent.
				if(!StringUtil.isEmpty(name.getText().toString()))
				{
					BaseRequestClient client=new BaseRequestClient();
					HashMap<String,String> map=new HashMap<String,String>();
					map.put("realname",name.getText().toString());
					map.put("userid", id);
					client.send(map,"http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/1000030", new HttpReuestCallBack() {
						@Override
						public void success(String data, int resCode,
								String message, int redpaper) {
							super.success(data, resCode, message, redpaper);
							// Any code other than 1 counts as a rejection. The server message is
							// shown, and the data is neither parsed nor stored.
							if(resCode!=1)
							{
								ToastUtil.custToast(ChangerNameActivity.this, message);
								return;
							}
							Gson gson=new Gson();
							LoginResult info=gson.fromJson(data, LoginResult.class);
							// These use the same "welcome" file and keys that LoginActivity writes
							// at login, so later reads of those keys see the updated name. Each
							// put gets its own edit and synchronous commit.
							SharedPreferences preferences=getSharedPreferences("welcome", Context.MODE_PRIVATE);
							preferences.edit().putString("userid",info.getUserid()).commit();
							preferences.edit().putString("sex",info.getSex()).commit();
							preferences.edit().putString("user_name",info.getUser_name()).commit();
							preferences.edit().putString("realname",info.getRealname()).commit();
							// Replaces the in-memory session with the server's copy, so code that
							// reads LoginManager gets the new realname without logging in again.
							LoginManager.getInstance().setLoginResult(info);
							finish();
						}
					});
				}else{
					ToastUtil.custToast(ChangerNameActivity.this, "名字不能为空");
				}
			}
		});
	}

}
