package com.selritia.jxhd.client.yxt.datamodel.blog;

import java.io.Serializable;

// 日志分类
public class BlogArticleType implements Serializable {
	private static final long serialVersionUID = 1L;

	private long typeId;
	private String name;
	private String description;

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
