/*
 * Sends one request through a shared Volley queue and unwraps the reply for a caller. A subclass
 * supplies the HTTP method and body, and execute joins a fixed host to the path from setUrl.
 * parseResponse then turns the server's envelope into a typed result or an error text. setUrl and
 * setCallback must come before execute, because the callback is used without a null check.
 */
package com.cn.valrinia.hotel.business.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cn.valrinia.hotel.business.entity.D_BaseMessageModel;
import com.cn.valrinia.hotel.business.util.JsonUtil;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * A write request: a subclass gives the HTTP method and the body, execute sends them to the path
 * set by setUrl, and parseResponse reads the server's envelope into the callback.
 */
public abstract class BaseRequest<T> {

	/**
	 * The tag passed to execute comes back with each success, so one callback can tell requests
	 * apart; failures carry only text.
	 */
	public interface ResultCallback<T> {
		void onSuccess(T result, int tag);

		void onFailure(String error);
	}

	private RequestQueue requestQueue;
	private Class<T> responseClass;
	private ResultCallback<T> callback;
	private String url;
	private int tag;

	public BaseRequest(Context context, RequestQueue requestQueue, Class<T> responseClass,
			boolean sign, boolean validateSign) {
		this.requestQueue = requestQueue;
		this.responseClass = responseClass;
	}

	protected abstract int getMethod();

	protected abstract String getRequestBody();

	public void setCallback(ResultCallback<T> callback) {
		this.callback = callback;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void execute(int tag, boolean showDialog) {
		this.tag = tag;
		requestQueue.add(new ApiRequest<T>(getMethod(), "https://api.hotel.example" + url,
				getRequestBody(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any transport error, whatever its cause, gives the same fixed text.
						callback.onFailure("服务器请求失败!");
					}
				}, false, null));
	}

	/**
	 * There are three outcomes. If the envelope cannot be parsed, onFailure gets a fixed text. If
	 * the state is 200, Jackson converts the body into responseClass and onSuccess gets it, or
	 * null when there is no body. Any other state passes the server's message to onFailure. For
	 * example, {"state":200,"body":null} calls onSuccess(null, tag).
	 */
	public void parseResponse(String response) {
		D_BaseMessageModel model = (D_BaseMessageModel) JsonUtil.parseJson(response,
				D_BaseMessageModel.class, false);
		if (model == null) {
			callback.onFailure("获取数据信息失败");
		} else if (model.getState() == 200) {
			callback.onSuccess(model.getBody() == null ? null
					: new ObjectMapper().convertValue(model.getBody(), responseClass), tag);
		} else {
			callback.onFailure(model.getMessage());
		}
	}
}
