/*
 * Callback contract that delivers a parsed server reply as its data, status code, message and
 * red-packet value, plus a hook for cached content.
 */
package com.seldato.kuaidi.net;

public interface CallBackInterface {

    public void success(String data, int resCode, String message, int redpaper);

    public void onCaceData(String content);

}
