// Stand-in for xUtils 2's BitmapUtils: shows the loading image, downloads and decodes the image on a
// background thread, then shows it (ImageView image, else view background) or the failure image on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int failedImage;

	/**
	 * diskCachePath is ignored and nothing is cached on disk or in memory, so every display call
	 * downloads again, unlike xUtils, which caches bitmaps under that path.
	 */
	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(ImageView container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		show(container, loadingImage, null);
		if (callBack != null) {
			callBack.onPreLoad(container, uri, config);
		}
		if (uri == null || uri.length() == 0) {
			fail(container, uri, callBack);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				int size = 0;
				try {
					InputStream in = new URL(uri).openConnection().getInputStream();
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						data.write(buf, 0, n);
					}
					in.close();
					size = data.size();
					bitmap = BitmapFactory.decodeByteArray(data.toByteArray(), 0, size);
				} catch (Exception e) {
					// no bitmap: the failure image is shown
				}
				final Bitmap result = bitmap;
				final long total = size;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							fail(container, uri, callBack);
							return;
						}
						show(container, 0, result);
						if (callBack != null) {
							// Progress is reported once, after the whole download, with current
							// equal to total, unlike xUtils, which reports it as bytes arrive.
							callBack.onLoading(container, uri, config, total, total);
							callBack.onLoadCompleted(container, uri, result, config, BitmapLoadFrom.URI);
						}
					}
				});
			}
		}).start();
	}

	private <T extends View> void fail(T container, String uri, BitmapLoadCallBack<T> callBack) {
		show(container, failedImage, null);
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, container instanceof ImageView
					? ((ImageView) container).getDrawable() : container.getBackground());
		}
	}

	private void show(View view, int resId, Bitmap bitmap) {
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				((ImageView) view).setImageResource(resId);
			}
		} else if (bitmap != null) {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
