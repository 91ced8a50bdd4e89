package com.selritia.jxhd.client.yxt.datamodel.lesson;

import java.io.Serializable;

// 课堂学生
public class LessionStudent implements Serializable {
	private static final long serialVersionUID = 1L;

	private long stuId;
	private String stuName;
	private String stuImageUrl;
	private int sexy;
	private int situation;

	public long getStuId() {
		return stuId;
	}

	public void setStuId(long stuId) {
		this.stuId = stuId;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStuImageUrl() {
		return stuImageUrl;
	}

	public void setStuImageUrl(String stuImageUrl) {
		this.stuImageUrl = stuImageUrl;
	}

	public int getSexy() {
		return sexy;
	}

	public void setSexy(int sexy) {
		this.sexy = sexy;
	}

	public int getSituation() {
		return situation;
	}

	public void setSituation(int situation) {
		this.situation = situation;
	}

}
