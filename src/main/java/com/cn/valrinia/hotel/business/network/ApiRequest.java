/*
 * Carries a request whose reply is a string, and it also serves as a call builder. The first four
 * constructors make an object Volley can queue: getHeaders, getParams, getBody and
 * getBodyContentType supply what is sent, and parseNetworkResponse and deliverResponse bring the
 * reply back. The context constructor instead collects path, method, params and body through the
 * setters, and execute picks an ApiClient method from the method and whether a body is set.
 * execute never queues this object itself.
 */
package com.cn.valrinia.hotel.business.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Two roles in one class. For ApiClient it is the Volley request that goes on the queue: headers,
 * form params or a UTF-8 body, and a reply read as UTF-8 with its cache headers. For the screens
 * it holds one call (path, method, params, body, listener) and execute sends it through a new
 * ApiClient, which unwraps the server's envelope.
 */
public class ApiRequest<T> extends Request<String> {

	/** The screens' listener: the parsed body (a list when isArray, null without a body), or the error text. */
	public interface ResponseListener<R> {
		void onSuccess(R result);

		void onFailure(String error);
	}

	/**
	 * Receives the decoded reply in deliverResponse; set only by the queueable constructors.
	 */
	private Response.Listener<String> listener;
	private Map<String, String> headers;
	/**
	 * Set only by the constructor taking a Map; getParams returns it.
	 */
	private Map<String, String> formParams;
	private String body;

	private Class<T> responseClass;
	private RequestQueue requestQueue;
	private boolean cacheEnabled;
	private boolean isArray;
	private String path;
	/**
	 * POST unless setMethod changes it.
	 */
	private int requestMethod = Method.POST;
	private HashMap<String, String> params;
	private HashMap<String, String> requestHeaders;
	private String requestBody;
	private ResponseListener responseListener;

	public ApiRequest(int method, String url, String body,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			boolean cache, HashMap<String, String> headers) {
		super(method, url, errorListener);
		this.body = body;
		this.listener = listener;
		this.headers = headers;
		// Volley stores the reply in its cache only when this is true.
		setShouldCache(cache);
	}

	public ApiRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, boolean cache,
			HashMap<String, String> headers) {
		// The cast picks the body constructor, leaving the body null.
		this(method, url, (String) null, listener, errorListener, cache, headers);
	}

	public ApiRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, HashMap<String, String> headers,
			HashMap<String, String> params, boolean cache) {
		// params is a HashMap rather than a String, so this reaches the Map constructor and they
		// go out as form fields.
		this(method, url, params, listener, errorListener, cache, headers);
	}

	public ApiRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			boolean cache, HashMap<String, String> headers) {
		// No body, so getBody falls back to form-encoding formParams.
		this(method, url, (String) null, listener, errorListener, cache, headers);
		this.formParams = params;
	}

	public ApiRequest(Context context, Class<T> responseClass, RequestQueue requestQueue,
			boolean cacheEnabled, boolean isArray) {
		// No url and no error listener; this form is used through execute, which passes the
		// settings to an ApiClient.
		super(Method.POST, null, null);
		this.responseClass = responseClass;
		this.requestQueue = requestQueue;
		this.cacheEnabled = cacheEnabled;
		this.isArray = isArray;
	}

	public void setUrl(String path) {
		this.path = path;
	}

	/** A Volley Request.Method code. */
	public void setMethod(int method) {
		this.requestMethod = method;
	}

	public void setParams(Map<String, String> params, Map<String, String> headers) {
		// Copies into new maps, so later changes to the caller's maps do not alter this call; null
		// stays null.
		this.params = params == null ? null : new HashMap<String, String>(params);
		this.requestHeaders = headers == null ? null : new HashMap<String, String>(headers);
	}

	public void setBody(String body) {
		this.requestBody = body;
	}

	public void setResponseListener(ResponseListener listener) {
		this.responseListener = listener;
	}

	@SuppressWarnings("unchecked")
	public void execute(int tag, boolean showDialog) {
		ApiClient<T> client = new ApiClient<T>(responseClass, requestQueue, cacheEnabled, isArray);
		ResponseCallback<T> callback = new ResponseCallback<T>() {
			@Override
			public void onSuccess(T result) {
				responseListener.onSuccess(result);
			}

			@Override
			public void onFailure(String message) {
				responseListener.onFailure(message);
			}
		};
		// GET and DELETE send params; PUT and every other method send the body when one is set,
		// else the params.
		switch (requestMethod) {
		case Method.GET:
			client.getWithParams(path, callback, params, requestHeaders);
			break;
		case Method.DELETE:
			client.deleteWithParams(path, callback, params, requestHeaders);
			break;
		case Method.PUT:
			if (requestBody != null) {
				client.putBody(path, callback, requestBody, requestHeaders);
			} else {
				client.putForm(path, callback, params, requestHeaders);
			}
			break;
		default:
			if (requestBody != null) {
				client.postBody(path, callback, requestBody, requestHeaders);
			} else {
				client.postParams(path, callback, params, requestHeaders);
			}
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		// Volley receives an empty map rather than null when no headers were given.
		return headers == null ? Collections.<String, String>emptyMap() : headers;
	}

	@Override
	protected Map<String, String> getParams() {
		// Null when no form params were given; Volley then sends no form body.
		return formParams;
	}

	@Override
	public String getBodyContentType() {
		// A set body goes out as UTF-8 JSON; otherwise Volley's form content type is used.
		return body == null ? super.getBodyContentType() : "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		// The body string takes precedence over form params.
		return body == null ? getFormBody() : body.getBytes(StandardCharsets.UTF_8);
	}

	private byte[] getFormBody() {
		try {
			return super.getBody();
		} catch (com.android.volley.AuthFailureError e) {
			// Volley's getBody declares this error; here it becomes an empty request body.
			return null;
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Always decodes as UTF-8, whatever charset the response declares; the parsed cache
		// headers decide how long Volley may reuse the reply.
		return Response.success(new String(response.data, StandardCharsets.UTF_8),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Passes the raw reply string on unchanged.
		listener.onResponse(response);
	}
}
