package com.seldato.kuaidi.ui.post;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the fragment's layout, then lets the subclass bind its views and load its data.
 */
public abstract class BaseFragment extends Fragment {
	private View rootView;

	protected abstract void initView(View rootView);

	protected abstract void initData();

	public View setRootView(LayoutInflater inflater, int layoutId) {
		rootView = inflater.inflate(layoutId, null);
		initView(rootView);
		initData();
		return rootView;
	}
}
