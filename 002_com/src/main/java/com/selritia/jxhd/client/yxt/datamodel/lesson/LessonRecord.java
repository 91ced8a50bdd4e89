/*
 * Serializable record of one lesson event, either attendance or performance, turned into labels by
 * type and recordType. The same recordType value means different things under each type: 2 is late
 * for attendance but criticism for performance. setRecodeTime stores the raw time and fills
 * timeFormat through Tools.
 */
package com.selritia.jxhd.client.yxt.datamodel.lesson;

import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.Serializable;

public class LessonRecord implements Serializable{
	
	public long id;// 编号
	public long classId;
	public String className;//班级名称
	public long lessonTimeID;
	public String lessonTime;
	public String subjectName;//科目名称
	public int type;//考勤为101，表现为102
	public int recordType;
	public long studentId;
	public String studentName;
	public String studentIds;//逗号分割考勤
	public long recoderId;//标记人Id
	public String recoderName;//标记人
	public String recorderFace;//标记人头像
	public String userFace;//学生头像
	public String lateTime;//迟到时间，单位分钟
	public String remarks;//备注
	public String recodeTime;//创建时间
	
	public String timeFormat = "";
	
	public boolean isSendMessage = false;
	
	public static final int ATTENDANCE = 101;//考勤
	public static final int PERFORMANCE = 102;//表现
	
	/**
	 * Dispatches on type first; any type other than 101 or 102 returns the "other" label without
	 * looking at recordType.
	 */
	public String getRecordTypeName(){
		if(type == LessonRecord.ATTENDANCE){
			return this.getAttendanceStatusName();
		}else if(type == LessonRecord.PERFORMANCE){
			return this.getPerformanceName();
		}else{
			return "其他";
		}
	}
	
	/*
	 * 根据考勤状态码获取考勤信息
	 */
	public String getAttendanceStatusName(){
		// Code 6 returns the combined early-leave-and-late label; codes not listed, such as 1, 3
		// or 5, fall through to "other".
		if(recordType == 2){
			return "迟到";
		}else if(recordType == 4){
			return "早退";
		}else if(recordType == 6){
			return "早退、迟到";
		}else if(recordType == 8){
			return "旷课";
		}else {
			return "其他";
		}
	}
	
	/*
	 * 根据表现状态码获取表现信息
	 */
	public String getPerformanceName(){
		if(recordType == 1){
			return "表扬";
		}else if(recordType == 2){
			return "批评";
		}else if(recordType == 3){
			return "鼓励";
		}else if(recordType == 4){
			return "惩罚";
		}else if(recordType == 5){
			return "看法";
		}else if(recordType == 6){
			return "评价";
		}else {
			return "其他";
		}
	}
	
	public int getPerformanceLogo(){
		// The logo order differs from getPerformanceName: codes 1, 3 and 2 each have their own
		// logo, while 4, 5, 6 and any other code share logo4.
		if(recordType == 1){
			return R.drawable.performance_logo1;
		}else if(recordType == 3){
			return R.drawable.performance_logo2;
		}else if(recordType == 2){
			return R.drawable.performance_logo3;
		}else {
			return R.drawable.performance_logo4;
		}
	}
	
	public void setRecodeTime(String date) {
		this.recodeTime = date;
		// A 16-character value, the length of yyyy-MM-dd HH:mm, gets ":00" appended so that Tools
		// receives seconds, while recodeTime keeps the string as passed; null is handed on
		// unchanged.
		if (date != null && date.length() == 16)
			date += ":00";
		timeFormat = Tools.formatSmsDateTime(date, false);
	}

}
