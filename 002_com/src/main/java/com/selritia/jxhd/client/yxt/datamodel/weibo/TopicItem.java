package com.selritia.jxhd.client.yxt.datamodel.weibo;

/**
 * 微博话题（5032 收藏的话题、5046 热门话题）
 */
public class TopicItem {
	private long id;
	private String name;


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
