package com.seldato.kuaidi.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.service.GpsService;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.mine.MyFragment;
import com.seldato.kuaidi.ui.post.MyPostFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's main screen: one fragment at a time above a row of tabs.
 */
public class MainActivity extends BaseActivity {
	protected TextView toptitle;
	private LinearLayout lincontent;
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		toptitle = (TextView) findViewById(R.id.toptitle);
		lincontent = (LinearLayout) findViewById(R.id.lincontent);
		initTabs();
		select(0);
		startService(new Intent(this, GpsService.class));
	}

	protected void initTabs() {
		addTab(R.string.kuaidi, new HomeFragment());
		addTab(R.string.mine_post, new MyPostFragment());
		addTab(R.string.mine, mineFragment());
	}

	protected Fragment mineFragment() {
		MyFragment fragment = new MyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", LoginManager.getInstance().getLoginResult().getUserid());
		fragment.setArguments(bundle);
		return fragment;
	}

	protected void addTab(int label, Fragment fragment) {
		final int index = tabs.size();
		TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.view_bottom_tab_item, lincontent, false);
		tab.setText(label);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
			}
		});
		lincontent.addView(tab);
		tabs.add(tab);
		fragments.add(fragment);
	}

	/**
	 * The order rows start the rating screen from this activity with request 0, so its result goes on
	 * to the added fragments: the order list reloads on it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			for (Fragment fragment : fragments) {
				if (fragment.isAdded()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Shows the fragment of tab index (added the first time) and hides the others, so each keeps its
	 * views and state.
	 */
	public void select(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			tabs.get(i).setTextColor(getResources().getColor(
					i == index ? R.color.tv_selected_bottom_tab_fb4747 : R.color.black));
			if (i == index) {
				if (fragment.isAdded()) {
					transaction.show(fragment);
				} else {
					transaction.add(R.id.realtabcontent, fragment);
				}
			} else if (fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}
}
