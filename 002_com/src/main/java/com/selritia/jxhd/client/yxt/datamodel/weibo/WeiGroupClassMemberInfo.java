/*
 * Holds one class-circle member's profile and circle-specific details as plain mutable fields.
 * Setters fill the fields and getters read them back, with no validation, defaults or derived
 * values. Ids are longs, relationship and userType are raw ints, and all times are unparsed
 * strings, so any formatting or ordering of them happens in the caller. toString joins every field
 * into one line for logging.
 */
package com.selritia.jxhd.client.yxt.datamodel.weibo;

/**
 * 
 * @className：WeiGroupClassMemberInfo
 * 
 * @description:班级圈成员实体类
 */
public class WeiGroupClassMemberInfo {
	private long id;
	private String name;
	private String notedName;
	private String portraitUrl;
	/**
	 * Raw int code; this class declares no constants for its values, so callers must know the
	 * codes themselves.
	 */
	private int relationship;
	private String introduction;
	private long schoolId;
	private String schoolName;
	private String cityName;
	private String areaName;
	private String weiGroupClassNote;
	private String weiGroupClassIdentity;
	/**
	 * Joined and last-talking times are kept as the strings given; nothing here parses them, so
	 * sorting members by time needs the caller to parse first.
	 */
	private String joinedTime;
	private String lastTalkingTime;
	private int userType;

	/** 成员编号 */
	public long getId() {
		return id;
	}

	/** 成员编号 */
	public void setId(long id) {
		this.id = id;
	}

	/** 成员名称 */
	public String getName() {
		return name;
	}

	/** 成员名称 */
	public void setName(String name) {
		this.name = name;
	}

	/** 成员别名 */
	public String getNotedName() {
		return notedName;
	}

	/** 成员别名 */
	public void setNotedName(String notedName) {
		this.notedName = notedName;
	}

	/** 成员头像地址 */
	public String getPortraitUrl() {
		return portraitUrl;
	}

	/** 成员头像地址 */
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	/** 成员与当前用户的关系 */
	public int getRelationship() {
		return relationship;
	}

	/** 成员与当前用户的关系 */
	public void setRelationship(int relationship) {
		// Stores any int unchecked; before any call the field reads 0.
		this.relationship = relationship;
	}

	/** 成员的个性签名 */
	public String getIntroduction() {
		return introduction;
	}

	/** 成员的个性签名 */
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/** 成员学校编号 */
	public long getSchoolId() {
		return schoolId;
	}

	/** 成员学校编号 */
	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	/** 成员学校名称 */
	public String getSchoolName() {
		return schoolName;
	}

	/** 成员学校名称 */
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	/** 成员城市 */
	public String getCityName() {
		return cityName;
	}

	/** 成员城市 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/** 成员区域 */
	public String getAreaName() {
		return areaName;
	}

	/** 成员区域 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/** 成员班级圈备注 */
	public String getWeiGroupClassNote() {
		return weiGroupClassNote;
	}

	/** 成员班级圈备注 */
	public void setWeiGroupClassNote(String weiGroupClassNote) {
		this.weiGroupClassNote = weiGroupClassNote;
	}

	/** 成员班级圈身份 */
	public String getWeiGroupClassidentity() {
		return weiGroupClassIdentity;
	}

	/** 成员班级圈身份 */
	public void setWeiGroupClassidentity(String weiGroupClassidentity) {
		this.weiGroupClassIdentity = weiGroupClassidentity;
	}

	/** 最近加入时间 */
	public String getJoinedTime() {
		return joinedTime;
	}

	/** 最近加入时间 */
	public void setJoinedTime(String lastJoinTime) {
		this.joinedTime = lastJoinTime;
	}

	/** 最近发言时间 */
	public String getLastTalkingTime() {
		return lastTalkingTime;
	}

	/** 最近发言时间 */
	public void setLastTalkingTime(String lastTalkingTime) {
		this.lastTalkingTime = lastTalkingTime;
	}

	/** 用户类型 */
	public int getUserType() {
		return userType;
	}

	/** 用户类型 */
	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public String toString() {
		// Appends all fields in order with no escaping, so a null prints as the text null and a
		// name containing a comma or bracket makes the line ambiguous to split.
		return "WeiGroupClassMemberInfo [id=" + id + ", name=" + name + ", notedName=" + notedName + ", portraitUrl=" + portraitUrl + ", relationship=" + relationship + ", introduction=" + introduction + ", schoolId=" + schoolId + ", schoolName=" + schoolName + ", cityName=" + cityName + ", areaName=" + areaName + ", weiGroupClassNote=" + weiGroupClassNote + ", weiGroupClassIdentity=" + weiGroupClassIdentity + ", joinedTime=" + joinedTime + ", lastTalkingTime=" + lastTalkingTime + ", userType=" + userType + "]";
	}
}
