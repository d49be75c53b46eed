/*
 * Returns dp times the display density plus 0.5, as a float with no truncation.
 */
package com.seldato.kuaidi.util;

import android.content.Context;

public class Utility {

	public static float dip2px(Context context, float dpValue) {
		return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
	}
}
