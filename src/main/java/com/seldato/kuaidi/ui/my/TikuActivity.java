/*
 * Shows a paged list fetched from the server for the logged-in user, with pull-down to reload and
 * pull-up to load more. The start field holds the current page: header refresh resets it to 1,
 * footer refresh increments it, and initData posts userid and page with FinalHttp. The first
 * response builds the TikuAdapter. Later responses clear it when they are for page 1, then pass
 * the new items in.
 */
package com.seldato.kuaidi.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.bean.CommonResult;
import com.seldato.kuaidi.ui.my.adapter.TikuAdapter;
import com.seldato.kuaidi.widget.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TikuActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
private List<String> listNoti=new ArrayList<String>();
private BaseRequestClient client;
private ImageView back_image;
	private ListView list;
	private PullToRefreshView pull;
	/**
	 * Page counter starting at 1; a failed request lowers it again.
	 */
	private int start =1;
	private TikuAdapter adapter;
	private LoginResult info;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.tiku);
		back_image=(ImageView)findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		info=LoginManager.getInstance().getLoginResult();
		pull=(PullToRefreshView) findViewById(R.id.pull);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		list=(ListView) findViewById(R.id.list);
		initData(start);

	}
	/**
	 * The parameter shadows the field, so the callbacks use the page this request asked for.
	 */
	private void initData(final int start) {
		FinalHttp fp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userid", info.getUserid());
		params.put("page", start+"");
		fp.post("http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000034", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// Both indicators are ended because this request may have come from either pull
				// direction.
				pull.onHeaderRefreshComplete();
				pull.onFooterRefreshComplete();
				Gson gson=new Gson();
				CommonResult  result=gson.fromJson(t.toString(), CommonResult.class);
				if (adapter == null) {

					adapter = new TikuAdapter(result.getInfo(), TikuActivity.this);
					list.setAdapter(adapter);
				} else {
					if (start == 1) {
						// Only a page-1 result wipes the list; results for other pages go to
						// setList without clearing first.
						adapter.clear();
					}
					adapter.setList(result.getInfo());

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pull.onHeaderRefreshComplete();
				pull.onFooterRefreshComplete();
				// Rolls the counter back one page so the next pull-up asks for the failed page
				// again. For example, a pull-up from page 3 sets 4, the failure resets it to 3,
				// and the next pull-up requests 4.
				TikuActivity.this.start = start - 1;
			}
		});

		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		start++;
		initData(start);
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		start=1;
		initData(start);
		
	}

	



}
