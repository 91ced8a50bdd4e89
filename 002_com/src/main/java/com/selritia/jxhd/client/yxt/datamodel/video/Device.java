package com.selritia.jxhd.client.yxt.datamodel.video;

import java.io.Serializable;

/**
 * 监控设备 (CMD 40201)。
 */
public class Device implements Serializable {
	private static final long serialVersionUID = 1L;
	private long deviceId;
	private String deviceName;
	private String username;
	private String password;
	private String ip;

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}


}
