/*
 * One banner's src and url, read through getters only.
 */
package com.seldato.kuaidi.ui.main.bean;

public class Banner {
	private String src;
	private String url;

	public String getSrc() {
		return src;
	}

	public String getUrl() {
		return url;
	}
}
