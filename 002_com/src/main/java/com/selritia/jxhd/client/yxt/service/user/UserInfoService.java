/*
 * Loads the signed-in user's profile from the server, parses it into a UserInfo, and publishes
 * that profile as static fields that other code reads, together with the selected class, child and
 * school. init runs the steps in a fixed order: fetch with one retry, pick defaults by user type,
 * apply the selection saved in SPUtil, then have the profile save itself. The remaining methods
 * each send one command through Transport.doPost and read the reply through checkValid: tokens
 * (request, SSO with a 45-minute cache, inline), system-message notifications, function limits and
 * the partner-app menu. Most static getters return only meaningful values after init has
 * succeeded.
 */
package com.selritia.jxhd.client.yxt.service.user;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.system.StartPersonApp;
import com.selritia.jxhd.client.yxt.datamodel.system.FunctionLimit;
import com.selritia.jxhd.client.yxt.datamodel.system.Menun;
import com.selritia.jxhd.client.yxt.datamodel.system.PersonalMenu;
import com.selritia.jxhd.client.yxt.datamodel.user.Children;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.Subject;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 用户Service</p>
 */
public class UserInfoService extends BaseService{

	/**
	 * Set by getUserInfo. Every static helper below reads this field, and several of them return
	 * false when it is null.
	 */
	public static UserInfo currentUserInfo;
	/**
	 * Copied onto each fetched UserInfo and used as the prefix in getPlatformUserId.
	 */
	public static String platformId = "";
	public static String UserName;
	public static String Password;
	/**
	 * Together with CurrentClass, CurrentClassId, CurrentChildren and CurrentChildrenId, this
	 * holds the active selection. initByUserInfo sets defaults and setClass_Children then
	 * overrides them. A field is left at its old value when no matching entry is found.
	 */
	public static long CurrentSchoolId;
	
	public static boolean isCheckFunctionCanUsed = false; // 预留给模块限制使用
	public static boolean isNeedValidateCode = false;
	public static Children CurrentChildren;
	public static Department CurrentClass;
	public static long CurrentClassId;
	public static long CurrentChildrenId;
	// 展现通栏广告开关
	public static boolean isShowAdvertise = false;
	public static boolean hasPhotoActivity = false;
	
	/**
	 * 初始化
	 * @throws Exception
	 */
	public void init() throws Exception {
		// getUserInfo rethrows after its second failure, so the type defaults and the save step
		// run only with a freshly fetched profile.
		getUserInfo();
		initByUserInfo();
		currentUserInfo.saveUserInfo();
	}

	public static boolean isTeacher() {
		// User type 40 is the teacher role (see the toast in initByUserInfo). When no profile is
		// loaded, this returns false.
		return currentUserInfo != null && currentUserInfo.getUserType() == 40;
	}
	
	public static boolean isTemporaryUser() {
		return currentUserInfo != null && currentUserInfo.getUserType() == 70;
	}
	
