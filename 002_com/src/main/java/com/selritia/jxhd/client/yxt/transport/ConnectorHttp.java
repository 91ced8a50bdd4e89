/*
 * Sends POST requests to the server with the parameter map packed into one JSON "request" field,
 * either form-encoded or multipart when real files are attached. Every overload ends in
 * doPost(url, map), which adds the client version, builds the body, picks one of three timeout
 * profiles from marker keys, and creates a fresh client for the call. It decrypts replies from
 * URLs ending in aaction.ashx, and on a ResultState 101 reply it logs in again once and repeats
 * the call. Cookies are shared across instances through the static cookieStore, and every call
 * shuts its client down in finally.
 */
package com.selritia.jxhd.client.yxt.transport;

import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.Cmd;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.aes.AES;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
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
public class ConnectorHttp {
	/**
	 * Marker keys: only their presence matters, the stored value is ignored. The two LONG_TIME
	 * keys are left out of the JSON body, while DEBUG_PARAMS makes doPost throw before anything is
	 * sent.
	 */
	public static final String LONG_TIME_POST = "LONG_TIME_POST";
	public static final String LONG_TIME_UPDATE = "LONG_TIME_UPDATE";
	public static final String DEBUG_PARAMS = "DEBUG_PARAMS";
	/**
	 * Shared by all instances and replaced after each successful reply. When it holds cookies it
	 * is attached to the next client; otherwise the JSESSIONID header built from
	 * BaseService.stateCode is used instead.
	 */
	public static CookieStore cookieStore = null;
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			// HttpClient counts the first attempt as 1, so this allows at most two retries.
			if (executionCount < 3) {
				// Do not retry if over max retry count,
				if (exception instanceof NoHttpResponseException) {
					// Retry if the server dropped connection on us
					return true;
				}
				if (exception instanceof SSLHandshakeException) {
					// Do not retry on SSL handshake exception
					return false;
				}
				HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
				// Every request sent by this class is an HttpPost, which encloses an entity, so
				// here only NoHttpResponseException leads to a retry.
				boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
				if (idempotent) {
					// Retry if the request is considered idempotent
					return true;
				}
			}
			return false;
		}
	};
	private static HttpParams httpParams = new BasicHttpParams();
	private static HttpParams httpParamsForHostFile;
	private static HttpParams httpParamsForUpdate;
	// Set the timeout in milliseconds until a connection is established.
	// The default value is zero, that means the timeout is not used.
	// 设置连接超时和 Socket 超时，以及 Socket 缓存大小
	static {
		// Default profile of 20 s. The host-file profile (30 s) is used for multipart or
		// LONG_TIME_POST, and the update profile (60 s) for LONG_TIME_UPDATE.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);

		httpParamsForHostFile = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParamsForHostFile, 30000);
		HttpConnectionParams.setSoTimeout(httpParamsForHostFile, 30000);
		HttpConnectionParams.setSocketBufferSize(httpParamsForHostFile, 12278);
		HttpClientParams.setRedirecting(httpParamsForHostFile, true);

		httpParamsForUpdate = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParamsForUpdate, 60000);
		HttpConnectionParams.setSoTimeout(httpParamsForUpdate, 60000);
		HttpConnectionParams.setSocketBufferSize(httpParamsForUpdate, 8192);
		HttpClientParams.setRedirecting(httpParamsForUpdate, true);

	}

	private DefaultHttpClient httpClient;
	/**
	 * Until the first 200 reply this holds the default connection-failure text, which is what the
	 * non-200 branch logs.
	 */
	private String strResult = "服务器无法连接，请检查网络";

	private String defaultUrl;
	/**
	 * Set before the first automatic re-login and never reset, so each instance re-logs in at most
	 * once.
	 */
	private boolean timeOutAutoLogin = false;
	/**
	 * Written by mapToHttpEntity, so doPost must build the entity before it chooses the timeout
	 * profile.
	 */
	private boolean isMultipart = false;

	public ConnectorHttp() {
		defaultUrl = Global.WebServerPath + "mobile/action.ashx";
	}

	/**
	 * 进行提交操作。。
	 * 
	 * @param paramsMap 提交参数
	 * @return
	 * @throws Exception
	 */
	public String doPost(HashMap<String, Object> paramsMap) throws Exception {
		// The requestUrl entry stays in the map, so it is also sent inside the JSON body.
		if (paramsMap.get("requestUrl") != null) {
			return doPost(String.valueOf(paramsMap.get("requestUrl")), paramsMap);
		} else {
			return doPost(defaultUrl, paramsMap);
		}
	}

	/**
	 * http post set cmd中的参数，并执行http请求。
	 * 
	 * @param mCmd command
	 * @return
	 * @throws Exception
	 */
	public String doPost(Cmd mCmd) throws Exception {
		return doPost(mCmd.getRequestUrl(defaultUrl), mCmd.getParamsMap());
	}

	/**
	 * url
	 * 
	 * @param url 请求地址
	 * @param paramsMap 提交参数
	 * @return
	 * @throws Exception 请求响应状态不是200。
	 */
	public String doPost(String url, HashMap<String, Object> paramsMap) throws Exception {
		try {
			HttpPost httpRequest = new HttpPost(url);
			// Mutates the caller's map. Because this runs before the entity is built,
			// ClientVersionName ends up in the JSON.
			addDefualtParams(paramsMap);
			httpRequest.setEntity(mapToHttpEntity(paramsMap));
			// Throws before any client is created; finally still calls shutDownClient, which
			// ignores a null or stale client.
			if (paramsMap.containsKey(DEBUG_PARAMS))
				throw new UnCatchException();
			// 文件上传
			if (isMultipart || paramsMap.containsKey(LONG_TIME_POST)) {
				httpClient = new DefaultHttpClient(httpParamsForHostFile);
			} else if (paramsMap.containsKey(LONG_TIME_UPDATE)) {
				httpClient = new DefaultHttpClient(httpParamsForUpdate);
			} else {
				// 设置超时
				httpClient = new DefaultHttpClient(httpParams);
			}
			httpClient.setHttpRequestRetryHandler(requestRetryHandler);

			// cookieStore不为空，重新设置
			if (cookieStore != null && cookieStore.getCookies().size() > 0) {
				httpClient.setCookieStore(cookieStore);
			} else {
				if (BaseService.stateCode != null) {
					httpRequest.setHeader("Cookie", "JSESSIONID=" + BaseService.stateCode);
				}
			}
			log("++请求url：" + url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				// a接口AES解密
				if (isAAction(url)) {
					Tools.debugLog("AES Url = " + url);
					strResult = AES.decrypt(strResult);
				}
				log("--返回：" + strResult);

				// ResultState:101 登录会话过期，自动重新登录一次
				if (strResult.indexOf("\"ResultState\":101") != -1 && !timeOutAutoLogin) {
					// 第一次登录避免重复判断
					timeOutAutoLogin = true;
					boolean bLoginSuccess = LoginService.timeOutAutoLogin();
					if (bLoginSuccess) { // 重新连接
						httpClient.setCookieStore(cookieStore);
						this.shutDownClient();
						// Resends the same map; ClientVersionName is already present, so it is not
						// overwritten.
						return doPost(url, paramsMap);
					} else {
						ApplicationUtils.toastMakeText(R.string.STATE_LOGOUT);
						throw new UnCatchException();
					}
				}

				// Cookies are only kept from replies that reached this point, not from a 101 reply
				// that failed to log in again.
				cookieStore = httpClient.getCookieStore();

				RequestLogUtils.addLog(paramsMap, strResult, httpResponse.getStatusLine().getStatusCode());
				return strResult;
			} else {
				Log.e(ConnectorHttp.class.getSimpleName(), "--返回IOException：" + strResult);
				// Caught below, logged through RequestLogUtils and rethrown to the caller.
				throw new IOException();
			}
		} catch (Exception e) {
			Log.e(ConnectorHttp.class.getSimpleName(), e.getMessage(), e);
			RequestLogUtils.addLog(paramsMap, e);
			throw e;
		} finally {
			this.shutDownClient();
		}
	}

	public void shutDownClient() {
		try {
			// Failures are swallowed, including a null client when no request was ever built.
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
	public HttpEntity mapToHttpEntity(Map<String, Object> map) throws JSONException, UnsupportedEncodingException {
		// Reset on every call. A File value is sent only as a part and never goes into the JSON,
		// and a missing or non-regular file is dropped completely. For example,
		// {"a":1,"img":<existing file>} gives a "request" part {"a":1} plus one "Data" part. If
		// the file does not exist, the same map gives a plain form body.
		isMultipart = false;
		HttpEntity entity = null;
		HashSet<File> fileSet = new HashSet<File>();
		JSONObject json = new JSONObject();

		Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			Object value = entry.getValue();
			if (null == value)
				continue;
			if (ConnectorHttp.LONG_TIME_POST.equals(entry.getKey()))
				continue;
			if (ConnectorHttp.LONG_TIME_UPDATE.equals(entry.getKey()))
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

			// A HashSet value goes into the JSON as well as having its File members attached as
			// parts.
			json.put(entry.getKey().toString(), value);
		}

		log("++请求：" + json.toString());
		if (isMultipart) { // 提交文件
			entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			((MultipartEntity) entity).addPart("request", new StringBody(json.toString(), Charset.forName(HTTP.UTF_8)));
			for (File file : fileSet) {
				((MultipartEntity) entity).addPart("Data", new FileBody(file));
			}
			log("++请求 文件上专----------------------------：" );
		} else { // 普通提交
			// Form body with a single field: request=<json>.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("request", json.toString()));
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		}

		return entity;
	}
	
	private static boolean isAAction(String requestUrl){
		return requestUrl.endsWith("aaction.ashx");
	}

	/**
	 * Each helper ignores a null map.
	 */
	public static void addDebug(Map<String, Object> map) {
		if (map != null)
			map.put(DEBUG_PARAMS, 0);
	}

	public static void addLongTimePost30s(Map<String, Object> map) {
		if (map != null)
			map.put(ConnectorHttp.LONG_TIME_POST, 0);
	}

	public static void addLongTimeUpdate60s(Map<String, Object> map) {
		if (map != null)
			map.put(LONG_TIME_UPDATE, 0);
	}

	private static void log(String msg) {
		Tools.log_i(ConnectorHttp.class.getSimpleName(), msg);
	}

	public static void addDefualtParams(Map<String, Object> map) {
		// A version already supplied by the caller is kept.
		if (map != null && !map.containsKey("ClientVersionName"))
			map.put("ClientVersionName", ApplicationUtils.getVersionName());
	}
}
