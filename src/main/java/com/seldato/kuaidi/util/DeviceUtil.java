/*
 * Screen helpers: the activity's display width in pixels, and px to sp rounded to the nearest int.
 */
package com.seldato.kuaidi.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

	public static int getWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int px2sp(Context context, float pxValue) {
		// Adding 0.5f before the cast rounds: 31 px at scaledDensity 2.0 gives 15.5 + 0.5 = 16.
		return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
