/*
 * Turns the server's JSON reply into the four values of CallBackInterface and hands them to
 * success. Subclasses override success, and onFailure if they need it, since the defaults here do
 * nothing.
 */
package com.seldato.kuaidi.net;

import com.seldato.kuaidi.log.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpReuestCallBack extends RequestCallBack<String> implements
		CallBackInterface {

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// These defaults survive for any key the reply lacks. For example, {"status":1} yields
		// data "", resCode 1, message "" and redpaper 0.
		String data = "";
		int resCode = 0;
		String message = "";
		int redpaper = 0;
		String result = responseInfo.result;
		Logger.i("data", result);
		

		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("status")) {
				resCode = jsonObject.getInt("status");
				Logger.i("data", resCode + "");
			}
			if (jsonObject.has("info")) {
				data = jsonObject.getString("info");
				Logger.i("data", data+"");
			} 
			if (jsonObject.has("msg")) {
				message = jsonObject.getString("msg");
				
			} 
			if (jsonObject.has("redpaper")) {
				redpaper = jsonObject.getInt("redpaper");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		success(data, resCode,message,redpaper);
	}

	@Override
	public void success(String data, int resCode, String message, int redpaper) {
	}

	@Override
	public void onCaceData(String content) {

	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

}
