package com.selritia.jxhd.client.yxt.datamodel.sqlite;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * 一次请求的记录：请求、返回、命令号与状态（HTTP 状态码，异常时为 0）
 */
public class RequestLog implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private long userId;
	private String serverName;
	private String request;
	private String response;
	private int cmd;
	private int state;
	private Date addTime;
	private Date time;

	private RequestLog() {
	}

	public RequestLog(String request, String response, int cmd, int state, long expiryMs) {
		this.request = request;
		this.response = response;
		this.cmd = cmd;
		this.state = state;
		this.addTime = new Date();
		this.time = new Date(addTime.getTime() + expiryMs);
		this.serverName = Global.getServerName();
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

	public int getCmd() {
		return cmd;
	}

	public Date getAddTime() {
		return addTime;
	}

	public boolean isSuccessful() {
		return state == 200;
	}

	/** HTTP 成功而返回的 ResultState 不为 1（或返回无法解析）时，状态记为该结果 */
	public void resetState() {
		if (state != 200) return;
		try {
			int resultState = new JSONObject(response).optInt("ResultState");
			if (resultState != 1) state = resultState;
		} catch (Exception e) {
			state = 0;
		}
	}
}
