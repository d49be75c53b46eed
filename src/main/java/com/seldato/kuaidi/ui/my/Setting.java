/*
 * Shows the logged-in user's account screen and lets them change their sex field on the server.
 * onCreate takes the current LoginResult from LoginManager, and initView fills the phone, sex and
 * name rows from it. initView also wires taps to the password and name editors, the Tiku list and
 * a DialogUtil dialog. The activity itself is that dialog's dia callback: its add method posts the
 * value, and on success stores the returned user in the "welcome" preferences and in LoginManager.
 * onResume reloads the name so it follows the LoginManager state each time the screen returns.
 */
package com.seldato.kuaidi.ui.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.login.ChangerNameActivity;
import com.seldato.kuaidi.ui.login.ChangerPasswordActivity;
import com.seldato.kuaidi.util.DialogUtil;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.seldato.kuaidi.util.dia;
import com.google.gson.Gson;

import java.util.HashMap;

public class Setting extends BaseActivity implements View.OnClickListener ,dia{
	private ImageView backIma;
	private RelativeLayout name,sexlayout,changerPassword,zhishiyiku;
	private TextView nameText,tel,sex;
	/**
	 * User id read once in onCreate; it is sent with the password editor intent and with the sex
	 * update.
	 */
	private String id;
	/**
	 * Login snapshot, replaced on each onResume but not by add, which writes the new result to
	 * LoginManager instead.
	 */
	private LoginResult info;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.setting);
		info=LoginManager.getInstance().getLoginResult();
		getIntent();
		id=info.getUserid();
		// Must run after info is set, because it reads info for every row it fills.
		initView();

	}

	private void initView() {
		tel=(TextView) findViewById(R.id.tel);
		tel.setText(info.getUser_name());
		sexlayout=(RelativeLayout) findViewById(R.id.sexlayout);
		zhishiyiku=(RelativeLayout) findViewById(R.id.zhishiyiku);
		// The question bank entry is hidden for user type "0"
		if(LoginManager.getInstance().getLoginResult().getUser_type().equals("0")){
			zhishiyiku.setVisibility(View.GONE);
		}else{
			zhishiyiku.setVisibility(View.VISIBLE);
		}
		zhishiyiku.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent  intent  =new Intent (Setting.this,TikuActivity.class);
				startActivity(intent);

			}
		});
		sexlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				DialogUtil.getDialog(Setting.this,  Setting.this);
				
			}
		});
		sex=(TextView) findViewById(R.id.sex);
		sex.setText(info.getSex());
		nameText=(TextView) findViewById(R.id.nameText);
		// An empty realname falls back to fixed placeholder text; onResume applies the same rule.
		if(!StringUtil.isEmpty(info.getRealname())){
			nameText.setText(info.getRealname());
		}else{
			nameText.setText("暂无姓名");
		}
		backIma=(ImageView)findViewById(R.id.backIma);
		backIma.setOnClickListener(this);
		changerPassword=(RelativeLayout) findViewById(R.id.changerPassword);
		changerPassword.setOnClickListener(this);	
		name=(RelativeLayout) findViewById(R.id.name);
		name.setOnClickListener(this);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backIma:
			finish();
			break;
		case R.id.changerPassword:
			Intent intent=new Intent(Setting.this,ChangerPasswordActivity.class);
			// The password screen gets the id cached in onCreate, while the name screen below
			// reads it from info at tap time.
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.name:
			Intent intent1=new Intent(Setting.this,ChangerNameActivity.class);
			intent1.putExtra("id",info.getUserid());
			startActivity(intent1);
			break;
		}

	}
	protected void onResume() {
		super.onResume();
		// Reloads from LoginManager so a realname changed elsewhere, or a result stored by add, is
		// shown when the activity comes back to the front.
		info=LoginManager.getInstance().getLoginResult();	
		nameText=(TextView) findViewById(R.id.nameText);
		if(!StringUtil.isEmpty(info.getRealname())){
			nameText.setText(info.getRealname());
		}else{
			nameText.setText("暂无姓名");
		}
	}
	@Override
	public void set(int position, String id) {
		
	}
	/**
	 * Sends the received value as the new sex, with the current realname and the cached id in the
	 * same request.
	 */
	@Override
	public void add(final String name) {

		BaseRequestClient client=	new BaseRequestClient();
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("sex", name);
		map.put("realname", info.getRealname());
		map.put("userid", id);
		client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/1000030", new HttpReuestCallBack() {
			public void success(String data, int resCode, String message,
					int redpaper) {
				super.success(data, resCode, message, redpaper);
				// Any result code other than 1 shows the server message and leaves the
				// preferences, LoginManager and the sex label untouched.
				if(resCode!=1)
				{
					ToastUtil.custToast(Setting.this, message);
					return;
				}
				Gson gson=new Gson();
				// This local info shadows the field, so the field still holds the previous result
				// after the update.
				LoginResult  info=gson.fromJson(data,LoginResult.class);
				SharedPreferences preferences = getSharedPreferences("welcome",
						MODE_PRIVATE);
			
			
				// Each value is committed separately to the "welcome" preferences, so the stored
				// copy matches the result handed to LoginManager below.
				preferences.edit().putString("userid", info.getUserid()).commit();
				preferences.edit().putString("sex", info.getSex()).commit();
				preferences.edit().putString("user_name", info.getUser_name()).commit();
				preferences.edit().putString("realname", info.getRealname()).commit();
				preferences.edit().putString("mes_num", info.getMsg_num()).commit();
				preferences.edit().putString("user_type", info.getUser_type()).commit();
				
				
				LoginManager.getInstance().setLoginResult(info);
				// The label shows the value that was sent, not the sex returned in data.
				sex.setText(name);
			}
		});
		
	}
	



}
