// Stand-in for afinal's FinalHttp: posts a form on a background thread over HttpURLConnection
// (so the JVM's http.proxyHost/http.proxyPort apply) and hands the body to the callback on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? super String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				Throwable error;
				try {
					byte[] body = params.getParamString().getBytes("UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					code = conn.getResponseCode();
					if (code < 200 || code > 299) {
						throw new IOException("HTTP " + code);
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						data.write(buf, 0, n);
					}
					in.close();
					conn.disconnect();
					final String result = data.toString("UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
					return;
				} catch (Exception e) {
					error = e;
				}
				final Throwable failure = error;
				final int status = code;
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(failure, status, failure.toString());
					}
				});
			}
		}).start();
	}
}
