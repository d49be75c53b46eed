/*
 * Fragment version of the account settings screen, using the same layout, request and storage
 * steps as the Setting activity. onCreate takes the LoginResult and user id from LoginManager;
 * initView(View) then finds the rows in the inflated root, fills phone, sex and name, and wires
 * the clicks. Tapping the sex row opens a DialogUtil dialog with this fragment as its dia
 * callback. add posts the new value and, on success, saves the returned user to the "welcome"
 * preferences and to LoginManager. onResume refreshes the name from LoginManager each time the
 * fragment resumes.
 */
package com.seldato.kuaidi.ui.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.login.ChangerNameActivity;
import com.seldato.kuaidi.ui.login.ChangerPasswordActivity;
import com.seldato.kuaidi.ui.post.BaseFragment;
import com.seldato.kuaidi.util.DialogUtil;
import com.seldato.kuaidi.util.StringUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.seldato.kuaidi.util.dia;
import com.google.gson.Gson;

import java.util.HashMap;

public class SettingFragment extends BaseFragment implements View.OnClickListener ,dia{
	private ImageView backIma;
	private RelativeLayout name,sexlayout,changerPassword,zhishiyiku;
	private TextView nameText,tel,sex;
	private String id;
	private LoginResult info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation is delegated to BaseFragment's setRootView with the same layout the Setting
		// activity uses.
		return setRootView(inflater, R.layout.setting);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android calls onCreate before onCreateView, so info and id are ready before
		// initView(View) reads them.
		info=LoginManager.getInstance().getLoginResult();
		getActivity().getIntent();
		id=info.getUserid();
		// This no-argument initView is empty; all view setup lives in initView(View).
		initView();

	}

	private void initView() {
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backIma:
			// The back row closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.changerPassword:
			Intent intent=new Intent(getActivity(),ChangerPasswordActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.name:
			Intent intent1=new Intent(getActivity(),ChangerNameActivity.class);
			intent1.putExtra("id",info.getUserid());
			startActivity(intent1);
			break;
		}

	}
	public void onResume() {
		// Sets nameText before calling super.onResume; nameText must already have been found by
		// initView(View), or this line throws a NullPointerException.
		info=LoginManager.getInstance().getLoginResult();	
		if(!StringUtil.isEmpty(info.getRealname())){
			nameText.setText(info.getRealname());
		}else{
			nameText.setText("暂无姓名");
		}
		super.onResume();
	}
	@Override
	public void set(int position, String id) {
		
	}
	/**
	 * Posts the received value as sex, along with the current realname and the cached id; the
	 * result handling matches Setting.add.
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
				if(resCode!=1)
				{
					// A fragment is not a Context, so the toast and the preferences below use the
					// sex label's context.
					ToastUtil.custToast(sex.getContext(), message);
					return;
				}
				Gson gson=new Gson();
				// Shadows the field info, which keeps the previous result until the next onResume.
				LoginResult  info=gson.fromJson(data,LoginResult.class);
				SharedPreferences preferences = sex.getContext().getSharedPreferences("welcome",
						Context.MODE_PRIVATE);
			
			
				preferences.edit().putString("userid", info.getUserid()).commit();
				preferences.edit().putString("sex", info.getSex()).commit();
				preferences.edit().putString("user_name", info.getUser_name()).commit();
				preferences.edit().putString("realname", info.getRealname()).commit();
				preferences.edit().putString("mes_num", info.getMsg_num()).commit();
				preferences.edit().putString("user_type", info.getUser_type()).commit();
				
				
				LoginManager.getInstance().setLoginResult(info);
				// Shows the value that was sent rather than the sex in the response.
				sex.setText(name);
			}

			
		});
		
	}

	/**
	 * Reads info for the phone, sex and name rows, so it depends on onCreate having set info
	 * first.
	 */
	@Override
	protected void initView(View rootView) {
		nameText=(TextView) rootView.findViewById(R.id.nameText);
		tel=(TextView)rootView.findViewById(R.id.tel);
		tel.setText(info.getUser_name());
		sexlayout=(RelativeLayout) rootView.findViewById(R.id.sexlayout);
		
		
		sexlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				DialogUtil.getDialog(getActivity(),  SettingFragment.this);
				
			}
		});
		zhishiyiku=(RelativeLayout) rootView.findViewById(R.id.zhishiyiku);
		// Hidden regardless of user type, unlike in the activity; the click listener below stays
		// attached anyway.
		zhishiyiku.setVisibility(View.GONE);
		zhishiyiku.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  intent =new Intent (getActivity(),TikuActivity.class);
				startActivity(intent);

			}
		});
		sex=(TextView) rootView.findViewById(R.id.sex);
		sex.setText(info.getSex());
		nameText=(TextView) rootView.findViewById(R.id.nameText);
		// An empty realname shows a fixed placeholder instead.
		if(!StringUtil.isEmpty(info.getRealname())){
			nameText.setText(info.getRealname());
		}else{
			nameText.setText("暂无姓名");
		}
		backIma=(ImageView)rootView.findViewById(R.id.backIma);
		backIma.setOnClickListener(this);
		changerPassword=(RelativeLayout) rootView.findViewById(R.id.changerPassword);
		changerPassword.setOnClickListener(this);	
		name=(RelativeLayout) rootView.findViewById(R.id.name);
		name.setOnClickListener(this);
		
	}
	@Override
	protected void initData() {
		
	}
	



}
