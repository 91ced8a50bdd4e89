package com.selritia.jxhd.client.yxt.datamodel.user;

import java.io.Serializable;

/**
 * 教师所教科目，classIds 为所教班级（逗号分隔）
 */
public class Subject implements Serializable {
	private static final long serialVersionUID = 1L;
	private long subjectId;
	private String subjectName;
	private String classIds;

	public long getSubjectId() { return subjectId; }
	public void setSubjectId(long subjectId) { this.subjectId = subjectId; }
	public String getSubjectName() { return subjectName; }
	public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
	public String getClassIds() { return classIds; }
	public void setClassIds(String classIds) { this.classIds = classIds; }
}
