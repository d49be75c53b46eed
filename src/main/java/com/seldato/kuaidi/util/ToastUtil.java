/*
 * Shows a message at once as a long-duration Toast.
 */
package com.seldato.kuaidi.util;

import android.content.Context;
import android.widget.Toast;

/**
 *【一句话描述】Toast的工具类
 *
 */
public class ToastUtil {
	public static void custToast(Context ctx, String msg) {		
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();

	}
}
