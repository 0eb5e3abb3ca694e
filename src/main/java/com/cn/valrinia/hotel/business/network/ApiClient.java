/*
 * Sends HTTP requests through a Volley queue and turns the replies into objects of the given type,
 * or lists of it. Each public method adds the path to a fixed base URL, stores the caller's
 * callback and builds an ApiRequest wired to the two shared listeners. Replies come in a message
 * envelope whose state 200 means success. The envelope body is then mapped with Jackson by
 * parseObject, or the whole text by parseJson. With no connection, the cached reply of the latest
 * request is replayed through the same path.
 */
package com.cn.valrinia.hotel.business.network;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.entity.D_BaseMessageModel;
import com.cn.valrinia.hotel.business.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * callback and currentRequest hold only the latest call's values, and both listeners read them. A
 * new call made before an earlier reply arrives therefore sends that reply's outcome to the new
 * callback.
 */
public class ApiClient<T> {

	private boolean cacheEnabled = true;

	private ApiRequest currentRequest;
	private RequestQueue requestQueue;

	private ResponseCallback<T> callback;

	private DefaultRetryPolicy retryPolicy;

	private Class<T> responseClass;

	/**
	 * When true, results are read as an ArrayList of responseClass instead of a single
	 * responseClass object.
	 */
	private boolean isArray = false;

	public ApiClient(Class<T> responseClass, RequestQueue requestQueue,
			boolean cacheEnabled, boolean isArray) {
		this.responseClass = responseClass;
		this.cacheEnabled = cacheEnabled;
		this.isArray = isArray;
		this.requestQueue = requestQueue;
		// Each request starts with a 2500 ms timeout and uses Volley's default retry count and
		// backoff multiplier. This one policy object is shared by every request that sets it.
		retryPolicy = new DefaultRetryPolicy(2500,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
			// first. Swapping the branches would skip the cache fallback.
			if (error instanceof NoConnectionError) {
				// 如果请求时没有网络,首先读取缓存
				if (cacheEnabled) {
					HotelBusinessApplication.logDebug("d_network---reslut>>>error:"+error.getMessage());
					// Reads the cache entry of the most recent request. A null entry means nothing
					// is stored for it, and the call falls through to the no-network failure.
					Cache.Entry entry = currentRequest.getCacheEntry();
					if (entry != null) {
						// The cached bytes and headers are rebuilt into a NetworkResponse, so the
						// request's own parser yields the same string a live reply would.
						Response response = currentRequest
								.parseNetworkResponse(new NetworkResponse(
										entry.data, entry.responseHeaders));
						HotelBusinessApplication.logDebug("d_network---reslut>>>success1:"+response.result.toString());
						D_BaseMessageModel b = (D_BaseMessageModel) JsonUtil
								.parseJson(response.result.toString(),
										D_BaseMessageModel.class,false);
						// State 200 marks success. Any other state reports the envelope's own
						// message as the failure.
						if(b.getState()==200)
						{
							
							parseObject(b.getBody(), isArray);
						}
						else
						{
							callback.onFailure(b.getMessage());
						}						
					} else {
						callback.onFailure("无网络信号,请检查网络!");
					}
				} else {
					callback.onFailure("无网络信号,请检查网络!");
				}
			} else if (error instanceof TimeoutError) {
				callback.onFailure("请求超时!");
			} else if (error instanceof NetworkError) {
				callback.onFailure("服务器请求失败!");
			} else {
				callback.onFailure("错误的请求!");
			}
		}
	};
	
