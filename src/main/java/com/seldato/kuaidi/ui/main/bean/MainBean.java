/*
 * Carries the main screen's data: a list of Banner items, a list of Activities items kept in the
 * field news, and an about-us URL string, each with a plain getter and setter.
 */
package com.seldato.kuaidi.ui.main.bean;

import java.util.List;

public class MainBean {
	private List<Banner> banner;
	private List<Activities> news;
	private String about_us_url;


	public String getAbout_us_url() {
		return about_us_url;
	}
	public void setAbout_us_url(String about_us_url) {
		this.about_us_url = about_us_url;
	}
	public List<Activities> getActivities() {
		return news;
	}
	public void setActivities(List<Activities> activities) {
		this.news = activities;
	}
	public List<Banner> getBanner() {
		return banner;
	}
	public void setBanner(List<Banner> banner) {
		this.banner = banner;
	}
	
}
