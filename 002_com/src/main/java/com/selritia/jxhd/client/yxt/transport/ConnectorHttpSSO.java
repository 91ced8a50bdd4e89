/*
 * Sends GET and POST requests through a single doRequest path. POST bodies come from
 * mapToHttpEntity, and GET parameters are URL-encoded onto the query string by initGetParams. An
 * Authorization entry in the map becomes a request header and is then removed from the map. A 401
 * reply repeats the request once with that entry restored, and any other non-200 status throws
 * IOException. No cookie store is used, and each call builds and shuts down its own client with
 * 20-second timeouts.
 */
package com.selritia.jxhd.client.yxt.transport;

import android.util.Log;

import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求
 */
public class ConnectorHttpSSO {
	/**
	 * Used both as the map key the caller supplies and as the HTTP header name.
	 */
	public static final String authorization = "Authorization";

	private static HttpParams httpParams = new BasicHttpParams();
	// 重试策略
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			// Allows at most two retries. GET does not enclose an entity, so GETs are also retried
			// on IOExceptions other than SSL handshake failures, while POSTs are retried only when
			// the server sent no response.
			if (executionCount < 3) {
				if (exception instanceof NoHttpResponseException)
					return true;// 如果服务器丢掉了连接，那么就重试
				if (exception instanceof SSLHandshakeException)
					return false;// 不要重试SSL握手异常
				HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
				boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
				if (idempotent)
					return true;// 重试如果请求是被认为是幂等的
			}
			return false;
		}
	};

	// Set the timeout in milliseconds until a connection is established.
	// The default value is zero, that means the timeout is not used.
	// 设置连接超时和 Socket 超时，以及 Socket 缓存大小
	static {
		// 20 s connection and read timeouts and an 8192-byte socket buffer, shared by every
		// request.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
	}

	private DefaultHttpClient httpClient;
	/**
	 * Per instance and never reset, so a second 401 on the same instance throws.
	 */
	private boolean timeOutAutoLogin = false;
	private boolean isMultipart = false;

	public ConnectorHttpSSO() {}

	public String doGet(String url) throws Exception {
		return doRequest("GET", url, null);
	}

	public String doGet(String url, HashMap<String, Object> paramsMap) throws Exception {
		return doRequest("GET", url, paramsMap);
	}

	public String doPost(String url, HashMap<String, Object> paramsMap) throws Exception {
		return doRequest("POST", url, paramsMap);
	}

	/**
	 * url
	 * 
	 * @param url 请求地址
	 * @param paramsMap 提交参数
	 * @return
	 * @throws Exception 请求响应状态不是200。
	 */
	private String doRequest(String requestType, String url, HashMap<String, Object> paramsMap) throws Exception {
		try {
			HttpUriRequest httpRequest = null;
			if ("POST".equals(requestType)) {
				HttpPost mHttpPost = new HttpPost(url);
				// A null or empty map sends a POST with no body.
				if (paramsMap != null && !paramsMap.isEmpty()) {
					mHttpPost.setEntity(mapToHttpEntity(paramsMap));
				}
				httpRequest = mHttpPost;
			} else {
				// A null or empty map leaves the URL unchanged.
				HttpGet mHttpGet = new HttpGet(initGetParams(url, paramsMap));
				httpRequest = mHttpGet;
			}

			if (paramsMap != null && paramsMap.containsKey(authorization)) {
				httpRequest.addHeader(authorization, String.valueOf(paramsMap.get(authorization)));
				// JSON Content-Type is added only when there is no body, that is for GET or for a
				// POST with an empty map.
				if (!(httpRequest instanceof HttpEntityEnclosingRequest) || ((HttpEntityEnclosingRequest) httpRequest).getEntity() == null)
					httpRequest.addHeader("Content-Type", "application/json");
				// Mutates the caller's map. Both body builders skip this key anyway, so removing
				// it here only matters for the retry below.
				paramsMap.remove(authorization);
			}
			// 设置超时
			httpClient = new DefaultHttpClient(httpParams);
			httpClient.setHttpRequestRetryHandler(requestRetryHandler);
			log("++请求url：" + url);

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				log("--返回：" + strResult);

				return strResult;
			} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
				/** 未授权时只重试一次 */
				if (timeOutAutoLogin) {
					throw new IOException();
				} else {
					timeOutAutoLogin = true;
					// Puts the header value back into the map, because the repeat builds a
					// brand-new request from the map. The header exists only if the map had the
					// key, so paramsMap is non-null here.
					Header authHeader = httpRequest.getFirstHeader(authorization);
					if (authHeader != null)
						paramsMap.put(authorization, authHeader.getValue());
					this.shutDownClient();
					// The inner call's finally shuts down its own client, and this call's finally
					// then calls shutDownClient again, which swallows any error.
					return doRequest(requestType, url, paramsMap);
				}
			} else {
				throw new IOException();
			}
		} catch (Exception e) {
			Log.e(ConnectorHttpSSO.class.getSimpleName(), e.getMessage(), e);
			throw e;
		} finally {
			this.shutDownClient();
		}
	}

	public void shutDownClient() {
		try {
			// Failures are swallowed, including a null client.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}

	/**
	 * <code>Map<String, Object></code>转换
	 * <code>MultipartEntity</code>
	 * 生成httpEntity，Map<String, Object>中没有File参数就只生成字符串，有file就再传递file文件
	 * 
	 * @param map
	 * @return
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private HttpEntity mapToHttpEntity(Map<String, Object> map) throws JSONException, UnsupportedEncodingException {
		// Same rules as the body builder in ConnectorHttp, except that Authorization is skipped.
		// Multipart parts are named "data" and "Data2", while a form body still uses "request".
		isMultipart = false;
		HttpEntity entity = null;
		HashSet<File> fileSet = new HashSet<File>();
		JSONObject json = new JSONObject();

		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			Object value = entry.getValue();
			if (authorization.equals(entry.getKey()))
				continue;
			if (null == value)
				continue;
			if (value instanceof File) {
				File mEntryFile = (File) value;
				if (mEntryFile.exists() && mEntryFile.isFile()) {
					fileSet.add((File) value);
					isMultipart = true;
				}
				continue;
			} else if (value instanceof HashSet<?>) {
				HashSet<?> mHashSet = (HashSet<?>) value;
				for (Object hashSetObejct : mHashSet) {
					if (hashSetObejct instanceof File) {
						File mEntryFile = (File) hashSetObejct;
						if (mEntryFile.exists() && mEntryFile.isFile()) {
							fileSet.add(mEntryFile);
							isMultipart = true;
						}
					}
				}
			}

			json.put(entry.getKey().toString(), value);
		}

		log("++post请求：" + json.toString());
		if (isMultipart) { // 提交文件
			entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			((MultipartEntity) entity).addPart("data", new StringBody(json.toString(), Charset.forName(HTTP.UTF_8)));
			for (File file : fileSet) {
				((MultipartEntity) entity).addPart("Data2", new FileBody(file));
			}
			log("++请求 文件上专----------------------------：" );
		} else { // 普通提交
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("request", json.toString()));
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		}

		return entity;
	}

	private String initGetParams(String url, Map<String, Object> map) throws JSONException, UnsupportedEncodingException {
		if (map == null || map.isEmpty())
			return url;

		StringBuffer mUrlStr = new StringBuffer(url);

		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			Object value = entry.getValue();
			if (authorization.equals(entry.getKey()))
				continue;
			if (null == value)
				continue;

			// Searches the whole buffer, so a URL that already has a query string gets "&" before
			// its first added parameter.
			if (mUrlStr.indexOf("?") != -1) {
				mUrlStr.append("&");
			} else {
				mUrlStr.append("?");
			}
			mUrlStr.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(value), HTTP.UTF_8));
		}

		log("++get请求：" + mUrlStr.toString());
		url = mUrlStr.toString();

		return url;
	}

	private static void log(String msg) {
		Tools.log_i(ConnectorHttpSSO.class.getSimpleName(), msg);
	}
}
