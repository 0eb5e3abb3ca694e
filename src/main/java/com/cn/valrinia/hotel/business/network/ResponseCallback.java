package com.cn.valrinia.hotel.business.network;

/**
 * ApiClient's callback: the parsed body (null when the server sent none), or the error text.
 */
public interface ResponseCallback<T> {
	/**
	 * result is null when the reply had no body, so check it before use.
	 */
	void onSuccess(T result);

	void onFailure(String message);
}
