package com.selritia.jxhd.client.yxt.datamodel.system;

/**
 * 客户端最新版本：版本号、下载地址、最低可用版本与更新说明
 */
public class Version {
	private int versionCode;
	private String downloadUrl;
	private String webserverPath;
	public int minVersionCode;
	public String content;

	public int getVersionCode() { return versionCode; }
	public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getWebserverPath() { return webserverPath; }
	public void setWebserverPath(String webserverPath) { this.webserverPath = webserverPath; }
}
