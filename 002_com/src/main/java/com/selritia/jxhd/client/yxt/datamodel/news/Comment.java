package com.selritia.jxhd.client.yxt.datamodel.news;

import java.io.Serializable;

// 通知的评论
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String comtext;
	private long commentmanid;
	private String commentman;
	private String commenttime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getComtext() {
		return comtext;
	}

	public void setComtext(String comtext) {
		this.comtext = comtext;
	}

	public long getCommentmanid() {
		return commentmanid;
	}

	public void setCommentmanid(long commentmanid) {
		this.commentmanid = commentmanid;
	}

	public String getCommentman() {
		return commentman;
	}

	public void setCommentman(String commentman) {
		this.commentman = commentman;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}
}
