package com.selritia.jxhd.client.yxt.datamodel.weibo;

/**
 * 微群或班级（GroupClassCommand 按此顺序读出：5035 列表、5037 详情、5040 搜索）
 */
public class GroupItem {
	private long id;
	private String name;
	private String portraitUrl;
	private int memberCount;
	private int talkingCount;
	private int topicCount;
	private String notice;
	private String introduction;
	private String creatorName;
	private long creatorId;
	private String createTime;
	private boolean joined;

	/** 反序列化结果 Map 中的键 */
	public static String classString() {
		return "GroupItem";
	}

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

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getTalkingCount() {
		return talkingCount;
	}

	public void setTalkingCount(int talkingCount) {
		this.talkingCount = talkingCount;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}
}
