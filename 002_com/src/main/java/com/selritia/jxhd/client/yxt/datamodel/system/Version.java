package com.selritia.jxhd.client.yxt.datamodel.system;

import java.io.Serializable;

/**
 * The client version the platform offers (LoginService.get, CMD 10004).
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	private int versionCode;
	private String downloadUrl;
	private String webserverPath;
	/** Clients below this version must update. */
	public int minVersionCode;
	/** 更新内容 */
	public String content;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setWebserverPath(String webserverPath) {
		this.webserverPath = webserverPath;
	}
}
