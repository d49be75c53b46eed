/*
 * One notice: title, content, and send_time as a string of milliseconds that NorifiAdapter parses.
 */
package com.seldato.kuaidi.ui.my.bean;

public class MessageBeanItem {
	private String title;
	private String content;
	private String send_time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSend_time() {
		return send_time;
	}
}
