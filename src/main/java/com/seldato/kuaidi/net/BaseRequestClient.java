/*
 * Wraps one HttpUtils instance to send form requests. send posts a string map, sendFile adds an
 * optional file part to that map, and get issues a GET with ready-made params. Every method
 * returns the library's handler and reports back through the given callback.
 */
package com.seldato.kuaidi.net;

import com.seldato.kuaidi.log.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;

public class BaseRequestClient {

	HttpUtils httpUtils = new HttpUtils();

	/**
	 * Connect and socket timeouts are both 30 seconds, and cached responses expire after 10
	 * seconds.
	 */
	public BaseRequestClient() {
		httpUtils.configTimeout(30000);
		httpUtils.configCurrentHttpCacheExpiry(10000L);
		httpUtils.configSoTimeout(30000);
	}

	public HttpHandler<String> send(HashMap<String, String> map, String url,
			RequestCallBack<String> callBack) {
		// The map must be non-null because it is logged before anything else.
		Logger.i("RequestParams", map.toString());
		RequestParams param = new RequestParams();
		// Each entry becomes a form body field, so the POST is sent as a form body rather than a
		// query string.
		for (String key : map.keySet()) {
			param.addBodyParameter(key, map.get(key));
		}
		Logger.i("RequestParams", param.toString());
		return httpUtils.send(
				HttpRequest.HttpMethod.POST, url, param, callBack);
	}
	
	public HttpHandler<String> sendFile(HashMap<String, String> map, String url,File file,
	          RequestCallBack<String> callBack) {
	    RequestParams param = new RequestParams();
	    Logger.i("file", file+"");
        // A null file is skipped, so the request then carries only the map fields.
        if(file!=null){
            param.addBodyParameter("user_sound", file);
        }
        for (String key : map.keySet()) {
            param.addBodyParameter(key, map.get(key));
        }
        Logger.i("RequestParams", map.toString());
        return httpUtils.send(
                HttpRequest.HttpMethod.POST, url, param, callBack);
	}
	
	/**
	 * The params arrive already built; only the typed callback distinguishes this from a raw send.
	 */
	public HttpHandler<String> get(RequestParams params,String url,HttpReuestCallBack callBack){
	    return httpUtils.send(
                HttpRequest.HttpMethod.GET, url, params, callBack);
	}

}
