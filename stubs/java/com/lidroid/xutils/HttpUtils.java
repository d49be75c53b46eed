// Stand-in for xUtils 2's HttpUtils: sends a request on a background thread over HttpURLConnection
// (so the JVM's http.proxyHost/http.proxyPort apply) and answers the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private int connectTimeout = 15000;
	private int readTimeout = 15000;

	public void configTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public void configSoTimeout(int timeout) {
		readTimeout = timeout;
	}

	/**
	 * This is empty, so no GET answer is cached and each request goes to the network, unlike
	 * xUtils, which reuses cached GET answers until this expiry.
	 */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final HttpHandler<String> handle = new HttpHandler<String>();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpException error;
				try {
					final String body = request(method, url, params == null ? new RequestParams() : params);
					main.post(new Runnable() {
						@Override
						public void run() {
							if (!handle.isCancelled()) {
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						}
					});
					return;
				} catch (HttpException e) {
					error = e;
				} catch (Exception e) {
					error = new HttpException(e.toString());
				}
				final HttpException failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!handle.isCancelled()) {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}).start();
		return handle;
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		byte[] body = null;
		String type = null;
		if (method == HttpRequest.HttpMethod.POST) {
			if (params.hasFile()) {
				String boundary = "----xutils" + System.nanoTime();
				type = "multipart/form-data; boundary=" + boundary;
				body = params.toMultipart(boundary);
			} else {
				type = "application/x-www-form-urlencoded; charset=UTF-8";
				body = params.toQuery().getBytes("UTF-8");
			}
		} else {
			String query = params.toQuery();
			if (query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		// Each request is tried only once, unlike xUtils, which retries a failed request by
		// default.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new HttpException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			in.close();
			return data.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
