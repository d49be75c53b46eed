/*
 * Shows the signed-in user's posted orders as a paged list with pull-to-refresh at both ends.
 * onCreate opens a blocking progress dialog, reads the login result, finds the views, sets up the
 * swipe menu and asks for page 1. Every later load goes through initData with the page held in
 * start. The response's next flag decides whether the footer stays enabled. Only a response
 * callback of initData closes a dialog opened in onCreate or onActivityResult.
 */
package com.seldato.kuaidi.ui.post;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.post.adapter.MyPostAdapter;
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

/**
 * @Description: 发单列表
 */

public class MyPostActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ImageView backIma;
	private PullToRefreshView pull;
	private SwipeMenuListView listview;
	private MyPostAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * The 1-based page number sent as "page". A header refresh resets it to 1 and a footer refresh
	 * adds one; a failed request takes it one back.
	 */
	private int start = 1;
	/**
	 * Read once in onCreate, and initData sends its user id, so it must be set before the first
	 * request.
	 */
	private LoginResult info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypost);
		// The last argument false makes the dialog non-cancelable, so the screen stays blocked
		// until a response callback dismisses it.
		progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true,
				false);
		progressDialog.show();
		info = LoginManager.getInstance().getLoginResult();
		initView();
		initListViewForDel();
		initData(start);
	}

	/**
	 * The parameter start shadows the field. Inside the callbacks, start is the page this request
	 * asked for, not whatever the field holds when the response arrives.
	 */
	public void initData(int start) {
		BaseRequestClient brc = new BaseRequestClient();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", info.getUserid());
		map.put("page", start + "");
		brc.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/1000007", new HttpReuestCallBack() {
			@Override
			public void success(String t, int resCode, String message, int redpaper) {
				super.success(t, resCode, message, redpaper);

				// Only resCode 1 updates the list and the footer state. Any other code still
				// ends the refresh, dismisses the dialog and shows the server message.
				pull.onHeaderRefreshComplete();
				pull.onFooterRefreshComplete();
				if (resCode == 1) {
					pull.setVisibility(View.VISIBLE);
					Gson gson = new Gson();
					MyPosterBean bean = gson.fromJson(t, new TypeToken<MyPosterBean>() {
					}.getType());
					// The adapter is created on the first successful response that carries a list,
					// and redpaper is set only then. Later responses reuse that adapter and leave
					// its redpaper as first set.
					if (adapter == null) {
						if (bean.getList() != null) {
							adapter = new MyPostAdapter(MyPostActivity.this,
									bean.getList());
							adapter.setRedpaper(redpaper);
							listview.setAdapter(adapter);
						}
					} else {
						if (bean.getList() != null) {
							// Page 1 clears the old rows before setList, so a header refresh
							// replaces the list. Later pages call setList without clearing.
							if (start == 1) {
								adapter.clear();
								adapter.setList(bean.getList());
							} else
								adapter.setList(bean.getList());
						}
					}
					// For example, next == 1 on page 2 keeps the footer visible, so pulling it
					// asks for page 3. Any other value hides the footer and turns footer loading
					// off.
					if (bean.getNext() == 1) {
						pull.setEnablePullLoadMoreDataStatus(true);
						pull.setFooterViewVisable(true);
					} else {
						pull.setEnablePullLoadMoreDataStatus(false);
						pull.setFooterViewVisable(false);
					}
				}
				progressDialog.dismiss();
				ToastUtil.custToast(MyPostActivity.this,message);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				pull.onHeaderRefreshComplete();
				pull.onFooterRefreshComplete();
				// Computed from the requested page: a failed page 3 sets the field to 2.
				MyPostActivity.this.start = start - 1;
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * getStart and setStart let other code read or move the page counter. The next footer pull
	 * continues from whatever value is set.
	 */
	public int getStart() {
		return start;
	}

	private void initListViewForDel() {
		// Each row gets one item with a tv_selected_bottom_tab_fb4747 background, a width of 90 dp
		// converted to pixels, full row height, and the title 删除 in white.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(R.color.tv_selected_bottom_tab_fb4747);
				deleteItem.setWidth((int) Utility.dip2px(MyPostActivity.this, 90));
				deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(DeviceUtil.px2sp(MyPostActivity.this, 30));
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

	private void initView() {
		backIma = (ImageView) findViewById(R.id.backIma);
		backIma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPostActivity.this.finish();
			}
		});
		pull = (PullToRefreshView) findViewById(R.id.pull);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		listview = (SwipeMenuListView) findViewById(R.id.list);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page counter moves forward before the request is sent. onFailure moves it back, so
		// the next pull asks the same page again.
		start++;
		initData(start);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		start = 1;
		initData(start);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returning screen with RESULT_CANCELED reloads page 1 behind a fresh dialog.
		if (resultCode == RESULT_CANCELED) {
			progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...",
					true, false);
			progressDialog.show();
			start = 1;
			initData(1);
		}
	}
}
