/*
 * Wraps a list of TikuBean entries in info; getter only, no setter.
 */
package com.seldato.kuaidi.ui.bean;

import java.util.List;

public class CommonResult {
	private List<TikuBean> info;

	public List<TikuBean> getInfo() {
		return info;
	}
}
