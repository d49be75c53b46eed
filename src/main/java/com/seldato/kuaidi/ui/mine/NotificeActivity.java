/*
 * Shows the logged-in user's paged notices from the server in a pull-to-refresh list. A header
 * pull reloads page 1, a footer pull asks for the next page, and both go through initData. On a
 * result code of 1, initData parses the JSON into MessageBean and fills or refreshes one shared
 * adapter. The field start is shared by the pull callbacks and the failure handler.
 */
package com.seldato.kuaidi.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.LoginManager;
import com.seldato.kuaidi.ui.LoginResult;
import com.seldato.kuaidi.ui.my.adapter.NorifiAdapter;
import com.seldato.kuaidi.ui.my.bean.MessageBean;
import com.seldato.kuaidi.widget.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private PullToRefreshView pull;
    private ListView list;
    private ImageView back_image;
    private List<String> listNoti = new ArrayList<String>();
    private NorifiAdapter adapter;
    /**
     * Current page number, starting at 1; footer pulls add one and header pulls reset it to 1.
     */
    private int start = 1;
    private LoginResult info;
    private BaseRequestClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifice);
		back_image = (ImageView)findViewById(R.id.back_image);
		back_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		info = LoginManager.getInstance().getLoginResult();
		pull = (PullToRefreshView)findViewById(R.id.pull);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		list = (ListView)findViewById(R.id.list);
		
		initData(start);
	}
	/**
	 * The final parameter hides the field, so each callback keeps the page its own request asked
	 * for.
	 */
	private void initData(final int start){
		client = new BaseRequestClient();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", info.getUserid());
		map.put("page", start+"");
		client.send(map, "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/0000019", new HttpReuestCallBack(){


			@Override
			public void success(String data,int resCode, String message,int redpaper) {
				super.success(data, resCode, message,redpaper);
				if(resCode == 1){
					pull.onHeaderRefreshComplete();
					pull.onFooterRefreshComplete();
					Gson gson = new Gson();
			    	MessageBean bean = gson.fromJson(data, new TypeToken<MessageBean>(){}.getType());
			    	// Shows the container again when a page has rows, undoing the hide done after
			    	// a failed first load.
			    	if(bean.getList().size()>0)
			    		pull.setVisibility(View.VISIBLE);
			    	if(adapter == null){
			    		adapter = new NorifiAdapter(bean.getList(), NotificeActivity.this);
			    		list.setAdapter(adapter);
			    	}else{
			    		// A first-page reply replaces the rows: the adapter is cleared before the
			    		// new list is passed in.
			    		if(start == 1){
							adapter.clear();
						}
			    		adapter.setList(bean.getList());
					}
			    	if (bean.getNext()==1) {
						pull.setEnablePullLoadMoreDataStatus(true);
						pull.setFooterViewVisable(true);
					}else{
						pull.setEnablePullLoadMoreDataStatus(false);
						pull.setFooterViewVisable(false);
					}
				}else{
					// Hidden only if no page has ever loaded; rows already on screen stay.
					if(adapter == null)
						pull.setVisibility(View.INVISIBLE);
					pull.onHeaderRefreshComplete();
					pull.onFooterRefreshComplete();
				}
				
				
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pull.onHeaderRefreshComplete();
				pull.onFooterRefreshComplete();
				// Sets the counter to one below the failed page so the next footer pull retries
				// it: a failed page 2 leaves start at 1, and the next pull requests 2.
				NotificeActivity.this.start = start - 1;
			}});
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		start++;
		initData(start);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		start = 1;
		initData(start);
	}
}
