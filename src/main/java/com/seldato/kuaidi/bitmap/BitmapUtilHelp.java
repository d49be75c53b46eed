/*
 * Builds an image loader that caches pictures under the app's picture folder and shows one
 * drawable both while an image loads and when it fails.
 */
package com.seldato.kuaidi.bitmap;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapUtilHelp {

	static BitmapUtils utils = null;

	/**
	 * Each call makes a new loader and overwrites the shared field, so instances returned earlier
	 * keep their own settings.
	 */
	public static BitmapUtils getInstance(Context context, int defaultId) {
		utils = new BitmapUtils(context, FileDistance.getBitmapUtilPath());
		utils.configDefaultLoadFailedImage(defaultId);
		utils.configDefaultLoadingImage(defaultId);
		return utils;
	}

}
