/*
 * Holds the option data for a posting form as plain mutable fields with getters and setters: the
 * kdxz string, a FindPostBean list, three WeightBean lists and a string list of times. Getters
 * return the stored list references, so a caller's changes to a returned list show in the bean.
 * The WeightBean and string lists have the shapes that DialogUtil.getDialogList and getDialogList1
 * take.
 */
package com.seldato.kuaidi.ui.post.bean;

import java.util.List;

public class PostDataBean {
	private String kdxz;
	private List<FindPostBean> kuaidi;
	private List<WeightBean> products_type;
	private List<WeightBean> products_weight;
	private List<WeightBean> select_kdy;
	private List<String> take_time;

	public String getKdxz() {
		return kdxz;
	}

	public void setKdxz(String kdxz) {
		this.kdxz = kdxz;
	}

	public List<WeightBean> getProducts_type() {
		return products_type;
	}

	public void setProducts_type(List<WeightBean> products_type) {
		this.products_type = products_type;
	}

	public List<FindPostBean> getKuaidi() {
		return kuaidi;
	}

	public void setKuaidi(List<FindPostBean> kuaidi) {
		this.kuaidi = kuaidi;
	}

	public List<WeightBean> getProducts_weight() {
		return products_weight;
	}

	public void setProducts_weight(List<WeightBean> products_weight) {
		this.products_weight = products_weight;
	}

	public List<WeightBean> getSelect_kdy() {
		return select_kdy;
	}

	public void setSelect_kdy(List<WeightBean> select_kdy) {
		this.select_kdy = select_kdy;
	}

	public List<String> getTake_time() {
		return take_time;
	}

	public void setTake_time(List<String> take_time) {
		this.take_time = take_time;
	}

}
