/*
 * Holds a title and a url, both private and with no accessors.
 */
package com.seldato.kuaidi.ui.main.bean;

public class Activities {
	private String title;
	private String url;
}
