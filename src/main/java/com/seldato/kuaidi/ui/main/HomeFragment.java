/*
 * Customer home tab. Its layout is inflated through BaseFragment, which binds the title and the
 * ViewPager, then asks the server for banners and sets them on the pager when resCode is 1. A
 * broadcast receiver, registered for the fragment's whole life, updates the shown place title and
 * keeps a place string. The add-post button forwards that string as the "place" extra, while the
 * search and my-post buttons open their own screens.
 */
package com.seldato.kuaidi.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.main.adapter.MianViewPagerAdapter;
import com.seldato.kuaidi.ui.main.bean.MainBean;
import com.seldato.kuaidi.ui.post.AddPostActivity;
import com.seldato.kuaidi.ui.post.BaseFragment;
import com.seldato.kuaidi.ui.post.FindPostActivity;
import com.seldato.kuaidi.ui.post.MyPostActivity;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The customer's home: the city, the banners, and the ways to call a courier.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private TextView placetitle;
	private ViewPager viewPager;
	private String place;

	/**
	 * Runs on the main thread, so it can set the text view directly.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			placetitle.setText(intent.getStringExtra("data"));
			place = intent.getStringExtra("place");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the pair spans the fragment's
		// whole life and not just the life of its view.
		getActivity().registerReceiver(receiver, new IntentFilter("com.example.aaa"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setRootView(inflater, R.layout.post);
	}

	@Override
	protected void initView(View rootView) {
		placetitle = (TextView) rootView.findViewById(R.id.placetitle);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		rootView.findViewById(R.id.search).setOnClickListener(this);
		rootView.findViewById(R.id.addPost).setOnClickListener(this);
		rootView.findViewById(R.id.myPost).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		BaseRequestClient client = new BaseRequestClient();
		client.send(new HashMap<String, String>(), "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000005", new HttpReuestCallBack() {
			@Override
			public void success(String data, int resCode, String message, int redpaper) {
				super.success(data, resCode, message, redpaper);
				// Any other resCode leaves the pager without an adapter.
				if (resCode == 1) {
					MainBean bean = new Gson().fromJson(data, MainBean.class);
					viewPager.setAdapter(new MianViewPagerAdapter(bean.getBanner(), getActivity()));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			startActivity(new Intent(getActivity(), FindPostActivity.class));
			break;
		case R.id.addPost:
			Intent intent = new Intent(getActivity(), AddPostActivity.class);
			// place stays null until the first broadcast arrives, so this extra may be null.
			intent.putExtra("place", place);
			startActivity(intent);
			break;
		case R.id.myPost:
			startActivity(new Intent(getActivity(), MyPostActivity.class));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This must pair with the registration on the same activity; unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(receiver);
	}
}
