package com.selritia.jxhd.client.yxt.datamodel.news;

import java.io.Serializable;

// 通知公告
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String content;
	private String author;
	private String time;
	private String typename;
	public String summary;
	public String imageUrl;
	public String publishOrg;
	public boolean hasAttachment;
	public int commentNum;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
