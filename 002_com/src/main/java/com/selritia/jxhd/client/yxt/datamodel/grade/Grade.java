package com.selritia.jxhd.client.yxt.datamodel.grade;

import java.io.Serializable;

// 成绩
public class Grade implements Serializable {
	private static final long serialVersionUID = 1L;

	private long gradeId;
	private String gradeName;
	private String stuName;
	private String examType;
	private String examSubject;
	private String examTime;
	private String examGrade;
	private String examRank;

	public long getGradeId() {
		return gradeId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public String getExamSubject() {
		return examSubject;
	}

	public void setExamSubject(String examSubject) {
		this.examSubject = examSubject;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getExamGrade() {
		return examGrade;
	}

	public void setExamGrade(String examGrade) {
		this.examGrade = examGrade;
	}

	public String getExamRank() {
		return examRank;
	}

	public void setExamRank(String examRank) {
		this.examRank = examRank;
	}

}
