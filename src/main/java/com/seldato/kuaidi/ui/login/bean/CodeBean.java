/*
 * Holds one reg_expire string with a getter and no setter.
 */
package com.seldato.kuaidi.ui.login.bean;

public class CodeBean {
	private String reg_expire;

	public String getReg_expire() {
		return reg_expire;
	}
}
