/*
 * Shared base for the request services: it holds the endpoint paths, the static token, the
 * platform key and the server state code, and the checks that replies go through. A typical call
 * builds a parameter map, posts it, and passes the reply to checkValid. checkValid returns the
 * parsed object only for a success code; otherwise it shows a toast and throws UnCatchException.
 * handleException then shows a message for other failures and skips UnCatchException, whose toast
 * was already shown. isAddSuccess narrows a valid reply to its Success flag, and
 * checkTemporaryUserPermission can answer a listed command locally with a refusal shaped like a
 * server reply.
 */
package com.selritia.jxhd.client.yxt.service;

import com.selritia.jxhd.client.yxt.command.BaseCommand;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseService {

	/** 验证的URL */
	public final static String validateUrl = "ValidateCode.aspx?isSimple=true&k=1&key=";
	public final static String loginUrl = "mobile/login.ashx";
	public final static String registerUrl = "view/register/mobile.html";
	public final static String forgetPasswordUrl = "GetPasswordV3.aspx";
	public final static String versionUrl = "mobile/getVersion.ashx";
	public final static String actionWithoutAuth = "mobile/ActionWithoutAuth.ashx";
	public final static String forgetPassword = "mobile/ForgetPassword.ashx";
	
	public Activity activity = null;

	/**
	 * 需要打开的页面UI的token
	 */
	public static String token = "";
	public static String platformKey = "";
	
	/**
	 * 服务器状态
	 */
	public static String stateCode = null;

	/**
	 * 统一处理异常
	 */
	public static void handleException(Exception ex) {
		// 非公共异常
		if (!(ex instanceof UnCatchException)) {
			// ConnectException and SocketTimeoutException are IOException subclasses, so they must
			// be tested before the IOException branch or they would get its generic message.
			if (ex instanceof PacketParseException) {
				/* 包解析错误 */
				ApplicationUtils.toastMakeTextLong(ex.getMessage());
			} else if (ex instanceof ConnectException) {
				/* 连接不上服务器或服务器拒绝连接 */
				if (Tools.isNetworkAvailable()) {
					ApplicationUtils
							.toastMakeTextLong(R.string.connect_server_refesed);
				} else {
					ApplicationUtils.toastMakeTextLong(R.string.NETWORK_ERROR);
				}
			} else if (ex instanceof SocketTimeoutException) {
				/* 网络超时 */
				ApplicationUtils.toastMakeText(R.string.connect_server_timeout);
			} else if (ex instanceof IOException) {
				/* IO错误 */
				ApplicationUtils.toastMakeText(R.string.STATE_UNKNOW);
			} else {
				ApplicationUtils.toastMakeText(R.string.NETWORK_ERROR);
			}

			// Blocks the calling thread for one second after any of these messages; an
			// UnCatchException skips both the toast and the pause.
			Tools.threadSleep(1000);
		}
	}

	/**
	 * 检测二进制命令应答的结果码（微博 socket 协议）：1 为成功，其余提示后抛出 UnCatchException
	 */
	public static void checkValid(BaseCommand command) throws UnCatchException {
		int state = command.getResultState();
		if (state == BaseCommand.STATE_SUCCESS) {
			return;
		} else if (state == BaseCommand.STATE_LOGOUT) {
			ApplicationUtils.toastMakeText(R.string.STATE_LOGOUT);
		} else if (state == BaseCommand.STATE_LOAD_DATA_ERROR) {
			ApplicationUtils.toastMakeText(R.string.STATE_LOAD_DATA_ERROR);
		} else {
			ApplicationUtils.toastMakeText(R.string.NETWORK_ERROR);
		}
		// Reached for every state other than success, after the toast, so a failed command never
		// returns normally.
		throw new UnCatchException();
	}

	/**
	 * 检测各种状态
	 */
	public static JSONObject checkValid(String jsonStr) throws UnCatchException, JSONException {
		// The reply must be a JSON object; any other top-level value fails the cast.
		JSONObject jo = (JSONObject) new JSONTokener(jsonStr).nextValue();
		// optInt gives 0 when ResultState is absent, which falls through to the generic network
		// message.
		int resultState = jo.optInt("ResultState");
		if (resultState == 1) {
			return jo;
		} else if (resultState == 101) {
			// 在其它地方登录，请重新登录
			ApplicationUtils.toastMakeText(R.string.STATE_LOGOUT);
		} else if (resultState == 102 || resultState == 204) {
			// 权限不足
			final String errorMsg = jo.optString("Name");
			if (TextUtils.isEmpty(errorMsg)) {
				ApplicationUtils
						.toastMakeText(R.string.STATE_LOAD_DATA_ERROR);
			} else {
				Utils.runOnUiThread(
			            new Runnable()
			            {
			                public void run()
			                {
			                    Toast.makeText(ApplicationUtils.getAppInstance(), errorMsg, Toast.LENGTH_LONG).show();
			                }
			            });
			}
		} else if (resultState == 999) {
			// IO Exception
			ApplicationUtils.toastMakeText(R.string.STATE_UNKNOW);
		} else {
			ApplicationUtils.toastMakeText(R.string.NETWORK_ERROR);
		}

		throw new UnCatchException();
	}

	public boolean isAddSuccess(JSONObject jo) {
		boolean result = false;

		try {
			if (jo != null) {
				// Both conditions must hold, and a missing key makes getInt or getBoolean throw,
				// which counts as failure; for example ResultState 1 with Success false gives
				// false.
				if (jo.getInt("ResultState") == 1 && jo.getBoolean("Success")) {
					result = true;
				}
			}
		} catch (JSONException e) {
			result = false;
		}

		return result;
	}

	public boolean isAddSuccess(JSONObject jo, Cmd mCmd) {
		boolean result = isAddSuccess(jo);
		if (result) {
			// Cached responses for mCmd's dependency are dropped only after a confirmed success;
			// mCmd is not used on failure.
			CacheDataHttp.removeCacheData(mCmd.getDependency());
		}
		return result;
	}
	
	public static boolean isAddSuccess(String string) throws UnCatchException, JSONException {
		// checkValid returns only when ResultState is 1 and throws otherwise, so jo is never null
		// here and the outcome rests on Success.
		JSONObject jo = checkValid(string);

		boolean result = false;
		try {
			if (jo != null) {
				if (jo.getInt("ResultState") == 1 && jo.getBoolean("Success")) {
					result = true;
				}
			}
		} catch (JSONException e) {
			result = false;
		}

		return result;
	}
	/**
	 * Commands refused by checkTemporaryUserPermission; the set is filled once, on the first call.
	 */
	private static HashSet<String> limitCmd;
	/**
	 * 临时用户权限
	 */
	public static JSONObject checkTemporaryUserPermission(
			HashMap<String, Object> paramsMap) {
		JSONObject result = null;
		try {
			// The command set is built lazily on first call, under the class lock.
			synchronized (BaseService.class) {
			if (limitCmd == null) {
				limitCmd = new HashSet<String>();

				limitCmd.add("20101");
				limitCmd.add("20104");
				limitCmd.add("20603");
				limitCmd.add("20605");
				limitCmd.add("20607");
				limitCmd.add("20622");
				limitCmd.add("20701");
				limitCmd.add("20708");
				limitCmd.add("20902");
				limitCmd.add("20904");
				limitCmd.add("21101");
				limitCmd.add("21102");
				limitCmd.add("21105");
				limitCmd.add("30402");
				limitCmd.add("30405");
				limitCmd.add("30407");
				limitCmd.add("30461");
				limitCmd.add("30459");
				limitCmd.add("30507");
				limitCmd.add("30504");
				limitCmd.add("30502");
				limitCmd.add("40109");
				limitCmd.add("20607");
				limitCmd.add("21034");
			}
			}
			
			Object obj = paramsMap.get("CMD");
			if (obj != null) {
				// String.valueOf lets a numeric CMD match too, so Integer 20902 becomes "20902".
				String cmd = String.valueOf(obj);
				if (!TextUtils.isEmpty(cmd) && limitCmd.contains(cmd)) {
					// Reply for a blocked command: ResultState 1 passes checkValid and Success
					// false makes isAddSuccess report failure. A null result means the command is
					// not blocked.
					result = new JSONObject();
					result.put("ResultState", 1);
					result.put("Success", false);
					result.put("CMD", cmd);
					Tools.temporaryUserNoPermissionMsg();
					Tools.threadSleep(1000);
				}
			}
		} catch (Exception ex) {
			Tools.printStackTrace("BaseService", ex);
			// On any exception the method returns null, the same answer as for an allowed command.
			result = null;
		}
		return result;
	}

	public static int getStateCode() {
		// Returns the length of the state code text, not a parsed number, and 0 when none is set.
		return stateCode == null ? 0 : stateCode.length();
	}
}
