/*
 * Holds the server base address, which callers finish with a request code, and a share descriptor.
 */
package com.seldato.kuaidi.contast;

public class ContastString {
	  public static final String URL = "http://203.0.113.10/kuaidi/index.php/Android/index/reqCode/";
    public static final String DESCRIPTOR ="com.umeng.share";
}
