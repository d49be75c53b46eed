/*
 * Web page screen registered through BaseActivity; it inflates webview_layout, makes the back
 * image finish the screen, then loads the intent's page with JavaScript enabled.
 */
package com.seldato.kuaidi.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;

/**
 * Shows the page of the "url" extra; links open in the same WebView.
 */
public class WebUrlActivity extends BaseActivity {
	private WebView webview;
	private ImageView backIma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		backIma = (ImageView) findViewById(R.id.backIma);
		backIma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without the extra nothing is loaded and the WebView stays empty.
		if (url != null) {
			webview.loadUrl(url);
		}
	}
}
