package com.selritia.jxhd.client.yxt.datamodel.album;

import java.io.Serializable;

/**
 * 相册 (CMD 30401/30409)，也用作圈子相册和活动相册。
 */
public class Album implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String descn;
	private String imageUrl;
	private int photoCount;
	private int permission;
	private String time;
	private String lable;
	private boolean activityBeOver; // 活动已结束
	public long shareId;
	public String shareName;
	public String shareFace;
	public String shareTime;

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

	public String getDescn() {
		return descn;
	}

	public void setDescn(String descn) {
		this.descn = descn;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public boolean isActivityBeOver() {
		return activityBeOver;
	}

	public void setActivityBeOver(boolean activityBeOver) {
		this.activityBeOver = activityBeOver;
	}


}
