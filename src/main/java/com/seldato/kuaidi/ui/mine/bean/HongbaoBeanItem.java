/*
 * A single entry's title, code and time, all strings, which HongbaoAdapter displays.
 */
package com.seldato.kuaidi.ui.mine.bean;

public class HongbaoBeanItem {
	private String title;
	private String code;
	private String time;

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}

	public String getTime() {
		return time;
	}
}
