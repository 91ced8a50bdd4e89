/*
 * Serializable attendance entry for one student in one lesson slot: who, which class and
 * department, when, the status code, who recorded it and any remarks. Status values are bit flags
 * that can be combined with OR, and getStatusName turns the stored value into a Chinese label. The
 * empty constructor leaves every field at its default, while the other fills the core lesson and
 * status fields. The isSendMessage flag is only stored here and is read and written through its
 * accessors.
 */
package com.selritia.jxhd.client.yxt.datamodel.lesson;

import java.io.Serializable;

/**
 * 上课记录
 * 
 */
public class AttendanceRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each status is a distinct bit (1, 2, 4, 8 and 0x400 = 1024), so one record can carry several
	 * at once, such as LATE | EARLY = 6.
	 */
	public static final int UNKNOW = 0;//未知状态
	public static final int ONTIME = 1;// 按时
	public static final int LATE = 2;// 迟到
	public static final int EARLY = 4;// 早退
	public static final int ABSENTEEISM = 8;// 旷课
	public static final int OTHER = 0x400;// 其他

	private long id;
	private long stuId;
	private String stuName;//学生姓名 
	private long classId;
	private long deptId;//所属部门
	private int deptType;// 1:校级 2年级 4:班级 8教研组
	private String className;
	private String lessonTime;//上课时间段
	private long lessonTimeID;//上课时间段ID
	private String lateTime;
	private String recodeTime;
	private int attendanceStatus;
	private long recoderId;
	private String remarks;
	private String startTime;//开始时间
	private String endTime;//结束时间
	private String stuImageUrl;//学生头像url
	
	
	private String recorderName;//考勤人
	private String subjectName;//科目名称
	/**
	 * Holds one of the listed powers of two as a type code; no method here branches on it.
	 */
	private int recordType ;//考勤类型   1: 考勤记录, 2:巡查 , 4:请假 ,8 课程,16:调课 (当为 8时没有learnResultID 和recorderID 字段)
	
	/**
	 * Starts false; the accessors follow the boolean bean pattern isSendMessage / setSendMessage.
	 */
	private boolean isSendMessage = false ;
	
	public AttendanceRecord() {
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getStuImageUrl() {
		return stuImageUrl;
	}

	public void setStuImageUrl(String stuImageUrl) {
		this.stuImageUrl = stuImageUrl;
	}

	/**
	 * Sets ten fields; stuName, className, deptId, deptType, recordType, the start and end times,
	 * the image URL and the recorder and subject names stay null or 0 until their setters run.
	 */
	public AttendanceRecord(long id, long stuId, long classId,
			String lessonTime, long lessonTimeID, String lateTime,
			String recodeTime, int attendanceStatus, long recoderId,
			String remarks) {
		this.id = id;
		this.stuId = stuId;
		this.classId = classId;
		this.lessonTime = lessonTime;
		this.lessonTimeID = lessonTimeID;
		this.lateTime = lateTime;
		this.recodeTime = recodeTime;
		this.attendanceStatus = attendanceStatus;
		this.recoderId = recoderId;
		this.remarks = remarks;
	}
 
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getRecorderName() {
		return recorderName;
	}

	public int getDeptType() {
		return deptType;
	}

	public void setDeptType(int deptType) {
		this.deptType = deptType;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public long getDeptId() {
		return deptId;
	}
 
	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getStuId() {
		return stuId;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public void setStuId(long stuId) {
		this.stuId = stuId;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getLessonTime() {
		return lessonTime;
	}

	public void setLessonTime(String lessonTime) {
		this.lessonTime = lessonTime;
	}

	public long getLessonTimeID() {
		return lessonTimeID;
	}

	public void setLessonTimeID(long lessonTimeID) {
		this.lessonTimeID = lessonTimeID;
	}

	public String getLateTime() {
		return lateTime;
	}

	public void setLateTime(String lateTime) {
		this.lateTime = lateTime;
	}

	public String getRecodeTime() {
		return recodeTime;
	}

	public void setRecodeTime(String recodeTime) {
		this.recodeTime = recodeTime;
	}

	public int getAttendanceStatus() {
		return attendanceStatus;
	}

	public void setAttendanceStatus(int attendanceStatus) {
		this.attendanceStatus = attendanceStatus;
	}

	public long getRecoderId() {
		return recoderId;
	}

	public void setRecoderId(long recoderId) {
		this.recoderId = recoderId;
	}

	public String getRemarks() {
		return remarks;
	}

	// 班主任,请假部分批注(前端：当考勤为请假时显示"无批注")
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Prints the core fields only; stuName, className, deptId, recordType and endTime are left
	 * out.
	 */
	@Override
	public String toString() {
		return "id:" + id + "\nstuId：" + stuId + "\nclassId：" + classId
				+ "\nlessonTime：" + lessonTime + "\nlessonTimeID：" + lessonTimeID
				+ "\nlateTime：" + lateTime + "\nrecodeTime：" + recodeTime
				+ "\nattendanceStatus：" + attendanceStatus + "\nrecoderId：" + recoderId
				+ "\nremarks：" + remarks + "\nstartTime:" + startTime;
	}

	public boolean isSendMessage() {
		return isSendMessage;
	}

	public void setSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}
	
	/**
	 * 返回签到状态名称
	 */
	public String getStatusName() {
		String statusName ;
		// Matches the exact stored value, not single bits: 2 gives late, 4 gives early, 6 (EARLY |
		// LATE) gives both, and 8 gives absent. Every other value falls to the default label,
		// including ONTIME 1, UNKNOW 0, OTHER 1024 and mixed values such as LATE | ABSENTEEISM =
		// 10.
		switch(attendanceStatus){
		case LATE:
			statusName = "迟到";
			break;
		case EARLY:
			statusName = "早退";
			break;
		case EARLY | LATE:
			statusName = "早退、迟到";
			break;
		case ABSENTEEISM:
			statusName = "旷课";
			break;
		default:
			statusName = "其他";
		}
		return statusName;
	}
}
