/*
 * Holds one order's data as a Serializable record. Every field is a String except status and
 * redpaper, which are ints. Those two are the only fields with setters, so within this class
 * nothing else can change after the object is built. Implementing Serializable lets an instance be
 * put in a Bundle or an Intent extra as a Serializable value.
 */
package com.seldato.kuaidi.ui.post.bean;

import java.io.Serializable;

public class PostBean implements Serializable {
	private String order_id;
	private String userid;
	private String addtime;
	private String take_time;
	private String express_name;
	private String express_user;
	private String sender;
	private String tel;
	private String pickup_address;
	private String type;
	private String weight;
	private String price;
	private String destination;
	private String pickup_time;
	private String courier;
	private String courier_tel;
	private String extra_require;
	private String note;
	private String user_sound;
	/**
	 * lat and lng are kept as Strings, so a caller that needs numbers must parse them itself and
	 * handle null or malformed text.
	 */
	private String lat;
	private String lng;
	/**
	 * These two are primitives, so a value that was never set reads as 0, while the unset String
	 * fields above read as null.
	 */
	private int status;
	private int redpaper;

	public String getOrder_id() {
		return order_id;
	}

	public String getUserid() {
		return userid;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getTake_time() {
		return take_time;
	}

	public String getExpress_name() {
		return express_name;
	}

	public String getExpress_user() {
		return express_user;
	}

	public String getSender() {
		return sender;
	}

	public String getTel() {
		return tel;
	}

	public String getPickup_address() {
		return pickup_address;
	}

	public String getType() {
		return type;
	}

	public String getWeight() {
		return weight;
	}

	public String getPrice() {
		return price;
	}

	public String getDestination() {
		return destination;
	}

	public String getPickup_time() {
		return pickup_time;
	}

	public String getCourier() {
		return courier;
	}

	public String getCourier_tel() {
		return courier_tel;
	}

	public String getExtra_require() {
		return extra_require;
	}

	public String getNote() {
		return note;
	}

	public String getUser_sound() {
		return user_sound;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRedpaper() {
		return redpaper;
	}

	public void setRedpaper(int redpaper) {
		this.redpaper = redpaper;
	}
}
