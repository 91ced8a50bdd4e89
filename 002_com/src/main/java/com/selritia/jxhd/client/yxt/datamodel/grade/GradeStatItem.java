package com.selritia.jxhd.client.yxt.datamodel.grade;

import java.io.Serializable;

// 成绩统计项（一科）
public class GradeStatItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String gradeStr;
	public String seqStr;
	public int classOrderstate;// 名次升降

	private long gradeId;
	private long examId;
	private String stuName;// 老师姓名
	private long subjectId;
	private String subjectName;
	private double grade;
	private String examLevel;
	private int seq;// 班级名次
	private double classAvgGrade;// 班平均分
	private String examDate;

	public long getGradeId() {
		return gradeId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public long getExamId() {
		return examId;
	}

	public void setExamId(long examId) {
		this.examId = examId;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public double getGrade() {
		return grade;
	}

	public void setGrade(double grade) {
		this.grade = grade;
	}

	public String getExamLevel() {
		return examLevel;
	}

	public void setExamLevel(String examLevel) {
		this.examLevel = examLevel;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public double getClassAvgGrade() {
		return classAvgGrade;
	}

	public void setClassAvgGrade(double classAvgGrade) {
		this.classAvgGrade = classAvgGrade;
	}

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}

}
