/*
 * Holds a single src string, exposed by a getter only.
 */
package com.seldato.kuaidi.ui.bean;

public class WelcomeInfo {
	private String src;

	public String getSrc() {
		return src;
	}
}
