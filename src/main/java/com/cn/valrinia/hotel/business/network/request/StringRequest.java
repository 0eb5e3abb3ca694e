/*
 * Sends a caller-supplied string as the body of a PUT request through BaseRequest, expecting a
 * String response.
 */
package com.cn.valrinia.hotel.business.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cn.valrinia.hotel.business.network.BaseRequest;

public class StringRequest extends BaseRequest<String> {
	private String requestBody;

	public StringRequest(Context context, RequestQueue requestQueue,
			Class<String> responseClass, boolean sign, boolean validateSign) {
		super(context, requestQueue, responseClass, sign, validateSign);
	}

	@Override
	protected int getMethod() {
		return Request.Method.PUT;
	}

	/**
	 * This method and parseResponse only delegate to BaseRequest, leaving its behaviour unchanged.
	 */
	@Override
	public void setCallback(ResultCallback<String> callback) {
		super.setCallback(callback);
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * Returns whatever setRequestBody last stored, or null if it was never called.
	 */
	@Override
	protected String getRequestBody() {
		return requestBody;
	}

	@Override
	public void parseResponse(String response) {
		super.parseResponse(response);
	}

}
