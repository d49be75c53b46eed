/*
 * Builds the user's account page. It wires each entry to a screen, hides or renames entries by the
 * logged-in user's type, and handles logout. Logout clears saved login fields in the welcome
 * preferences and opens the login screen. onCreate reads the fragment's arguments before
 * onCreateView inflates the layout, builds the views and opens the preferences.
 */
package com.seldato.kuaidi.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.login.LoginActivity;
import com.seldato.kuaidi.ui.my.Setting;
import com.seldato.kuaidi.ui.post.MyPostActivity;
import com.seldato.kuaidi.util.StringUtil;

public class MyFragment extends Fragment implements View.OnClickListener{
	private View view;
	private TextView mypost;
	private TextView notifice;
	private TextView submit;
	private TextView message;
	private TextView setting;
	private TextView version;
	private LoginResult info;
	private String id;
	private SharedPreferences preferences;
	private TextView hongbao;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my, null);
		info = LoginManager.getInstance().getLoginResult();
		initView();
		// Opened after initView, but it is only read on click, and by then it is set.
		preferences = getActivity().getSharedPreferences("welcome", Context.MODE_PRIVATE);
		return view;
	}
	
	private void initView(){
		hongbao = (TextView)view.findViewById(R.id.hongbao);
		// A user type of "1" hides this entry; an empty or missing type leaves it visible.
		if(!StringUtil.isEmpty(info.getUser_type())){
			if(info.getUser_type().equals("1")){
				hongbao.setVisibility(View.GONE);
			}
		}
		hongbao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HongbaoActivity.class));
			}
		});
		message = (TextView)view.findViewById(R.id.message);
		message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
			}
		});
		submit = (TextView)view.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		version = (TextView)view.findViewById(R.id.version);
		version.setText(LoginManager.getInstance().getVersion());
		notifice = (TextView)view.findViewById(R.id.notifice);
		notifice.setOnClickListener(this);
		setting = (TextView)view.findViewById(R.id.setting);
		setting.setOnClickListener(this);
		mypost = (TextView)view.findViewById(R.id.mypost);
		// Unlike the check above, there is no empty guard here, so user_type must be non-null.
		// Type "1" gets a different label for this entry.
		if(LoginManager.getInstance().getLoginResult().getUser_type().equals("1")){
			mypost.setText("接单记录");
		}
		mypost.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			// Logout finishes the host activity and opens the login screen. It then overwrites ten
			// saved keys with empty strings, each in its own synchronous commit.
			getActivity().finish();
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(loginIntent, 0);
			preferences.edit().putString("userid", "").commit();
			preferences.edit().putString("sex", "").commit();
			preferences.edit().putString("user_name", "").commit();
			preferences.edit().putString("realname", "").commit();
			preferences.edit().putString("mes_num", "").commit();
			preferences.edit().putString("user_type", "").commit();
			preferences.edit().putString("username", "").commit();
			preferences.edit().putString("online_status", "").commit();
			preferences.edit().putString("userName", "").commit();
			preferences.edit().putString("password", "").commit();
			break;
		case R.id.mypost:
			Intent myPostIntent = new Intent(getActivity(), MyPostActivity.class);
			getActivity().startActivity(myPostIntent);
			break;
		case R.id.notifice:
			Intent notificeIntent = new Intent(getActivity(), NotificeActivity.class);
			getActivity().startActivity(notificeIntent);
			break;
		case R.id.setting:
			Intent settingIntent = new Intent(getActivity(), Setting.class);
			// The login result's user id goes to the settings screen under the extra key "id".
			settingIntent.putExtra("id", LoginManager.getInstance().getLoginResult().getUserid());
			getActivity().startActivity(settingIntent);
			break;
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments bundle, since a null bundle throws here;
		// the key "id" is optional.
		if(bundle.containsKey("id")){
			id = bundle.getString("id");
		}
	}

}
