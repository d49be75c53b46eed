/*
 * Holds an id and a name, which have only getters, and a check flag, the only field with a setter.
 */
package com.seldato.kuaidi.ui.post.bean;

public class FindPostBean {
	private String id;
	private String name;
	private boolean check;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
