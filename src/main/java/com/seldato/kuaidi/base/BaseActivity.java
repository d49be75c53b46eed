/*
 * Registers every screen built on it in the shared ActivityManager list while it lives: added in
 * onCreate, and removed in onDestroy before the framework's own teardown runs.
 */
package com.seldato.kuaidi.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.seldato.kuaidi.ui.ActivityManager;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
