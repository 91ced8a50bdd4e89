package com.selritia.jxhd.client.yxt.datamodel.member;

import android.graphics.Bitmap;

import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonRecord;

import java.io.Serializable;

// 通讯录成员（老师、学生、家长）
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;// 用户id
	private String username;// 姓名
	private String imgUrl;// 头像地址
	private String phone;// 手机号
	private String position;// 职务
	private int userType;// 人员类型
	private String syncUserId;// 同步用户id
	private long parentId;
	private LessonRecord lessonRecord;
	private transient Bitmap image;
	public boolean isChecked = false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getSyncUserId() {
		return syncUserId;
	}

	public void setSyncUserId(String syncUserId) {
		this.syncUserId = syncUserId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public LessonRecord getLessonRecord() {
		return lessonRecord;
	}

	public void setLessonRecord(LessonRecord lessonRecord) {
		this.lessonRecord = lessonRecord;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	// 同一个人（按id）只算一次
	@Override
	public boolean equals(Object o) {
		return o instanceof Member && ((Member) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
