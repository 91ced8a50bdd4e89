package com.selritia.jxhd.client.yxt.datamodel.weibo;

/**
 * 关注分组标签（5041）：首页按标签筛选微博，个人主页把用户分到某组
 */
public class GroupTag {
	private final long id;
	private final String name;

	public GroupTag(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
