package com.selritia.jxhd.client.yxt.datamodel.blog;

import java.io.Serializable;

// 日志的留言
public class BlogLeaveWord implements Serializable {
	private static final long serialVersionUID = 1L;

	private long messageId;
	private long relationId;
	private String content;
	private long adderId;
	private String adderName;
	private String addTime;

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getRelationId() {
		return relationId;
	}

	public void setRelationId(long relationId) {
		this.relationId = relationId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAdderId() {
		return adderId;
	}

	public void setAdderId(long adderId) {
		this.adderId = adderId;
	}

	public String getAdderName() {
		return adderName;
	}

	public void setAdderName(String adderName) {
		this.adderName = adderName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
