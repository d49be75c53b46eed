/*
 * Pairs an int id with a title; both have getters only.
 */
package com.seldato.kuaidi.ui.post.bean;

public class WeightBean {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
