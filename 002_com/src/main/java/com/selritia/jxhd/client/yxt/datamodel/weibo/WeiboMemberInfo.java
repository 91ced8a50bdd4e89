/*
 * Holds one member's profile as seen in the microblog circle: identity, school and location,
 * class-circle details, and counts of follows, fans, posts, topics and favorites. Each is a plain
 * field with a getter and setter. Static constants declare integer codes for gender and for follow
 * relationships. Setters accept any int, so values outside those sets, and negative counts, are
 * stored as given.
 */
package com.selritia.jxhd.client.yxt.datamodel.weibo;

/**
 * 
 * @className：WeiboMemberInfo
 * 
 * @description:微圈成员实体类
 */
public class WeiboMemberInfo {
	private long id;
	private String name;
	private String notedName;
	private String portraitUrl;
	private int relationship;
	private long schoolId;
	private String schoolName;
	private String intro;
	private String city;
	private String area;
	private String weiGroupClassNote;
	private String weiGroupClassIdentity;
	private String joinedTime;
	private String lastTalkingTime;
	private int userType;
	/**
	 * 性别
	 */
	private int gender;
	/**
	 * 关注数
	 */
	private int attendtionCount;
	/**
	 * 粉丝数
	 */
	private int fansCount;
	/**
	 * 微博数
	 */
	private int weiboCount;
	/**
	 * 话题数
	 */
	private int topicCount;
	/**
	 * 收藏的微博数
	 */
	private int favoritedWeiboCount;

	/**
	 * Returns the raw code. Compare it with UNKOWN_GENDER, FEMALE or MALE rather than assuming an
	 * order, since here FEMALE is 1 and MALE is 2.
	 */
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Counts are plain ints with no bounds checks; each reads 0 until it is set.
	 */
	public int getAttendtionCount() {
		return attendtionCount;
	}

	public void setAttendtionCount(int attendtionCount) {
		this.attendtionCount = attendtionCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getWeiboCount() {
		return weiboCount;
	}

	public void setWeiboCount(int weiboCount) {
		this.weiboCount = weiboCount;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public int getFavoritedWeiboCount() {
		return favoritedWeiboCount;
	}

	public void setFavoritedWeiboCount(int favoritedWeiboCount) {
		this.favoritedWeiboCount = favoritedWeiboCount;
	}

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

	/** 用户类型 */
	public int getUserType() {
		return userType;
	}

	/** 用户类型 */
	public void setUserType(int userType) {
		this.userType = userType;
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
	public void setNotedName(String descName) {
		this.notedName = descName;
	}

	/** 成员头像地址 */
	public String getPortraitUrl() {
		return portraitUrl;
	}

	/** 成员头像地址 */
	public void setPortraitUrl(String avatarUrl) {
		// The value is stored unchanged in portraitUrl despite the different parameter name.
		this.portraitUrl = avatarUrl;
	}

	/** 成员与当前用户的关系 */
	public int getRelationship() {
		return relationship;
	}

	/** 成员与当前用户的关系 */
	public void setRelationship(int relationship) {
		// Stores any int. The declared codes are NOFOLLOW 1, FOLLOW 2, BEFOLLOWED 3 and
		// MUTUALFOLLOW 4, and 0, the value before any set, matches none of them.
		this.relationship = relationship;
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

	/** 成员的个性签名 */
	public String getIntro() {
		return intro;
	}

	/** 成员的个性签名 */
	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * @param area
	 *            the area to set
	 */
	public void setArea(String area) {
		this.area = area;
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
	public String getWeiGroupClassIdentity() {
		return weiGroupClassIdentity;
	}

	/** 成员班级圈身份 */
	public void setWeiGroupClassIdentity(String weiGroupClassIdentity) {
		this.weiGroupClassIdentity = weiGroupClassIdentity;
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

	/** 性别 */
	public static final int UNKOWN_GENDER = 0;
	/**
	 * A stored gender of 2 means MALE and 1 means FEMALE. A member never given a gender reads 0,
	 * which equals UNKOWN_GENDER.
	 */
	public static final int MALE = 2;
	public static final int FEMALE = 1;

	/* 关系 */
	/** 未关注 */
	public static final int NOFOLLOW = 1;
	/** 关注 */
	public static final int FOLLOW = 2;
	/** 被关注 */
	public static final int BEFOLLOWED = 3;
	/** 双向关注 */
	public static final int MUTUALFOLLOW = 4;

	@Override
	public String toString() {
		// Prints gender and relationship as raw ints, so a log line shows gender=2 rather than a
		// readable name.
		return "WeiboMemberInfo [id=" + id + ", name=" + name + ", notedName=" + notedName + ", " + "portraitUrl=" + portraitUrl + ", relationship=" + relationship + ", schoolId=" + schoolId + ", schoolName=" + schoolName + ", userType=" + userType + ", gender=" + gender + ", attendtionCount=" + attendtionCount + ", fansCount=" + fansCount + ", weiboCount=" + weiboCount + ", topicCount=" + topicCount + ", intro=" + intro + ", city=" + city + ", area=" + area + ", weiGroupClassNote=" + weiGroupClassNote + ", weiGroupClassIdentity=" + weiGroupClassIdentity + ", joinedTime=" + joinedTime + ", lastTalkingTime=" + lastTalkingTime + "]";
	}

	/**
	 * Returns a fixed literal, the same text whatever the runtime class of a member object.
	 */
	public static String classString() {
		return "WeiboMemberInfo";
	}
}