	/**
	 * 拼接url
	 */
	private String buildQuery(Map<String, String> params) {
		// A null or empty map yields an empty string, so the result can be appended to a URL as it
		// is.
		if (params == null || params.size() == 0) {
			return "";
		}
		StringBuffer queryParams = new StringBuffer();
		queryParams.append("?");
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Entries with null values are skipped. Keys and values are UTF-8 URL-encoded, and
				// HashMap iteration order decides the parameter order.
				if (param.getValue() != null) {
					queryParams.append(URLEncoder.encode(param.getKey(),
							"UTF-8"));
					queryParams.append('=');
					queryParams.append(URLEncoder.encode(param.getValue(),
							"UTF-8"));
					queryParams.append('&');
				}
			}
			// Drops the last character: for {a=1, b=null} the buffer holds ?a=1& and becomes ?a=1.
			// If every value is null, only ? remains and the result is empty.
			queryParams = new StringBuffer(queryParams.substring(0,
					queryParams.length() - 1));

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + "UTF-8");
		}
		return queryParams.toString();
	}

	private Response.Listener<String> responseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			HotelBusinessApplication.logDebug("d_network---reslut>>>success:"+response);
			// Class names are compared by reference. When the target type is the envelope model
			// itself, the whole reply is parsed as it stands instead of being unwrapped.
			if (responseClass.getName() == D_BaseMessageModel.class
					.getName()) {
				// 返回类型本身就是基础消息模型时直接解析
				parseJson(response, isArray);
			} else {
				D_BaseMessageModel b = (D_BaseMessageModel) JsonUtil
						.parseJson(response, D_BaseMessageModel.class,false);
				if (b.getState() == 200) {
					// The envelope body comes back as a generic object, so parseObject serializes
					// it again before mapping it to T.
					parseObject(b.getBody(), isArray);
				} else {
					callback.onFailure(b.getMessage());
				}

			}
		}
	};

	public RequestQueue postBody(String urlString,
			ResponseCallback<T> callback, String params
			,HashMap<String, String> mHeader) {
		// Without a queue, the callback gets an immediate failure and null is returned. Nothing is
		// stored or sent; every public method below does the same.
		if (requestQueue == null) {
			callback.onFailure("初始化失败,请重启APP");
			return null;
		}
		// Storing callback here, and currentRequest below, is what lets the shared listeners reach
		// this call's caller and cache entry.
		this.callback = callback;
		// urlString is appended unchanged to a base that has no trailing slash, so it must carry
		// its own leading separator.
		String url = "https://api.hotel.example"+urlString;
		currentRequest = new ApiRequest(Request.Method.POST, url, params,
				responseListener, errorListener, cacheEnabled,mHeader);
		currentRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(currentRequest);
		return requestQueue;
	}
	
	public RequestQueue get(String urlString,
			ResponseCallback<T> callback,HashMap<String, String> mHeader) {
		if (requestQueue == null) {
			callback.onFailure("初始化失败,请重启APP");
			return null;
		}
		this.callback = callback;
		String url = "https://api.hotel.example"+urlString;
		HotelBusinessApplication.logDebug("d_network---get>>>url:"+url);
		currentRequest = new ApiRequest(Request.Method.GET, url, responseListener,
				errorListener, cacheEnabled,mHeader);
		currentRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(currentRequest);
		return requestQueue;
	}
	
	/**
	 * get请求，使用键值对传入参数
	 */
	public RequestQueue getWithParams(String urlString,
			ResponseCallback<T> callback, HashMap<String, String> params,HashMap<String, String> headers) {
		if (requestQueue == null) {
			callback.onFailure("初始化失败,请重启APP");
			return null;
		}
		this.callback = callback;
		String url = "https://api.hotel.example"+urlString;
		if(params!=null)
			url += buildQuery(params);
		HotelBusinessApplication.logDebug("d_network---get>>>url:"+url);
		// No retry policy is set here or in postParams, so these requests do not use the 2500 ms
		// policy from the constructor.
		currentRequest = new ApiRequest(Request.Method.GET, url,
				responseListener, errorListener, cacheEnabled, headers);
		requestQueue.add(currentRequest);
		return requestQueue;
	}
	
	/**
	 * delete请求，使用键值对传入参数
	 */
	public RequestQueue deleteWithParams(String urlString,
			ResponseCallback<T> callback, Map<String, String> params,HashMap<String, String> headers) {
		if (requestQueue == null) {
			callback.onFailure("初始化失败,请重启APP");
			return null;
		}
		this.callback = callback;
		String url = "https://api.hotel.example"+urlString;
		if(params!=null)
			url += buildQuery(params);
		HotelBusinessApplication.logDebug("d_network---delete>>>url:"+url);
		currentRequest = new ApiRequest(Request.Method.DELETE, url,
				responseListener, errorListener, cacheEnabled, headers);
		currentRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(currentRequest);
		return requestQueue;
	}
	
	/**
	 * post请求，使用键值对传入参数
	 */
	public RequestQueue postParams(String urlString,
			ResponseCallback<T> callback, HashMap<String, String> params,HashMap<String, String> headers) {
		if (requestQueue == null) {
			callback.onFailure("初始化失败,请重启APP");
			return null;
		}
		this.callback = callback;
		String url = "https://api.hotel.example"+urlString;
		if(params!=null)
			url += buildQuery(params);
		HotelBusinessApplication.logDebug("d_network---post>>>url:"+url);
		// params are both appended to the URL as a query string and passed to the request itself.
		// postBody, by contrast, sends a raw string body.
		currentRequest = new ApiRequest(Request.Method.POST, url,
				responseListener, errorListener, headers, params,cacheEnabled);
		requestQueue.add(currentRequest);
		return requestQueue;
	}
	/**
	 * put请求，使用键值对传入参数
	 */
	public RequestQueue putForm(String urlString,
			ResponseCallback<T> callback, Map<String, String> params,HashMap<String, String> headers) {
		if (requestQueue == null) {
			callback.onFailure("初始化失败,请重启APP");
			return null;
		}
		this.callback = callback;
		String url = "https://api.hotel.example"+urlString;
		// Unlike deleteWithParams, the map is not put into the URL but handed to the request.
		currentRequest = new ApiRequest(Request.Method.PUT, url, params,
				responseListener, errorListener,cacheEnabled,
				headers);
		currentRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(currentRequest);
		return requestQueue;
	}
	/**
	 * put请求，使用请求体字符串传入参数
	 */
	public RequestQueue putBody(String urlString,
			ResponseCallback<T> callback, String params
			,HashMap<String, String> mHeader) {
		if (requestQueue == null) {
			callback.onFailure("初始化失败,请重启APP");
			return null;
		}
		this.callback = callback;
		String url = "https://api.hotel.example"+urlString;
		currentRequest = new ApiRequest(Request.Method.PUT, url, params,
				responseListener, errorListener,cacheEnabled,
				mHeader);
		currentRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(currentRequest);
		return requestQueue;
	}
	
	protected void parseObject(Object json, boolean isArray) {
		T obj = null;
		if (json == null) {
			// A null body counts as success with a null result, whereas parseJson treats a null
			// text as failure.
			callback.onSuccess(null);
			return;
		}
		ObjectMapper objectMapper = new ObjectMapper();
		// Ignoring unknown properties lets the reply carry fields that T does not declare without
		// failing the parse.
		objectMapper.getDeserializationConfig().set(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		try {
			if (isArray) {
				// Builds the type ArrayList<responseClass>, so Jackson produces typed elements
				// rather than generic maps.
				JavaType baseType = objectMapper.getTypeFactory()
						.constructParametricType(ArrayList.class, responseClass);
				HotelBusinessApplication.logDebug("d_network---isArray>>>json:"+objectMapper
						.writeValueAsString(json));
				// The body is written back to JSON text and read again. It is serialized up to
				// three times, once each for the log, the emptiness check and the read.
				if(!TextUtils.isEmpty((objectMapper.writeValueAsString(json))))
					obj = objectMapper.readValue(
						objectMapper.writeValueAsString(json), baseType);
			} else {
				HotelBusinessApplication.logDebug("d_network---NotisArray>>>json:"+objectMapper
						.writeValueAsString(json));
				if(!TextUtils.isEmpty((objectMapper.writeValueAsString(json))))
					obj = objectMapper.readValue(
						objectMapper.writeValueAsString(json), responseClass);
			}
			// obj stays null when the text is empty or Jackson reads a JSON null, and either case
			// is reported as failure.
			if (obj != null) {

				callback.onSuccess(obj);
			} else {
				callback.onFailure("获取数据信息失败");
			}
		} catch (Exception e) {
			// Any serialization or mapping error is turned into the generic failure callback
			// instead of being thrown.
			e.printStackTrace();
			callback.onFailure("获取数据信息失败");
		}
	}

	protected void parseJson(String json, boolean isArray) {
		T obj = null;
		if (json == null) {
			callback.onFailure("获取数据信息失败");
			return;
		}
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.getDeserializationConfig().set(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		try {
			if (isArray) {
				JavaType baseType = objectMapper.getTypeFactory()
						.constructParametricType(ArrayList.class, responseClass);
				HotelBusinessApplication.logDebug("d_network---isArray>>>json:"+json);
				if(!TextUtils.isEmpty(json))
					obj = objectMapper.readValue(json, baseType);
			} else {
				HotelBusinessApplication.logDebug("d_network---NotisArray>>>json:"+json);
				if(!TextUtils.isEmpty(json))
					obj = objectMapper.readValue(json, responseClass);
			}
			if (obj != null) {

				callback.onSuccess(obj);
			} else {
				callback.onFailure("获取数据信息失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure("获取数据信息失败");
		}
	}

}
