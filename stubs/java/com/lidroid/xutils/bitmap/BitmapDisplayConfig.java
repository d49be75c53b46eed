// Stand-in for xUtils 2's BitmapDisplayConfig: handed to the load callbacks; holds nothing.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
