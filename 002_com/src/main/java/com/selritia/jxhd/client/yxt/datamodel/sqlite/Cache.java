package com.selritia.jxhd.client.yxt.datamodel.sqlite;

import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.util.Date;

/**
 * 请求的缓存结果，到期时间 time 之后不再使用
 */
public class Cache {
	private long id;
	private long userId;
	private String request;
	private String response;
	private Date time;

	private Cache() {
	}

	public Cache(String request, String response, long expiryMs) {
		this.request = request;
		this.response = response;
		this.time = new Date(System.currentTimeMillis() + expiryMs);
		if (UserInfoService.currentUserInfo != null) {
			this.userId = UserInfoService.currentUserInfo.getUserId();
		}
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}
}
