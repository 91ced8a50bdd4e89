package com.selritia.jxhd.client.yxt.datamodel.grade;

import java.io.Serializable;

// 成绩单项（一个学生一科）
public class GradeItems implements Serializable {
	private static final long serialVersionUID = 1L;

	private long itemId;
	private long examId;
	private String studentName;
	private long subjectId;
	private String subjectName;
	private double grade;
	private String gradeLevel;
	private int gradeOrder;// 班级名次

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getExamId() {
		return examId;
	}

	public void setExamId(long examId) {
		this.examId = examId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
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

	public String getGradeLevel() {
		return gradeLevel;
	}

	public void setGradeLevel(String gradeLevel) {
		this.gradeLevel = gradeLevel;
	}

	public int getGradeOrder() {
		return gradeOrder;
	}

	public void setGradeOrder(int gradeOrder) {
		this.gradeOrder = gradeOrder;
	}

}
