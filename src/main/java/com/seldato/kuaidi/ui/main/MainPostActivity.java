package com.seldato.kuaidi.ui.main;

import android.view.View;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.ui.my.SettingFragment;
import com.seldato.kuaidi.util.DialogUtil;

/**
 * The courier's main screen: the order map, the dialler, settings and mine; the top bar changes
 * his online status.
 */
public class MainPostActivity extends MainActivity {
	private PosterFragment posterFragment;

	@Override
	protected void initTabs() {
		posterFragment = new PosterFragment();
		addTab(R.string.kuaidi1, posterFragment);
		addTab(R.string.bohao, new CallFragment());
		addTab(R.string.set, new SettingFragment());
		addTab(R.string.mine, mineFragment());
		toptitle.setVisibility(View.VISIBLE);
		toptitle.setText("点击切换在线状态");
		toptitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getDialogStatus(MainPostActivity.this, posterFragment);
			}
		});
	}
}
