package com.seldato.kuaidi.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *【一句话描述】字符串帮助类
 *
 */
public class StringUtil {

	/**
	 * Returns true for null or "" and false otherwise, including for whitespace-only strings such
	 * as " ".
	 */
	public static boolean isEmpty(String msg) {
		if (msg == null || msg.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only if the text parses as a JSON object; a JSON array like "[1]" or plain text
	 * makes the JSONObject constructor throw JSONException, which is printed and gives false.
	 */
	public static boolean isJson(String result) {
		boolean jsonRe = true;
		try { // 验证是否为json
			new JSONObject(result);
		} catch (JSONException e) {
			jsonRe = false;
			e.printStackTrace();
		}
		return jsonRe;
	}
}
