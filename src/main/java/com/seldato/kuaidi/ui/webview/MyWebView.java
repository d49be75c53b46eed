/*
 * Sets up a screen with a back button, a title and a WebView. The back button only finishes the
 * activity, and JavaScript is enabled before any page is loaded.
 */
package com.seldato.kuaidi.ui.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldato.kuaidi.R;
import com.seldato.kuaidi.base.BaseActivity;

/**
 * Shows the "url" extra, when there is one, under the "name" extra as title.
 */
public class MyWebView extends BaseActivity {
	private ImageView backIma;
	private TextView title;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywebview);
		backIma = (ImageView) findViewById(R.id.backIma);
		backIma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("name"));
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing each
		// URL to an outside browser.
		web.setWebViewClient(new WebViewClient());
		// Without the extra the WebView stays blank; a missing name extra leaves the title empty.
		if (getIntent().hasExtra("url")) {
			web.loadUrl(getIntent().getStringExtra("url"));
		}
	}
}
