/*
 * Serializable model of one timetable lesson slot, with class, teacher, weekday, start and end
 * time. LessonRecord entries attach through addPerformance, into a list that stays null until the
 * first add. hasPerformance, isReadLessonRecord and setReadLessonRecord all check that list before
 * iterating. Read state is kept per record id: setReadLessonRecord writes true under each id
 * through SPUtil, and isReadLessonRecord asks Tools.isReaded about each id. getTime renders the
 * start and end as an HH:mm range.
 */
package com.selritia.jxhd.client.yxt.datamodel.lesson;

import android.util.Log;

import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 课表课时数据对象
 * </pre>
 * 
 */
public class LessonTime implements Serializable{
	
	private long id;				//课表课时ID
	private long classId;			//班级ID
	private String className;       //班级名称
	private String startTime;		//开始时间
	private String endTime;			//结束时间
	public String lessonTimeType;   //课程类型
	private String name;            //课次名称
	private int orderBy;			//排序
	private String addTime; 		//添加时间
	private boolean release;		//是否公布
	private long teacherId;  		//教师ID
	private String whichDay;		//周几
	private long lessonId;			//课程ID
	private String teacherName;		//老师姓名
	private int tkType;		//添加当前课程的老师类型
	public String lessonTimeName;// 课程名称
	public boolean isTeacherWeekLesson = false;
	public String teacherFace;// 老师头像
	public String date;
	
	/**
	 * Null until addPerformance is first called, so code reading this field directly must check
	 * for null.
	 */
	public ArrayList<LessonRecord> mLessonRecordArray;

	public LessonTime(){
		
	}
	
	/**
	 * Leaves lessonId, teacherName, tkType and all public fields at their defaults; those are set
	 * afterwards through setters or direct assignment.
	 */
	public LessonTime(long _id, long _classId, String _className, String _startTime, String _endTime, String _name, int _orderBy, 
			String _addTime, boolean _release, long _teacherId, String _whichDay){
		id = _id;
		classId = _classId;
		startTime = _startTime;
		endTime = _endTime;
		name = _name;
		orderBy = _orderBy;
		addTime = _addTime;
		release = _release;
		teacherId = _teacherId;
		whichDay = _whichDay;
		className = _className;
	}
	
	
	
	/**
	 * Accepts any LessonRecord, attendance or performance alike, and creates the list on first
	 * use.
	 */
	public void addPerformance(LessonRecord mPerformance){
		if(mLessonRecordArray == null)
			mLessonRecordArray = new ArrayList<LessonRecord>();
		mLessonRecordArray.add(mPerformance);
	}
	
	
	public boolean hasPerformance(){
		// Treats both a null list and an empty list as having no records.
		if(mLessonRecordArray == null || mLessonRecordArray.size() < 1)
			return false;
		else return true;
	}
	
	/**
	 * With no records this returns true, so a slot without records counts as read; otherwise it
	 * returns false at the first record Tools reports as unread.
	 */
	public boolean isReadLessonRecord(){
		if(this.hasPerformance()){
			for(LessonRecord mLessonRecord: mLessonRecordArray){
				if(Tools.isReaded(mLessonRecord.id) == false)
					return false;
			}
		}
		return true;
	}
	
	public void setReadLessonRecord(){
		if(this.hasPerformance()){
			for(LessonRecord mLessonRecord: mLessonRecordArray){
				// Each key is the record id as a decimal string, so record 57 is stored under
				// "57"; calling this with no records writes nothing.
				SPUtil.setValue(""+mLessonRecord.id, true);
			}
		}
	}
	
	/**
	 * 老师姓名
	 */
	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public long getLessonId() {
		return lessonId;
	}
	
	public int getTkType() {
		return tkType;
	}

	public void setTkType(int tkType) {
		this.tkType = tkType;
	}

	public void setLessonId(long lessonId) {
		this.lessonId = lessonId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public boolean isRelease() {
		return release;
	}

	public void setRelease(boolean release) {
		this.release = release;
	}

	public long getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(long teacherId) {
		this.teacherId = teacherId;
	}

	public String getWhichDay() {
		return whichDay;
	}

	public void setWhichDay(String whichDay) {
		this.whichDay = whichDay;
	}
	
	public String getClassName(){
		return this.className;
	}
	
	public void setClassName(String className){
		this.className = className;
	}
	
	@Override
	public String toString(){
		// Puts one field per line; lessonId, teacherName, tkType and the attached records are left
		// out.
		return "id:" + id + "\n" + "classId:" + classId + "\n"+ "className:" + className + "\n" + "startTime:" + startTime + "\n" +
			"endTime:" + endTime + "\n" + "lessonTimeType:" + lessonTimeType + "\n" + "name:" + name + "\n" + "orderBy:" + 
			orderBy + "\n" + "addTime:" + addTime + "\n" + "release" + release + "\n" + "teacherId" + teacherId + "\n" + "whichDay" + whichDay;
	}
	
	/**
	 * 
	 * <pre>
	 * 获取LessonTime的时间。
	 * </pre>
	 *
	 */
	public String getTime(){
		// Both times are parsed as yyyy-MM-dd HH:mm:ss, so a start at 08:00:00 and an end at
		// 08:45:00 give 08:00~08:45. Any exception thrown while formatting is logged, and an empty
		// string is returned instead.
		try {
			StringBuffer str = new StringBuffer();
			str.append(Tools.formatDate(startTime,"yyyy-MM-dd HH:mm:ss","HH:mm")).append("~").append(Tools.formatDate(endTime, "yyyy-MM-dd HH:mm:ss","HH:mm"));
			return str.toString();
		} catch (Exception e) {
			Log.e("LessonTime", e.getMessage(), e);
		}
		return "";
	}


}
