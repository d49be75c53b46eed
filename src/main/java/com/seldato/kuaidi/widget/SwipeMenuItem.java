/*
 * Settable holder that SwipeMenuListView reads when it builds each row's menu. Width and height
 * become the button's layout size, and title size goes to setTextSize.
 */
package com.seldato.kuaidi.widget;

import android.content.Context;

/**
 * One button of a SwipeMenu: title, title size (sp) and colour, background resource, width and height in px.
 */
public class SwipeMenuItem {

	private String title;
	private int titleSize;
	private int titleColor;
	/**
	 * 0 means no background is set; any other value is applied as a drawable resource id.
	 */
	private int background;
	/**
	 * Width and height go unchanged into LinearLayout.LayoutParams, so negative values act as its
	 * MATCH_PARENT or WRAP_CONTENT constants.
	 */
	private int width;
	private int height;

	public SwipeMenuItem(Context context) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
