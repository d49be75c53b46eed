/*
 * Holds a list of PostBean entries and an int next; neither field has a setter.
 */
package com.seldato.kuaidi.ui.post.bean;

import java.util.List;

public class MyPosterBean {
	private List<PostBean> list;
	private int next;

	public List<PostBean> getList() {
		return list;
	}

	public int getNext() {
		return next;
	}
}
