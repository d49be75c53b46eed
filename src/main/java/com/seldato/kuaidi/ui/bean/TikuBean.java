/*
 * One title and content pair, shown as a row by TikuAdapter.
 */
package com.seldato.kuaidi.ui.bean;

public class TikuBean {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
