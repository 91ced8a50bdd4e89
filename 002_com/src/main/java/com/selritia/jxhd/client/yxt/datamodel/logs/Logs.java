package com.selritia.jxhd.client.yxt.datamodel.logs;

import java.io.Serializable;

// 日志记录
public class Logs implements Serializable {
	private static final long serialVersionUID = 1L;

	private long logId;
	private String logTitle;
	private String logContent;
	private String logType;
	private String logSendTime;

	public long getLogId() {
		return logId;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public String getLogTitle() {
		return logTitle;
	}

	public void setLogTitle(String logTitle) {
		this.logTitle = logTitle;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getLogSendTime() {
		return logSendTime;
	}

	public void setLogSendTime(String logSendTime) {
		this.logSendTime = logSendTime;
	}
}
