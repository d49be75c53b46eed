/*
 * Works out where the image loader caches pictures: a fixed folder under the external storage
 * root.
 */
package com.seldato.kuaidi.bitmap;

import android.os.Environment;

import java.io.File;

public class FileDistance {
	
	public static String getSDPath() {
		// When storage is not mounted, the empty prefix leaves the cache path without a storage
		// root.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return "";
		}

	}

	public static String getBitmapUtilPath() {
		return getSDPath() + File.separator + "kuaidi/pic";
	}

}
