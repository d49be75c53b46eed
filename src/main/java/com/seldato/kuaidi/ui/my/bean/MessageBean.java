/*
 * A page of MessageBeanItem notices and an int next, read through getters only.
 */
package com.seldato.kuaidi.ui.my.bean;

import java.util.List;

public class MessageBean {
	private List<MessageBeanItem> list;
	private int next;

	public List<MessageBeanItem> getList() {
		return list;
	}

	public int getNext() {
		return next;
	}
}
