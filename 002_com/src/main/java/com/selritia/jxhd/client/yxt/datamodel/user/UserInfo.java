/*
 * Holds the signed-in user's profile, classes, children, subjects and feature flags, and saves the
 * whole object with Java serialization to a cache file named after the user id. saveUserInfo
 * copies the shared BaseService.stateCode into the object and records Global.WebServerPath in the
 * "UserInfo" preferences. readUserInfo reverses this: it finds the file through the "rightUserId"
 * preference, rejects it when the stored server path differs, then pushes the restored values into
 * UserInfoService static fields and starts StateService. setUserType folds two incoming type codes
 * into the teacher type and marks the user as principal.
 */
package com.selritia.jxhd.client.yxt.datamodel.user;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.SharedPreferences;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.aes.AES;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
	/**
	 * Kept fixed so cache files written earlier still deserialize; changing it makes readObject
	 * fail, and readUserInfo then returns null.
	 */
	private static final long serialVersionUID = 1846295751502836085L;
	private long userId;
	private String username;
	private int userType;
	private long schoolId;
	private String photoUrl;
	private List<Department> classList;
	private int classCount;
	private List<Children> childrenList;
	private int childrenCount;

	private List<Subject> subjectList;
	private int subjectCount;
	private String stateCode;
	
	private String globalWebServerPath;
	/**
	 * Set to true by setUserType for codes 10 and 30; nothing in this class sets it back to false.
	 */
	public boolean isPrincipal = false;
	
	public int getSubjectCount() {
		return subjectCount;
	}

	public void setSubjectCount(int subjectCount) {
		this.subjectCount = subjectCount;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<Subject> subjectList) {
		this.subjectList = subjectList;
	}

	public List<Children> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<Children> childrenList) {
		this.childrenList = childrenList;
	}

	public List<Department> getClassList() {
		return classList;
	}

	public void setClassList(List<Department> classList) {
		this.classList = classList;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		// Codes 10 and 30 are stored as 40, the Teacher value, so getUserType never returns them;
		// for example setUserType(30) leaves userType 40 with isPrincipal and powerSchoolNotice
		// both true.
		if (userType == 10 || userType == 30) {
			this.isPrincipal = true;
			this.userType = 40;
			this.powerSchoolNotice = true;
		} else {
			this.userType = userType;
		}
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

	public int getClassCount() {
		return classCount;
	}

	public void setClassCount(int classCount) {
		this.classCount = classCount;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	/** 头像：已下载的头像图片，没有时为默认头像 */
	public Drawable getPhoto() {
		// Looks up the bitmap by photoUrl only; when the cache has none, the bundled portrait
		// drawable is returned instead.
		Bitmap bitmap = Utils.loadBitmapFromImageCache(photoUrl);
		Resources res = ApplicationUtils.getAppInstance().getResources();
		return bitmap == null ? res.getDrawable(R.drawable.portrait) : new BitmapDrawable(res, bitmap);
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String telephones = ",";

	/**
	 * User type codes compared with userType; setUserType maps codes 10 and 30 onto Teacher.
	 */
	public static final int Student = 50;
	public static final int Teacher = 40;
	public static final int Parent = 60;
	public static final int Temporary = 70;

	public String sign = "";
	public String userTitle = "";
	public boolean smsSign = false;
	public String platformId = "";
	public boolean powerSchoolNotice = false;
	public boolean isModifyTelephoneNumber = false;
	public boolean isShowAdvertise = false;
	public boolean hasPhotoActivity = false;
	public boolean isAcceptPushMsg = true;
	/**
	 * 清空数据
	 */
	public void clear() {
		// Each list is emptied before the field is dropped, so a caller still holding a list from
		// a getter also sees it empty; the count fields are not touched.
		try {
			if (childrenList != null)
				childrenList.clear();
			if (classList != null)
				classList.clear();
			if (subjectList != null)
				subjectList.clear();
			this.childrenList = null;
			this.classList = null;
			this.subjectList = null;
		} catch (Exception ex) {
			Log.e("UserInfo", ex.getMessage(), ex);
		}
	}

	public UserInfo getSerializableUserInfo() {
		// Returns this same instance, not a copy.
		return this;
	}

	public void saveUserInfo() {
		try {
			SharedPreferences sharePref = ApplicationUtils.getAppInstance()
					.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			// Copies the process-wide state code into the object so readUserInfo can restore
			// BaseService.stateCode from the file.
			this.setStateCode(BaseService.stateCode);
			File cacheDir = ApplicationUtils.getAppInstance().getCacheDir();
			// The file name is the user id alone, so each user id has one cache file and saving
			// again replaces it.
			File userFile = new File(cacheDir, String.valueOf(this.userId));
			if (userFile.exists()) {
				userFile.delete();
			}
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(userFile));
			// The whole object graph is written, so Department, Children and Subject must also be
			// Serializable, or writeObject throws and the error is only logged.
			oos.writeObject(this);
			oos.flush();
			oos.close();
			// Written after the file, so a failed write leaves the previous server path in place;
			// commit writes synchronously.
			sharePref.edit().putString("WebServer", Global.WebServerPath)
					.commit();
		} catch (Exception ex) {
			Log.e("UserInfo", ex.getMessage(), ex);
		}
	}
	
	public static  UserInfo readUserInfo() {
		UserInfo info = null;
		try {
			SharedPreferences sharePref = ApplicationUtils.getAppInstance()
					.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			File cacheDir = ApplicationUtils.getAppInstance().getCacheDir();
			// The file is found through the rightUserId preference, not a field; with no stored id
			// the name is "0".
			File userFile = new File(cacheDir, String.valueOf(sharePref.getLong("rightUserId", 0)));
			if (userFile.isFile() && userFile.exists()) {
				// cached data belongs to another server: discard it
				if(!Global.WebServerPath.equals(sharePref.getString("WebServer", ""))) {
					if(userFile.exists()) {
						userFile.delete();
					}
				}else {
				FileInputStream fis = new FileInputStream(userFile);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					// A corrupt file or a class mismatch throws here; the catch below turns it
					// into a null result and leaves the file in place.
					info = (UserInfo) ois.readObject();
				} finally {
					fis.close();
				}
				// Restores the shared state code that saveUserInfo stored.
				BaseService.stateCode = info.getStateCode();
				
				UserInfoService.currentUserInfo = info;
				UserInfoService.UserName = sharePref.getString("rightUsername", "");
				// The password is kept AES-encrypted under its own preference key and decrypted
				// here.
				UserInfoService.Password = AES.decrypt(sharePref.getString("rightPassword", ""));
				if(info!=null){
					UserInfoService.isShowAdvertise = info.isShowAdvertise;
					UserInfoService.hasPhotoActivity = info.hasPhotoActivity;
					UserInfoService.platformId = info.platformId;
					// Runs only after currentUserInfo, the credentials and the flags above have
					// been assigned.
					new UserInfoService().initByUserInfo();
					StateService.start();
				}
			}
			}
		} catch (Exception ex) {
			Log.e("UserInfo save", ex.getMessage(), ex);
			// Any exception gives null, even when some UserInfoService fields were already set
			// above.
			info = null;
		}
		return info;
	}
	
	public static void removeUserInfo() {
		try {
			SharedPreferences sharePref = ApplicationUtils.getAppInstance()
					.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			File cacheDir = ApplicationUtils.getAppInstance().getCacheDir();
			// Only the cache file is deleted; the preference keys stay as they are.
			File userFile = new File(cacheDir, String.valueOf(sharePref.getLong("rightUserId", 0)));
			if(userFile.exists()) {
				userFile.delete();
			}
		} catch (Exception e) {
			Log.e("UserInfo save", e.getMessage(), e);
		}
	}
	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getGlobalWebServerPath() {
		return globalWebServerPath;
	}

	public void setGlobalWebServerPath(String globalWebServerPath) {
		this.globalWebServerPath = globalWebServerPath;
	}
}
