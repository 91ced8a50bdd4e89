package com.selritia.jxhd.client.yxt.datamodel.grade;

import java.io.Serializable;

// 成绩等级分布
public class GradeLevel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String levelName;
	private int count;

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
