package com.selritia.jxhd.client.yxt.datamodel.album;

import java.io.Serializable;

/**
 * 照片可分享到的班级、圈子或学校 (CMD 30417/30460)。
 */
public class ClassOrGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private boolean flag; // 已分享
	private int type; // 1 班级，2 圈子，3 学校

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

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return type == 1 ? "班级" : type == 2 ? "圈子" : "学校";
	}

}