	/**
	 * 依据UserInfo设定全局变量
	 * @throws Exception
	 */
	public void initByUserInfo() throws Exception{
		// Throws a bare Exception with no message, so callers cannot tell this case apart by its
		// text.
		if(null == currentUserInfo){
			throw new Exception();
		}
		// Type 50 (student) uses the first class and takes itself as the child. Types 60/70
		// (parent/temporary) take the first child and look up that child's class. Type 40
		// (teacher) takes the first class. Any other type sets only the class and its id, not the
		// school.
		switch(currentUserInfo.getUserType()){
		case 50:
			if(currentUserInfo.getClassList().size() > 0){
				CurrentClass = currentUserInfo.getClassList().get(0);
				CurrentClassId = CurrentClass.getDepartmentId();
				CurrentSchoolId = CurrentClass.getSchoolId();
				// A student's own user id serves as the child id, so child-scoped requests carry
				// the same kind of id for students as for parents.
				CurrentChildrenId = currentUserInfo.getUserId();
				Children children = new Children ();
				children.setUserId(CurrentChildrenId);
				children.setName(currentUserInfo.getUsername());
				children.setClassId(CurrentClassId);
				children.setClassName(CurrentClass.getDepartmentName());
				children.setImageUrl(currentUserInfo.getPhotoUrl());
				CurrentChildren=children;
			}else{
				ApplicationUtils.toastMakeText("加载数据失败:学生角色，但没有所在的班");
			}
			break;
		case 60:
		case 70:
			if(currentUserInfo.getChildrenList().size() > 0){
				CurrentChildren = currentUserInfo.getChildrenList().get(0);
				CurrentChildrenId = CurrentChildren.getUserId();
				CurrentClassId = CurrentChildren.getClassId();
				// This is a linear search by id. If no class in ClassList matches the child's
				// ClassId, CurrentClass and CurrentSchoolId keep whatever values they had before.
				for(Department depart:currentUserInfo.getClassList()){
					if(depart.getDepartmentId() == CurrentClassId){
						CurrentSchoolId = depart.getSchoolId();
						CurrentClass = depart;
						break;
					}
				}
			}else{
				ApplicationUtils.toastMakeText("加载数据失败:家长角色，但没有相应的孩子");
			}
			break;
		case 40:
			if(currentUserInfo.getClassList().size() > 0){
				CurrentClass = currentUserInfo.getClassList().get(0);
				CurrentClassId = CurrentClass.getDepartmentId();
				CurrentSchoolId = CurrentClass.getSchoolId();
			}else{
				ApplicationUtils.toastMakeText("加载数据失败:教师角色，但没有所教的班");
			}
			break;
		default:
			if(currentUserInfo.getClassList().size() > 0){
				CurrentClass = currentUserInfo.getClassList().get(0);
				CurrentClassId = CurrentClass.getDepartmentId();
			}
			break;
		
		}
		// This comes before setClass_Children, so the saved selection is read only after SPUtil
		// has been given this user's id.
		SPUtil.setUserSp(currentUserInfo.getUserId());
		setClass_Children();
		CacheDataHttp.initCacheData();
		ThirdUtils.initAliasAndTags();
	}
	public static long getCurrentChildrenId(){
		// Throws NullPointerException if called before a profile is loaded. Students get their own
		// id, parents and temporary users get the selected child, and all other types get 0.
		if(currentUserInfo.getUserType() == 50){
			return currentUserInfo.getUserId();
		}else if(currentUserInfo.getUserType() == 60 || currentUserInfo.getUserType() == 70){
			return CurrentChildrenId;
		}else{
			return 0;
		}
	}
	
	/**
	 * 获取UserInfo，失败时重试一次
	 * @throws Exception
	 */
	private void getUserInfo() throws Exception{
		// i counts attempts. The first failure raises i to 2 and waits 2000 ms, but only when the
		// cause is a ConnectException. The second failure shows a toast and rethrows, so get() is
		// called at most twice.
		int i = 1;
		while(i <= 2){
			try{
				currentUserInfo = get();
				// getItem returns null when parsing fails. In that case this line throws
				// NullPointerException, which counts as a failed attempt just like a network
				// error.
				currentUserInfo.isShowAdvertise = isShowAdvertise;
				currentUserInfo.hasPhotoActivity = hasPhotoActivity;
				currentUserInfo.platformId = platformId;
				break;
			}catch(Exception e){
				if(i < 2){
					if(e instanceof ConnectException){
						Tools.threadSleep(2000);
					}
					i++;
				}else{
					ApplicationUtils.toastMakeTextLong("登录失败！\n原因：加载个人信息出错。");
					throw e;
				}
			}
		}
	}
	
	/**
	 * 获得UserInfo
	 * @throws Exception
	 */
	private UserInfo get() throws Exception {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		// Command 20006 with UserId "0". Whatever checkValid returns is the object parsed by
		// getItem.
		reqMap.put("CMD", "20006");
		reqMap.put("UserId", "0");
		String response = Transport.doPost(reqMap);
		JSONObject jo = checkValid(response);
		UserInfo userInfo = getItem(jo);
		return userInfo;
	}
	
