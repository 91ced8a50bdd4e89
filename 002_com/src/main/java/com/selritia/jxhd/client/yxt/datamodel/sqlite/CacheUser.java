package com.selritia.jxhd.client.yxt.datamodel.sqlite;

import android.util.Log;

import com.selritia.jxhd.client.yxt.util.aes.AES;

import java.util.Date;

/**
 * 登录过的帐号（切换帐号用），密码以 AES 密文保存
 */
public class CacheUser {
	private long id;
	private long userId;
	private String userName;
	private int userType;
	private String imageUrl;
	private String account;
	private String password;
	private String appName;
	private String serverName;
	private Date addTime;

	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public int getUserType() { return userType; }
	public void setUserType(int userType) { this.userType = userType; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getAccount() { return account; }
	public void setAccount(String account) { this.account = account; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public Date getAddTime() { return addTime; }
	public void setAddTime(Date addTime) { this.addTime = addTime; }

	public String getDecryptPassword() {
		return AES.decrypt(password);
	}

	public void print() {
		Log.d("CacheUser", userId + " " + userName + " " + account + "@" + serverName + " " + addTime);
	}
}
