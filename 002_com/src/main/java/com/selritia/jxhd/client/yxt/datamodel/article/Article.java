package com.selritia.jxhd.client.yxt.datamodel.article;

import java.io.Serializable;

// 文章
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String content;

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
}