	/**
	 * JSONObject-->UserInfo
	 */
    public UserInfo getItem(JSONObject jo) {
		// Required fields are read with getLong/getString/getInt/getJSONArray. If any one is
		// missing, the outer catch makes the whole result null. Fields read with opt* fall back to
		// the given defaults.
		UserInfo item = null;
		try {
			item = new UserInfo();
			item.setUserId(jo.getLong("UserId"));
			item.setUsername(jo.getString("Name"));
			item.setPhotoUrl(jo.getString("UserFace"));
			item.telephones = jo.getString("Mobiles");
			item.sign = jo.optString("Sign", "");
			item.userTitle = jo.optString("UserTitle", "");
			item.setUserType(jo.getInt("UserType"));
			item.isAcceptPushMsg = jo.optBoolean("IsAcceptPushMsg",true);
			
			JSONArray childrens = jo.getJSONArray("Children");
			// Each count is the array length, taken before any entry is parsed. Bad entries are
			// logged and skipped, so the count can exceed the list size. For example, three
			// Children entries with one lacking "ImageUrl" give a ChildrenCount of 3 but a list of
			// 2.
			int length = childrens.length();
			item.setChildrenCount(length);
			List<Children> list = new ArrayList<Children>();
			for (int i = 0; i < length; i++) {
				try{
					JSONObject temp = childrens.getJSONObject(i);
					Children children = new Children();
					children.setUserId(temp.getLong("UserId"));
					children.setName(temp.getString("Name"));
					children.setClassId(temp.getLong("ClassId"));
					children.setClassName(temp.getString("ClassName"));
					children.setImageUrl(temp.getString("ImageUrl"));
					list.add(children);
				}catch (Exception e) {
					Log.e("UserInfoService", e.getMessage(),e);
				}
			}
			item.setChildrenList(list);

			JSONArray classLists = jo.getJSONArray("ClassList");
			length = classLists.length();
			item.setClassCount(length);
			List<Department> departList = new ArrayList<Department>();
			for (int i = 0; i < length; i++) {
				try{
					JSONObject temp = classLists.getJSONObject(i);
					Department classList = new Department();
					classList.setSchoolId(temp.getLong("SchoolId"));
					classList.setSchoolName(temp.getString("SchoolName"));
					classList.setDepartmentId(temp.getLong("ClassId"));
					classList.setDepartmentName(temp.getString("Name"));
					// IsClassHeader and SchoolType are optional. Every other class field is
					// required, or the entry is dropped.
					classList.setClassMaster(temp.optBoolean("IsClassHeader"));
					classList.schoolType = temp.optString("SchoolType");
					departList.add(classList);
				}catch (Exception e) {
					Log.e("UserInfoService", e.getMessage(),e);
				}
			}
			item.setClassList(departList);

			JSONArray courseList = jo.getJSONArray("CourseList");
			length = courseList.length();
			item.setSubjectCount(length);
			List<Subject> subjectList = new ArrayList<Subject>();
			for (int i = 0; i < length; i++) {
				try{
					JSONObject temp = courseList.getJSONObject(i);
					Subject subject = new Subject();
					subject.setSubjectId(temp.getLong("CourseId"));
					subject.setSubjectName(temp.getString("Name"));
					subject.setClassIds(temp.optString("ClassIds"));
					subjectList.add(subject);
				}catch (Exception e) {
					Log.e("UserInfoService", e.getMessage(),e);
				}
			}
			item.setSubjectList(subjectList);

			// Powers is optional and has its own catch. A malformed Powers object leaves the
			// permission defaults in place instead of discarding the whole profile.
			try {
				JSONObject tempObject=jo.optJSONObject("Powers");
				if (tempObject!=null) {
					item.smsSign=tempObject.optBoolean("SmsSign",false);
					item.isModifyTelephoneNumber=tempObject.optBoolean("EditMobile",false);
					// A powerSchoolNotice value that is already true is kept. Otherwise the
					// server's SchoolNotice value is used, defaulting to false.
					if (!item.powerSchoolNotice) {
						item.powerSchoolNotice=tempObject.optBoolean("SchoolNotice",false);
					}
				}
			} catch (Exception e) {
				Log.e("UserInfoService", e.getMessage(),e);
			}
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
			item = null;
		}
		return item;
	}
    
