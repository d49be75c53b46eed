/*
 * Callback for the two share options of DialogUtil.getDialogFenxiang.
 */
package com.seldato.kuaidi.util;

public interface fenxiang {
	public void weixin();
	public void weixinCricle();

}
