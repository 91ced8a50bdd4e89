/*
 * A serializable message record that adds sender, delivery mode, state and recipient details to
 * what it inherits from MessageDialog. The private fields use plain getters and setters. The
 * signature options and dialogCount are public fields with defaults that callers read and write
 * directly.
 */
package com.selritia.jxhd.client.yxt.datamodel.message;

import java.io.Serializable;

/**
 * 信息类
 */
public class Message extends MessageDialog implements Serializable{
	//发送方ID
	private long sendId;
	//发送方姓名
	private String senderName;
	//发送方身份
	private long senderId;
	//发送方式
	private String sendMode;
	private String sendType;
	//状态
	private String state;
	//接收对象全称
	private String receiverList;
	private String numberList;
	//消息类型
	private int MessageType;

	//是否要添加签名
	public boolean signAddSenderName = false;
	//默认发件人签名
	public String signSenderName = "";
	//是否要在信息中添加学校名称
	public boolean signAddSchool = false;
	//学校签名位置
	public int signSchoolPosition = 1;
	//是否要添加日期
	public boolean signAddDate = false;

	//是否要添加我的手机号码
	public boolean signAddPhone = false;
	
	/**
	 * Public counter with no accessor, starting at 0.
	 */
	public int dialogCount = 0;
	
	public String getNumberList() {
		return numberList;
	}

	public void setNumberList(String numberList) {
		this.numberList = numberList;
	}
	
	public long getSendId() {
		return sendId;
	}

	public void setSendId(long sendId) {
		this.sendId = sendId;
	}

	/**
	 * Independent of sendId; setting one leaves the other unchanged.
	 */
	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSendMode() {
		return sendMode;
	}

	public void setSendMode(String sendMode) {
		this.sendMode = sendMode;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReceiverList() {
		return receiverList;
	}

	public void setReceiverList(String receiverList) {
		this.receiverList = receiverList;
	}

	public int getMessageType() {
		return MessageType;
	}

	/**
	 * The field name starts with a capital letter while the parameter does not, so the assignment
	 * needs no "this." to pick the field.
	 */
	public void setMessageType(int messageType) {
		MessageType = messageType;
	}

}
