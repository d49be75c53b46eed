/*
 * One page of HongbaoBeanItem entries plus the int next, both read through getters only.
 */
package com.seldato.kuaidi.ui.mine.bean;

import java.util.List;

public class HongbaoBean {
	private List<HongbaoBeanItem> list;
	private int next;

	public List<HongbaoBeanItem> getList() {
		return list;
	}

	public int getNext() {
		return next;
	}
}
