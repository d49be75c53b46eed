/*
 * Shows the signed-in user's posted orders inside a fragment, as a paged list with pull-to-refresh
 * at both ends and a swipe menu on each row. onCreate shows a non-cancelable progress dialog and
 * reads the login result. onCreateView returns the root from setRootView for the mypost layout.
 * The initView override finds the views and wires the listeners, and the initData override builds
 * the swipe menu and requests the page held in start. Every response callback ends the refresh
 * animations and dismisses the dialog.
 */
package com.seldato.kuaidi.ui.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.post.adapter.MyFragmentPostAdapter;
import com.seldato.kuaidi.ui.post.bean.MyPosterBean;
import com.seldato.kuaidi.util.DeviceUtil;
import com.seldato.kuaidi.util.ToastUtil;
import com.seldato.kuaidi.util.Utility;
import com.seldato.kuaidi.widget.PullToRefreshView;
import com.seldato.kuaidi.widget.SwipeMenu;
import com.seldato.kuaidi.widget.SwipeMenuCreator;
import com.seldato.kuaidi.widget.SwipeMenuItem;
import com.seldato.kuaidi.widget.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

public class MyPostFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ImageView backIma;
	private PullToRefreshView pull;
	private SwipeMenuListView listview;
	private MyFragmentPostAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * The 1-based page sent as "page". A header refresh sets it to 1, a footer refresh adds one,
	 * and a failed request sets it to the failed page minus one.
	 */
	private int start = 1;
	/**
	 * Set in onCreate and read by initData for the user id, so onCreate must run before any
	 * request.
	 */
	private LoginResult info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return setRootView(inflater, R.layout.mypost);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the view exists and dismissed only by a response callback of initData.
		progressDialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", true,
				false);
		progressDialog.show();
		info = LoginManager.getInstance().getLoginResult();
		
	}

	/**
	 * The final parameter start shadows the field. The callbacks compare and roll back using the
	 * page this request asked for, even if the field has moved since.
	 */
	public void initData(final int start) {
		BaseRequestClient brc = new BaseRequestClient();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", info.getUserid());
		map.put("page", start + "");
		brc.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/1000007", new HttpReuestCallBack() {
			@Override
			public void success(String t, int resCode, String message, int redpaper) {
				super.success(t, resCode, message, redpaper);

				// Only resCode 1 updates the list and the footer state. The end of the refresh, the
				// dialog and the message toast happen for every success.
				pull.onHeaderRefreshComplete();
				pull.onFooterRefreshComplete();
				if (resCode == 1) {
					pull.setVisibility(View.VISIBLE);
					Gson gson = new Gson();
					MyPosterBean bean = gson.fromJson(t, new TypeToken<MyPosterBean>() {
					}.getType());
					// If the first successful response has a null list, the adapter stays null and
					// a later response creates it. redpaper is applied only when the adapter is
					// created.
					if (adapter == null) {
						if (bean.getList() != null) {
							adapter = new MyFragmentPostAdapter(getActivity(),
									bean.getList());
							adapter.setRedpaper(redpaper);
							listview.setAdapter(adapter);
						}
					} else {
						if (bean.getList() != null) {
							// Page 1 clears the adapter before setList; later pages call setList
							// without clearing.
							if (start == 1) {
								adapter.clear();
								adapter.setList(bean.getList());
							} else
								adapter.setList(bean.getList());
						}
					}
					// next == 1 shows the footer and allows another footer pull. Any other value
					// turns footer loading off until a later response sets next back to 1.
					if (bean.getNext() == 1) {
						pull.setEnablePullLoadMoreDataStatus(true);
						pull.setFooterViewVisable(true);
					} else {
						pull.setEnablePullLoadMoreDataStatus(false);
						pull.setFooterViewVisable(false);
					}
				}
				progressDialog.dismiss();
				ToastUtil.custToast(getActivity(),message);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				pull.onHeaderRefreshComplete();
				pull.onFooterRefreshComplete();
				// Computed from the requested page, not the field: a failed page 4 sets start to
				// 3.
				MyPostFragment.this.start = start - 1;
				progressDialog.dismiss();
			}
		});
	}

	public int getStart() {
		return start;
	}

	private void initListViewForDel() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// One item per row, with a tv_selected_bottom_tab_fb4747 background, 90 dp
				// converted to pixels wide, full row height, and the title 删除 sized by px2sp of 30
				// and colored white.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(R.color.tv_selected_bottom_tab_fb4747);
				deleteItem.setWidth((int) Utility.dip2px(getActivity(), 90));
				deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(DeviceUtil.px2sp(getActivity(), 30));
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				menu.addMenuItem(deleteItem);
			};
		};
		listview.setMenuCreator(creator);

		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				return false;
			}
		});
	}

	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page counter advances before the request is sent; a failure moves it back, so the
		// next pull asks the same page again.
		start++;
		initData(start);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		start = 1;
		initData(start);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returning screen with RESULT_CANCELED reloads page 1 behind a fresh dialog.
		if (resultCode == Activity.RESULT_CANCELED) {
			progressDialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait...",
					true, false);
			progressDialog.show();
			start = 1;
			initData(1);
		}
	}

	@Override
	protected void initView(View rootView) {
		backIma = (ImageView) rootView.findViewById(R.id.backIma);
		backIma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		pull = (PullToRefreshView) rootView.findViewById(R.id.pull);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		listview = (SwipeMenuListView) rootView.findViewById(R.id.list);
	}

	@Override
	protected void initData() {
		initListViewForDel();
		initData(start);
	}
}
