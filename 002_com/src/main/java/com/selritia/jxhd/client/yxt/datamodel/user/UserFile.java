package com.selritia.jxhd.client.yxt.datamodel.user;

import java.io.Serializable;

/**
 * 用户档案 (MemberService.get, CMD 20007): the profile the own-profile screen edits and the
 * student / teacher file cards show.
 */
public class UserFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private long userId;
	private String name;
	/** 职务 (Career) */
	private String position;
	private String birthday;
	private String comeFrom;
	private String university;
	private String memo;
	private String mobile;
	private String email;
	private String imageUrl;
	/** 档案 (FileInfo) */
	private String file;
	/** 性别: 1 女, 2 男 (as the profile screen reads and writes it) */
	private int sax;
	/** The two phone numbers and the signature edited with the profile (saved by 20011). */
	public String telephotone1;
	public String telephotone2;
	public String sign;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getSax() {
		return sax;
	}

	public void setSax(int sax) {
		this.sax = sax;
	}
}
