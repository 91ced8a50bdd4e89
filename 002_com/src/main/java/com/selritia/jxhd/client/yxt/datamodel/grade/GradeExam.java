/*
 * Serializable record of one exam for one student: exam identity and dates, subject, class, the
 * student's score and class average, a list of GradeLevel entries and a list of per-subject
 * GradeStatItem results. Public fields are read and written directly, while private ones sit
 * behind getters and setters. isLevelGrade reads personalGrade and the level list together to tell
 * a level-only result from a scored one. toString prints only the identity, subject, class and
 * date fields.
 */
package com.selritia.jxhd.client.yxt.datamodel.grade;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 成绩考试
 *
 */
public class GradeExam implements Serializable {

	public boolean isTop = false ;
	public boolean isBootom = false ;
	
	private long examId;
	private String examName;
	private String type;//类型 期中
	private String examDate;//考试日期
	private String examDateEnd;//考试截止日期
	private long subjectId;//科目
	private String subjectName;//科目名称
	private long classId;
	private int personalGrade;//个人成绩
	private Double classAve;//班平均分
	/**
	 * Starts as an empty list, but setList can replace it with null, so isLevelGrade checks for
	 * null before use.
	 */
	private ArrayList<GradeLevel> list = new ArrayList<GradeLevel>();
	public int classOrder;// 班级名次
	public int property = 1;// 1成绩，2身体素质
	public String gradeStr;// 成绩（文字）
	public String studentId;// 孩子id
	public ArrayList<GradeStatItem> detailList = new ArrayList<GradeStatItem>();// 各科成绩

	/**
	 * Appends without checks, so duplicate and null items are kept in insertion order.
	 */
	public void addGradeStatItem(GradeStatItem item) {
		detailList.add(item);
	}

	/** 等级成绩：有等级分布而无个人分数 */
	public boolean isLevelGrade() {
		// Example: personalGrade 0 with two GradeLevel entries gives true; personalGrade 85 gives
		// false whatever the list holds; 0 with an empty or null list also gives false.
		return personalGrade <= 0 && list != null && !list.isEmpty();
	}
	
	@Override
	public String toString() {
		return "编号:" + getExamId() +
				"\n考试名称:" + getExamName() +
				"\n类型:" + getType() +
				"\n开始日期:" + getExamDate() +
				"\n科目编号:" + getSubjectId() +
				"\n科目名称:" + getSubjectName() +
				"\n班级编号:" + getClassId() +
				"\n结束日期:" + getExamDateEnd() + "\n";
				}
	
	public int getPersonalGrade() {
		return personalGrade;
	}
	public void setPersonalGrade(int personalGrade) {
		this.personalGrade = personalGrade;
	}
	public ArrayList<GradeLevel> getList() {
		return list;
	}
	public void setList(ArrayList<GradeLevel> list) {
		this.list = list;
	}
	public Double getClassAve() {
		return classAve;
	}
	public void setClassAve(Double classAve) {
		this.classAve = classAve;
	}
	public String getExamDateEnd() {
		return examDateEnd;
	}
	public void setExamDateEnd(String examDateEnd) {
		this.examDateEnd = examDateEnd;
	}
	public long getExamId() {
		return examId;
	}
	public void setExamId(long examId) {
		this.examId = examId;
	}
	public String getExamName() {
		return examName;
	}
	public void setExamName(String examName) {
		this.examName = examName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getExamDate() {
		return examDate;
	}
	public void setExamDate(String examDate) {
		this.examDate = examDate;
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
	public long getClassId() {
		return classId;
	}
	public void setClassId(long classId) {
		this.classId = classId;
	}
}
