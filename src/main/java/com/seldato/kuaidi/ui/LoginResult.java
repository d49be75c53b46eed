/*
 * Plain holder for a logged-in user's data; MainActivity reads getUserid to pass as the "id"
 * argument of the mine fragment. online_status is the only int field, so it reads 0 until it is
 * set, while every string field reads null.
 */
package com.seldato.kuaidi.ui;

public class LoginResult {
	private String userid;
	private String user_name;
	private String sex;
	private String realname;
	private String msg_num;
	private String user_type;
	private int online_status;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMsg_num() {
		return msg_num;
	}

	public void setMsg_num(String msg_num) {
		this.msg_num = msg_num;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public int getOnline_status() {
		return online_status;
	}

	public void setOnline_status(int online_status) {
		this.online_status = online_status;
	}
}
