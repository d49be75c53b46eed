/*
 * Loads a list from the server once, when the screen opens, and shows it. onCreate sets the
 * layout, makes the back arrow finish the activity, and sends a request with an empty parameter
 * map. The success callback parses the response body as a JSON array of FindPostBean and gives the
 * whole list to a new FindPostAdapter.
 */
package com.seldato.kuaidi.ui.post;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;
import com.seldato.kuaidi.net.BaseRequestClient;
import com.seldato.kuaidi.net.HttpReuestCallBack;
import com.seldato.kuaidi.ui.post.adapter.FindPostAdapter;
import com.seldato.kuaidi.ui.post.bean.FindPostBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class FindPostActivity extends BaseActivity {
	private ListView findPost;
	private ImageView backIma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpost);
		initViews();
		initData();
	}

	private void initViews() {
		backIma=(ImageView) findViewById(R.id.backIma);
		backIma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPostActivity.this.finish();
			}
		});
		findPost = (ListView) findViewById(R.id.findPost);
	}

	/**
	 * Runs once per onCreate and has no paging or refresh, so the list holds only what this one
	 * response returns.
	 */
	private void initData() {
		BaseRequestClient brc = new BaseRequestClient();
		HashMap<String, String> map = new HashMap<String, String>();
		brc.send(map, "http://203.0.113.1/kuaidi/index.php/Android/index/reqCode/0000006", new HttpReuestCallBack() {
			@Override
			public void success(String t, int resCode, String message, int redpaper) {
				super.success(t, resCode, message, redpaper);

				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type at runtime, so
				// Gson builds FindPostBean objects rather than plain maps.
				List<FindPostBean> list = gson.fromJson(t, new TypeToken<List<FindPostBean>>() {
				}.getType());

				FindPostAdapter adapter = new FindPostAdapter(FindPostActivity.this, list);
				findPost.setAdapter(adapter);
			}
		});
	}
}
