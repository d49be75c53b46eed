/*
 * Keeps the logged-in user's result, a version string, and a latitude and longitude as text in one
 * lazily created process-wide instance; each getter returns null until its setter has been called.
 */
package com.seldato.kuaidi.ui;

public class LoginManager {
	private static LoginManager instance;
	private LoginResult loginResult;
	private String version;
	private String lat;
	private String lng;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	public void setLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
