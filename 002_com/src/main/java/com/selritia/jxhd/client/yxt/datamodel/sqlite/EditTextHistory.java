package com.selritia.jxhd.client.yxt.datamodel.sqlite;

import android.util.Log;

import java.util.Date;

/**
 * 输入框的输入历史，按用户与输入框标签 tag 保存
 */
public class EditTextHistory {
	private long id;
	private long userId;
	private String tag;
	private String text;
	private Date addTime;

	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public Date getAddTime() { return addTime; }
	public void setAddTime(Date addTime) { this.addTime = addTime; }

	public void print() {
		Log.d("EditTextHistory", userId + " " + tag + " " + text + " " + addTime);
	}
}
