/*
 * Collects assorted server calls for the main panel: the system-message timeline, unread counts
 * and read marking, feedback, sharing, server time, advertisements, push settings and teacher
 * points. The request methods build a HashMap keyed by "CMD" and post it through Transport or
 * TransportUpdateUtils. Most of them validate the reply with checkValid and judge writes with
 * isAddSuccess. A few parse the raw reply with JSONTokener and check ResultState themselves. The
 * only state is serverTime, a cache shared by all instances and guarded by the class lock.
 * Failures are logged and become null, false or defaults, and only some methods also call
 * handleException.
 */
package com.selritia.jxhd.client.yxt.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.common.SysMsgOpenUtils;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.system.Advertise;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PanelService extends BaseService {

	/**
	 * Cached server time. It is empty until the first successful fetch and shared across instances
	 * because it is static.
	 */
	private static String serverTime = "";
	/**
	 * 获取公告(系统消息)列表-PS-21001
	 */
	public static final int sysMsgListCmd = 21001;

	/**
	 * 系统消息列表(时间轴)-21001
	 * 
	 * @param msgKeys
	 *            消息类型, 逗号分隔
	 * @return null when the request fails
	 */
	public PageData getSysMsgList(String msgKeys, int pageSize, int pageIndex) {
		PageData pageData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", sysMsgListCmd);
			// Messages are scoped to the currently selected class.
			map.put("DepartmentId", UserInfoService.CurrentClassId);
			map.put("MsgKey", msgKeys);
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageIndex);
			JSONObject json = checkValid(Transport.doPost(map));
			JSONArray array = json.getJSONArray("List");
			// Parsing of each timeline entry is delegated to CircleService.readSysMsgFromJson, and
			// one bad entry is logged and skipped.
			CircleService circleService = new CircleService();
			pageData = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					pageData.getList().add(circleService.readSysMsgFromJson(array.getJSONObject(i)));
				} catch (Exception ex) {
					Log.e("PanelService", ex.getMessage(), ex);
				}
			}
			// The total comes from the server's "Count" with 0 as the default, independent of how
			// many entries parsed.
			pageData.setRecordCount(json.optInt("Count"));
		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}

	// =======================================新增反馈的处理开始==========================================
	/**
	 * 
	 * 
	 * @功能说明: 建议反馈
	 * @param content
	 * @return Boolean
	 */
	public Boolean submitContent(String content) {
		Boolean ret = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "20801");
			map.put("Content", content);
			JSONObject json = checkValid(Transport.doPost(map));
			 // ret stays false if the post or the validity check throws.
			 ret = isAddSuccess(json);
		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			handleException(e);
		}
		return ret;
	}

	// =======================================新增反馈的处理结束==========================================
	// =======================================新增分享到微博的处理开始==========================================
	/**
	 * 
	 * 
	 * @功能说明: 提交用户分享到微博
	 * @return Boolean
	 */
	public Boolean submitWeibo() {
		Boolean result = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "20804");

			JSONObject json = checkValid(Transport.doPost(map));
			result = isAddSuccess(json);
		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	// =======================================新增分享的处理结束==========================================

	// =======================================新增分享信息的处理开始==========================================
	/**
	 * 
	 * 
	 * @功能说明: 获取分享信息
	 * @return ret[0]=分享内容, ret[1]=目标url, ret[2]=图片url的地址
	 */
	public String[] getShareContent() {
		final String appName = ApplicationUtils.getAppInstance().getString(R.string.app_main);
		String[] mResultString = new String[3];
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 20806);
			// This reply goes through TransportUpdateUtils, which returns a JSONObject directly
			// without checkValid, and each field defaults to an empty string.
			JSONObject json = TransportUpdateUtils.doPost(map);
			mResultString[0] = json.optString("Message", "");
			mResultString[1] = json.optString("TargetUrl", "");
			mResultString[2] = json.optString("ImageUrl", "");

		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			handleException(e);
		}
		// If the request threw, the array entries are still null, and TextUtils.isEmpty treats
		// null as empty, so the message falls back to the share_content resource.
		if (TextUtils.isEmpty(mResultString[0])) {
			mResultString[0] = ApplicationUtils.getAppInstance().getString(R.string.share_content);
		}
		// When the app_main name differs from the fixed name, every occurrence of that fixed name
		// in the message is replaced with the app's own name.
		if (!appName.equals("翼校通")) {
			mResultString[0] = mResultString[0].replaceAll("翼校通", appName);
		}
		// Any target or image value that Tools.isHttpUrl rejects is replaced with a fixed default
		// address; the target default carries Global.serverName as a query parameter.
		if (!Tools.isHttpUrl(mResultString[1])) {
			mResultString[1] = "http://203.0.113.16/b2app/index.html?OpenApp=false&Platformkey=" + Global.serverName;
		}
		if (!Tools.isHttpUrl(mResultString[2])) {
			mResultString[2] = "http://cdn.portal.example/images/yxt_introduce.jpg";
		}
		return mResultString;
	}

	// =======================================获取分享信息的处理结束==========================================

	// =======================================获取服务器时间的处理开始==========================================
	/**
	 * 
	 * 获取时间
	 */
	public String getServerTime(boolean refresh) {
		String ret = null;
		try {
			// The class lock matches the static cache, so concurrent callers see one fetch. A
			// refresh forces a new request, and a failed request leaves the old cached value in
			// place and returns null.
			synchronized (PanelService.class) {
				if (refresh || TextUtils.isEmpty(serverTime)) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("CMD", "10005");
					JSONObject json = checkValid(Transport.doPost(map));
					// If the reply has no "Time", the cache stays empty and the next call fetches
					// again even without refresh.
					serverTime = json.optString("Time");
				}
				ret = serverTime;
			}
		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			ret = null;
		}

		return ret;
	}

	// =======================================获取服务器时间的处理结束==========================================
	public String getCaller() {
		String caller = "";
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "60202");

			JSONObject json = checkValid(Transport.doPost(map));
			// Returns an empty string on any failure, and handleException is not called here.
			caller = json.optString("Caller", "");
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(), e);
		}
		return caller;
	}

	/**
	 * 各功能的消息提醒
	 * 
	 * @return key = MsgKey, value = 数量
	 */
	public HashMap<String, Integer> getFunctionMsgMap() {
		HashMap<String, Integer> functionMsgMap = null;

		try {

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("DepartmentId", UserInfoService.CurrentClassId);

			map.put("CMD", "21002");

			JSONObject json = checkValid(Transport.doPost(map));

			JSONArray array = json.getJSONArray("List");

			functionMsgMap = new HashMap<String, Integer>();

			int length = array.length();

			for (int i = 0; i < length; i++) {
				try {
					JSONObject jso = array.getJSONObject(i);
					// If the server repeats a MsgKey, the later entry's count overwrites the
					// earlier one.
					functionMsgMap.put(jso.getString("MsgKey"),
							jso.getInt("Count"));
				} catch (Exception ex) {
					Log.e("PanelService", ex.getMessage(), ex);
				}
			}
		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			// null signals failure, so callers can tell it apart from an empty map that means no
			// counts.
			functionMsgMap = null;
		}
		return functionMsgMap;
	}

	/**
	 * 将指定项目消息设为已读
	 * 
	 * @param messageId
	 * @param msgKey
	 * @param senderId
	 * @return
	 */
	public boolean setSysMsgReaded(long messageId, String msgKey, long senderId) {
		boolean isSuccess = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 21004);
			map.put("MsgKey", msgKey);
			map.put("MessageId", messageId);
			map.put("SenderId", senderId);

			JSONObject json = checkValid(Transport.doPost(map));
			isSuccess = isAddSuccess(json);
		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
		}
		return isSuccess;
	}

	/**
	 * 将指定项目消息设为已读(消息id和发送者id都为0), 失败时最多尝试三次
	 * 
	 * @param msgKey
	 * @return
	 */
	public boolean setSysMsgReaded(String msgKey) {
		// The || chain short-circuits: it makes at most three attempts and stops at the first true
		// result.
		return setSysMsgReaded(0, msgKey, 0) || setSysMsgReaded(0, msgKey, 0)
				|| setSysMsgReaded(0, msgKey, 0);
	}
	
	/**
	 * 将消息设为已读（接收广播推送时）
	 * 
	 * @param messageId
	 * @return
	 */
	public void setSysMsgReadedForBroadcast(String messageId) {
		try {
			SharedPreferences sharedPreferences = ApplicationUtils.getAppInstance()
					.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			// The stored user id defaults to 0, which becomes "0" and means no user is stored, so
			// nothing is sent.
			String rightUserId = String.valueOf(sharedPreferences.getLong(
					"rightUserId", 0));

			if (!"0".equals(rightUserId)
					&& !TextUtils.isEmpty(messageId)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CMD", "21006");
				map.put("MessageId", messageId);
				map.put("UserId", rightUserId);
				// Posts to the endpoint without authentication, passing the user id explicitly.
				// The reply is ignored, and failures are only logged.
				Transport.doPost(Global.WebServerPath + "mobile/ActionWithoutAuth.ashx",
						map);
			}
		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
		}
	}

	/**
	 * 获取是否有最新消息 title:"消息类型名称"; content: "消息描述"; count:"消息数量"
	 */
	public HashMap<String, String> getNewMsgMap() {
		HashMap<String, String> hashMap = null;

		try {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "21005");

			map.put("DepartmentId", UserInfoService.CurrentClassId);

			map.put("MsgKey",
					SysMsgOpenUtils.getTimeLineMsgKeyString());

			JSONObject json;
			// With a logged-in user the normal authenticated path is used; otherwise the stored
			// user id is sent to the endpoint without authentication.
			if (UserInfoService.currentUserInfo != null) {
				json = checkValid(Transport.doPost(map));
			} else {
				SharedPreferences sharedPreferences = ApplicationUtils.getAppInstance()
						.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				String rightUserId = String.valueOf(sharedPreferences
						.getLong("rightUserId", 0));
				map.put("UserId", rightUserId);
				json = checkValid(Transport.doPost(Global.WebServerPath
						+ "mobile/ActionWithoutAuth.ashx", map));
			}

			hashMap = new HashMap<String, String>();
			// The map stays empty unless IsShow is true and Count is positive. For example, IsShow
			// true with Count 3 yields count "3", while Count 0 yields an empty map.
			if (json.optBoolean("IsShow", false)) {
				if (json.optInt("Count", 0) > 0) {
					hashMap.put("title", json.optString("Title"));
					hashMap.put("content", json.optString("Content"));
					hashMap.put("count", json.optInt("Count") + "");
				}
			}

		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			hashMap = null;
		}
		return hashMap;
	}

	/**
	 * 获取广告图、点击地址
	 * 
	 * @return
	 */
	public ArrayList<Advertise> getListAdvertise() {
		ArrayList<Advertise> list = null;
		try {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "10023");
			JSONObject json = TransportUpdateUtils.doPost(map);
			JSONArray array = json.getJSONArray("AdImageList");

			list = new ArrayList<Advertise>();
			int length = array.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject jso = array.getJSONObject(i);
					Advertise item = new Advertise();
					item.name = jso.getString("Name");
					item.description = jso.getString("Description");
					item.imageUrl = jso.getString("AdImageUrl");
					item.clickUrl = jso.getString("ClickUrl");
					item.appKey = jso.optString("AppKey", "");
					// The image is downloaded synchronously before the ad is kept. An ad whose
					// image file is not found locally afterwards is dropped, and an outer failure
					// returns null.
					URLConnectionDownloader.download(item.imageUrl);
					if (Utils.isFileLocalExist(item.imageUrl)) {
						list.add(item);
					}
				} catch (Exception ex) {
					Log.e("PanelService", ex.getMessage(), ex);
				}
			}

		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
		}
		return list;
	}

	public boolean setJPushMsgState(boolean flag) {
		boolean ret = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "21007");
			map.put("Flag", flag);

			JSONObject json = checkValid(Transport.doPost(map));
			ret = isAddSuccess(json);

		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * 临时用户登陆消息
	 * 
	 * @return
	 */
	public String getTemporaryUserLoginMsg() {
		String msg = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 10024);

			// This Transport.doPost overload returns raw text, which JSONTokener parses; a reply
			// that is not an object makes the cast throw and the method return null.
			JSONTokener jsonTokener = new JSONTokener(Transport.doPost(map));
			JSONObject json = (JSONObject) jsonTokener.nextValue();

			// A ResultState other than 1 throws UnCatchException, which the catch below turns into
			// a null message.
			if (json.optInt("ResultState") != 1) {
				throw new UnCatchException();
			}

			if (json.optBoolean("IsAlert", false)) {
				// ShowUrl is preferred, then Msg, then an empty string, and only when IsAlert is
				// true; otherwise the result is null.
				msg = json.optString("ShowUrl", json.optString("Msg", ""));
			}

		} catch (Exception e) {
			Log.e("PanelService", e.getMessage(), e);
			msg = null;
		}
		return msg;
	}

	/**
	 * 获取是否有分享过
	 * 
	 * @param definitionNo
	 *            自定义Id
	 * 
	 */
	public boolean hadDoShare(String definitionNo) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 110101);
			map.put("IMEI", Tools.getIMEI());
			if (!TextUtils.isEmpty(definitionNo)) {
				map.put("DefinitionNo", definitionNo);
			}
			// The loop runs for i = 1 and 2, so it makes two attempts. It returns true on the
			// first reply with ResultState 1 and Success true, and exceptions from a single
			// attempt are swallowed.
			for (int i = 1; i < 3; i++) {
				try {
					JSONTokener jsonTokener = new JSONTokener(
							Transport.doPost(map));
					JSONObject json = (JSONObject) jsonTokener.nextValue();
					if (json != null && json.getInt("ResultState") == 1
							&& json.getBoolean("Success")) {
						return true;
					}
				} catch (Exception ex) {
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace("PanelService", e);
			return false;
		}
		return false;
	}

	/**
	 * 获取当前用户的积分及排行榜
	 */
	private Bundle getTeacherIntegral() {
		Bundle mBundle = null;
		try {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 20022);

			// currentUserInfo must be set. A null here throws, and the method returns null.
			map.put("UserId", UserInfoService.currentUserInfo.getUserId() + "");

			JSONTokener jsonTokener = new JSONTokener(Transport.doPost(map));
			JSONObject json = (JSONObject) jsonTokener.nextValue();

			if (json.optInt("ResultState") != 1) {
				throw new UnCatchException();
			}
			mBundle = new Bundle();
			// Integration, Order, UriAddress and AppKey are required, so if any is missing the
			// whole bundle becomes null; Count is optional and defaults to 0.
			mBundle.putInt("integral", json.getInt("Integration"));
			mBundle.putInt("integralSort", json.getInt("Order"));
			mBundle.putInt("count", json.optInt("Count"));
			mBundle.putString("url", json.getString("UriAddress"));
			mBundle.putString("appKey", json.getString("AppKey"));

		} catch (Exception e) {
			Tools.printStackTrace("PanelService", e);
			mBundle = null;
		}
		return mBundle;
	}

	public Bundle getTeacherIntegral3Times() {
		Bundle mBundle = null;
		// Retries up to three times while the result is null and stops at the first non-null
		// bundle.
		for (int i = 0; i < 3; i++) {
			try {
				mBundle = getTeacherIntegral();
				if (mBundle == null) {
					continue;
				}
				break;
			} catch (Exception e) {
				Tools.printStackTrace("PanelService", e);
				mBundle = null;
				break;
			}
		}
		return mBundle;
	}

}