    /**
     * 设定当前用户
     */
    public void setClass_Children() {
		// Errors here are only logged, so a bad saved selection leaves the defaults from
		// initByUserInfo in place.
		try {
			if (currentUserInfo!=null) {
				if (currentUserInfo.getUserType()==40) {
					// 老师
					long currentClassId =SPUtil.getValue("currentClassId", 0L);
					// A saved id of 0 means nothing was saved. A saved id missing from the current
					// class list changes nothing.
					if (currentClassId != 0&& currentUserInfo!=null&&currentUserInfo.getClassList().size()!=0 ) {
						for (Department temp:currentUserInfo.getClassList()) {
							if (temp.getDepartmentId()== currentClassId) {
								CurrentClassId = temp.getDepartmentId();
								CurrentSchoolId = temp.getSchoolId();
								CurrentClass = temp;
								break;
							}
						}
					}
				}else if(currentUserInfo.getUserType()==60||currentUserInfo.getUserType()==70){
					// 家长or临时用户
					long currentChildId =SPUtil.getValue("currentChildId", 0L);
					// The second loop searches with CurrentClassId. If the saved child is not
					// found, that id is still the default child's class from initByUserInfo.
					if (currentChildId != 0&& currentUserInfo!=null && currentUserInfo.getChildrenList().size()!=0) {
						//当前孩子字段
						for (Children temp:currentUserInfo.getChildrenList()) {
							if (temp.getUserId()==currentChildId) {
								CurrentClassId = temp.getClassId();
								CurrentChildrenId =temp.getUserId();
								CurrentChildren = temp;
								break;
							}
						}
						for (Department temp:currentUserInfo.getClassList()) {
							if (temp.getDepartmentId()== CurrentClassId) {
								CurrentSchoolId = temp.getSchoolId();
								CurrentClass = temp;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
		}
	}
    
    public static String getPlatformUserId(){
    	if(currentUserInfo != null){
    		// The platform prefix followed by the numeric user id. For example, user id 123 gives
    		// platformId + "123".
    		return platformId + String.valueOf(currentUserInfo.getUserId());
    	}else{
    		// Without a profile, the current time in milliseconds is returned, so each call yields
    		// a different value.
    		return String.valueOf(System.currentTimeMillis());
    	}
    }
	/**
	 * 获得系统消息
	 */
	public void getSystemMessage() {
		try {
			Application app = ApplicationUtils.getAppInstance();
			NotificationManager xNotificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE); 
			HashMap<String, Object> hmMap = null;
			// The last handled message id persists in the "systemMessag" preferences, starting at
			// 0, and is sent so the server can reply relative to it.
			SharedPreferences systemPreference = app.getSharedPreferences("systemMessag", 0);
			int messageId = systemPreference.getInt("lastMessageId", 0);
			hmMap = new HashMap<String, Object>();
			hmMap.put("CMD", "60102");
			hmMap.put("id", messageId);
			String response = Transport.doPost(hmMap);
			JSONObject jo = checkValid(response);
			int countMessage = jo.getInt("Count");
			JSONArray list = jo.getJSONArray("List");
			// The loop is bounded by the server's Count, not by List.length(). An index past the
			// end of the list throws inside the per-entry try and is skipped.
			for (int i = 0; i < countMessage; i++) {
				// Each notification id is 60102 plus its index, so entry 0 gets 60102 and entry 1
				// gets 60103. A later call posts to the same ids and replaces earlier
				// notifications at the same positions.
				int temID = 60102+i; 
				try {
					JSONObject temp = list.getJSONObject(i);
					Notification xN=null;
					Bundle bundle = new Bundle();
					bundle.putInt("noticeId", temID);
					bundle.putString("CompPKG", temp.getString("CompPKG").trim());
					bundle.putString("noticeContent", "下载");
					bundle.putString("downLoadUrl", temp.getString("URL").trim());
					
					RemoteViews rViews = new RemoteViews(app.getPackageName(), R.layout.system_message_layout);
					
					rViews.setTextViewText(R.id.notice_content, temp.getString("Message").trim());
					xN = new Notification(R.drawable.icon, "《" + ApplicationUtils.getAppName() + "》消息 ", System.currentTimeMillis());
					xN.contentView = rViews;
					Intent updateIntent = new Intent(app, StartPersonApp.class);
					updateIntent.putExtras(bundle);
					// The request code equals the notification id, and FLAG_UPDATE_CURRENT means a
					// reused id gets the new extras. Opening the notification starts
					// StartPersonApp with the package and download URL.
					PendingIntent updatePendingIntent = PendingIntent.getActivity(app, temID, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					xN.contentIntent = updatePendingIntent;
					xNotificationManager.notify(temID, xN); // 发送通知
					// This runs last in the try, so messageId advances only after the notification
					// has been posted.
					messageId = Integer.valueOf(temp.getString("id").trim());
				} catch (Exception e) {
					Log.e("UserInfoService", e.getMessage(),e);
					// The continue skips the commit below, so a failed entry's id is never saved.
					continue;
				}
				// Progress is committed after each entry, so an interruption mid-list still keeps
				// the ids handled so far.
				systemPreference.edit().putInt("lastMessageId", messageId)
						.commit();
			}

		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
			handleException(e);
		}
	}
	
	/**
	 * Command 10108. An empty string is returned on any failure or when the reply has no token.
	 */
	public String getRequestToken(String appKey) {
		String token = "";
		try {
			HashMap<String, Object> hmMap = new HashMap<String, Object>();
			hmMap.put("CMD", "10108");
			hmMap.put("AppKey", appKey);
			// Non-teachers also send the selected child's id as CUserId.
			if (!UserInfoService.isTeacher()) {
				hmMap.put("CUserId", CurrentChildrenId);
			}
			String response = Transport.doPost(hmMap);
			JSONObject jo = checkValid(response);
			token = jo.optString("RequestToken", "");
			if (TextUtils.isEmpty(token)) {
				ApplicationUtils.toastMakeTextLong("平台返回token为空。");
			}
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
			// UnCatchException is excluded from the generic network-error toast.
			if (!(e instanceof UnCatchException)) {
				ApplicationUtils.toastMakeTextLong(R.string.NETWORK_ERROR);
			}
			token = "";
		}
		return token;
	}

	public String getSSOToken(String appKey,boolean showErrorMsg) {
		String token = "";
		try {
			HashMap<String, Object> hmMap = new HashMap<String, Object>();
			// The command is sent as an integer here, while most other methods in this class send
			// it as a string.
			hmMap.put("CMD", 10109);
			hmMap.put("AppKey", appKey);
			if (!UserInfoService.isTeacher()) {
				hmMap.put("CUserId", CurrentChildrenId);
			}
			String response = Transport.doPost(hmMap);
			JSONObject jo = checkValid(response);
			token = jo.optString("Token", "");
			if (TextUtils.isEmpty(token)) {
				ApplicationUtils.toastMakeTextLong("平台返回token为空。");
			}
			// The token is cached for 1000*60*45 = 2,700,000 ms, which is 45 minutes. This also
			// happens when the token is empty, since that case only raises a toast.
			SPUtil.setValueValidTime("SSOToken", token, (long) (1000*60*45));
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
			if (!(e instanceof UnCatchException) && showErrorMsg) {
				ApplicationUtils.toastMakeTextLong(R.string.NETWORK_ERROR);
			}
			token = "";
		}
		return token;
	}
	public String getSSOTokenWithCache(final String appKey) {
		String token = "";
		try {
			token = SPUtil.getValueValidTime("SSOToken", "");
			// A cached token is returned at once, and a refresh is scheduled with a 1000 delay on
			// a new thread. That refresh passes false, so it never shows the network-error toast.
			if(!TextUtils.isEmpty(token)){
				// 缓存有效时先返回缓存，稍后在后台刷新
				Utils.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								getSSOToken(appKey,false);
							}
						}).start();
					}
				},1000);
			}else{
				// With no cached token, the request is first made without the network-error toast,
				// then repeated once with it. That makes at most two requests.
				token = getSSOToken(appKey,false);
				if(TextUtils.isEmpty(token)){
					token = getSSOToken(appKey,true);
				}
			}
			
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
			token = "";
		}
		return token;
	}
	
	public String getInlineToken(String key){
		String token = "";
		try {
			HashMap<String, Object> hmMap = new HashMap<String, Object>();
			hmMap.put("CMD", "60201");
			// Sends the stored UserName and Password statics as Account and Password, so these
			// must be set before this call.
			hmMap.put("Account", UserName);
			hmMap.put("Password", Password);
			setKey(hmMap,key);
			String response = Transport.doPost(hmMap);
			JSONObject jo = checkValid(response);
			token = jo.optString("Token", "");
			if (TextUtils.isEmpty(token)) {
				ApplicationUtils.toastMakeTextLong("平台返回token为空。");
			}
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
			if (!(e instanceof UnCatchException)) {
				ApplicationUtils.toastMakeTextLong(R.string.NETWORK_ERROR);
			}
			token = "";
		}
		return token;
	}
	
	public HashMap<String, Object> getUserNameAndPwdByToken(String token) {
		HashMap<String, Object> hmMap=null;
		try {
			HashMap<String, Object> hmToken = new HashMap<String, Object>();
			hmToken.put("CMD", 60204);
			hmToken.put("Token", token);
			// This request goes to a separate endpoint under Global.WebServerPath instead of the
			// default one used by Transport.doPost(Map).
			String response=Transport.doPost(Global.WebServerPath+"mobile/ActionWithoutAuth.ashx", hmToken);
			JSONObject jo = checkValid(response);
			// The reply is flattened into a map by Tools.json2Map. Any failure yields null rather
			// than an empty map.
			hmMap=Tools.json2Map(jo);
		} catch (Exception e) {
			Log.e("UserInfoService", e.getMessage(),e);
			hmMap = null;
		}
		return hmMap;
	}

	public String getInlineToken(){
		return getInlineToken("");
	}
	
	private void setKey(HashMap<String, Object> hashMap,String key){
		// Key is added only when checking is enabled and key is non-empty. isCheckFunctionCanUsed
		// returns false, so as written no Key is ever added.
		if(isCheckFunctionCanUsed() && !TextUtils.isEmpty(key)){
			// "active_list" is sent under the name "teacher_classroom". Every other key is passed
			// through unchanged.
			if(key.equals("active_list")){
				hashMap.put("Key", "teacher_classroom");
			}else{
				hashMap.put("Key", key);
			}
		}
	}

	public static boolean isYouer() {
		// Returns false when no class is selected.
		return CurrentClass == null?false:CurrentClass.isYouer();
	}
	
	/**
	 * 获取功能模块限制
	 * 
	 * @return HashMap [msgKey, FunctionLimit]
	 */
	public HashMap<String, FunctionLimit> getFunctionLimit() {
		HashMap<String, FunctionLimit> functionLimitMap = new HashMap<String, FunctionLimit>();
		// When checking is disabled, an empty map is returned without any request being sent.
		if (isCheckFunctionCanUsed()) {
			try {
				HashMap<String, Object> hmMap = new HashMap<String, Object>();
				hmMap.put("CMD", "10022");
				String response = Transport.doPost(hmMap);
				JSONObject jo = checkValid(response);
				JSONArray array = jo.getJSONArray("List");
				int length = array.length();
				for (int i = 0; i < length; i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						FunctionLimit mFunctionLimit = new FunctionLimit();
						mFunctionLimit.msgKey = object.optString("Key");
						mFunctionLimit.isLimit = object.optBoolean("IsLimit",false);
						mFunctionLimit.isAlert = object.optBoolean("IsAlert",false);
						mFunctionLimit.msg = object.optString("Msg");
						// Only entries that limit or alert are kept. Duplicate keys resolve to the
						// last such entry in the list.
						if (mFunctionLimit.isLimit || mFunctionLimit.isAlert) {
							functionLimitMap.put(mFunctionLimit.msgKey,mFunctionLimit);
						}
					} catch (Exception e) {
						Log.e("UserInfoService", e.getMessage(),e);
					}
				}
			} catch (Exception e) {
				Log.e("UserInfoService", e.getMessage(), e);
			}
		}
		return functionLimitMap;
	}
	public static boolean isCheckFunctionCanUsed(){
		return false;
	}
	
	public static boolean isNeedValidateCode(){
		// True only when a profile is loaded, the user is not a teacher, and the static flag is
		// set.
		return currentUserInfo != null && !isTeacher() && isNeedValidateCode;
	}
	
	public static boolean isShowAdvertise(){
		return currentUserInfo != null && isShowAdvertise;
	}
	
	public static boolean ishasPhotoActivity(){
		return currentUserInfo != null && hasPhotoActivity;
	}
	
	/**
	 * 有用户信息且服务状态可用时返回true
	 */
	public static boolean isInline(){
		boolean isLogin = false;
		// A profile persisted on the device is enough to proceed, even when none is in memory.
		if(currentUserInfo != null || UserInfo.readUserInfo() != null){
			StateService stateService = new StateService();
			// Short-circuit evaluation makes the second stateHttp call run only when the first
			// returns false, so the state check gets two attempts.
			if(stateService.stateHttp() || stateService.stateHttp()){
				isLogin = true;
			}
		}
		return isLogin;
	}

	/**
	 * 应用中心 of the older panel (PanelActivity): the partner apps (AppType 1) of the menu list
	 * (CMD 10401). The answer is kept as "personalMenus" for the next start.
	 */
	public ArrayList<PersonalMenu> getPersonalMenus() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", 10401);
		map.put("OsType", 1);
		map.put("VersionName", "4.0");
		String response = Transport.doPost(map);
		JSONObject jo = checkValid(response);
		// The raw response is stored only after checkValid returns, so a reply that makes
		// checkValid throw is not stored.
		ApplicationUtils.readSP.edit().putString("personalMenus", response).commit();
		return getPersonalMenu(jo);
	}

	/**
	 * Parses a reply's List into PersonalMenu entries. Takes a JSONObject, so a reply stored as
	 * "personalMenus" can be handed to it again once parsed.
	 */
	public ArrayList<PersonalMenu> getPersonalMenu(JSONObject jo) throws JSONException {
		ArrayList<PersonalMenu> pms = new ArrayList<PersonalMenu>();
		JSONArray list = jo.getJSONArray("List");
		for (int i = 0; i < list.length(); i++) {
			Menun menu = MenuService.readMenunRecordFromJson(list.getJSONObject(i));
			// Only entries with appType 1 are kept. All other menu types are skipped, and each
			// kept entry has its fields copied from the parsed Menun.
			if (menu.appType != 1) {
				continue;
			}
			PersonalMenu pm = new PersonalMenu();
			pm.category = menu.category;
			pm.appId = menu.appId;
			pm.appName = menu.appName;
			pm.appIcon = menu.appIcon;
			pm.isDesktop = menu.isDesktop;
			pm.appType = menu.appType;
			pm.compCLS = menu.compCLS;
			pm.compPkg = menu.compPkg;
			pm.downloadUrl = menu.downloadUrl;
			pm.sourcePlatform = menu.sourcePlatform;
			pms.add(pm);
		}
		return pms;
	}
}
