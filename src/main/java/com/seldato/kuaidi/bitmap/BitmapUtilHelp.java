package com.seldato.kuaidi.bitmap;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapUtilHelp {

	static BitmapUtils utils = null;

	public static BitmapUtils getInstance(Context context, int defauldId) {
		utils = new BitmapUtils(context, FileDistance.getBitmapUtilPath());
		utils.configDefaultLoadFailedImage(defauldId);
		utils.configDefaultLoadingImage(defauldId);
		return utils;
	}

}
