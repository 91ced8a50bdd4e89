/*
 * A mutable record of one classroom-behaviour entry for a student in a lesson slot, with integer
 * type codes declared as constants. The eight-argument constructor fills the core record fields:
 * ids, recorTime, typeId, typeDesc, recorderId and permission. The display fields (names, class,
 * subject, times, image) are filled only through setters. toString prints only the eight core
 * fields. getTypeName turns typeId into a Chinese label.
 */
package com.selritia.jxhd.client.yxt.datamodel.lesson;

/**
 * 课堂表现
 */
public class Performance {
	public static final int UNKNOW = 0;//未知
	public static final int PRAISE = 1;//表扬
	public static final int CRITICISM = 2;//批评
	public static final int AWARD = 3;//奖励
	public static final int PUNISHMENT = 4;//惩罚
	public static final int OPINION = 5;//看法
	public static final int APPRAISAL = 6;//评价
	/**
	 * OTHER is 9, so codes 7 and 8 are unused here; getTypeName has no case for OTHER or UNKNOW,
	 * and both fall into its default label together with any unlisted code.
	 */
	public static final int OTHER = 9;//其他
	
	private long id;
	private long stuId;
	private long lessonTimeId;
	private String recorTime;
	private int typeId;
	private String typeDesc;
	private long recorderId;
	private int permission;
	private String recoderName;
	private String startTime;
	private String endTime;
	private long deptId;
	private String stuName;
	private String stuImageUrl;
	private String className;
	private long classId;
	private String intentDay;
	/**
	 * Public field with no accessor, so callers read and write it directly; it starts false.
	 */
	public boolean isSendMessage;
	private String subjectName;
	private int deptType;
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getIntentDay() {
		return intentDay;
	}

	public void setIntentDay(String intentDay) {
		this.intentDay = intentDay;
	}

	public String getStuImageUrl() {
		return stuImageUrl;
	}

	public void setStuImageUrl(String stuImageUrl) {
		this.stuImageUrl = stuImageUrl;
	}

	public int getDeptType() {
		return deptType;
	}

	public void setDeptType(int deptType) {
		this.deptType = deptType;
	}

	public String getLessonTime() {
		return lessonTime;
	}

	public void setLessonTime(String lessonTime) {
		this.lessonTime = lessonTime;
	}

	/**
	 * Declared after its accessors, which is legal because field order does not affect method
	 * access in Java.
	 */
	private String lessonTime;
	
	/**
	 * Leaves longs and ints at 0 and Strings null; a typeId of 0 equals UNKNOW, so getTypeName
	 * returns "其他" for such an object.
	 */
	public Performance(){
		
	}
	/**
	 * Leaves every non-core field at its default until the matching setter is called.
	 */
	public Performance(long id, long stuId, long lessonTimeId,
			String recorTime, int typeId, String typeDesc, long recorderId,
			int permission) {
		this.id = id;
		this.stuId = stuId;
		this.lessonTimeId = lessonTimeId;
		this.recorTime = recorTime;
		this.typeId = typeId;
		this.typeDesc = typeDesc;
		this.recorderId = recorderId;
		this.permission = permission;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getRecoderName() {
		return recoderName;
	}
	public void setRecoderName(String recoderName) {
		this.recoderName = recoderName;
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
	public long getDeptId() {
		return deptId;
	}
	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	
	public long getStuId() {
		return stuId;
	}
	public void setStuId(long stuId) {
		this.stuId = stuId;
	}
	public long getLessonTimeId() {
		return lessonTimeId;
	}
	public void setLessonTimeId(long lessonTimeId) {
		this.lessonTimeId = lessonTimeId;
	}
	public String getRecorTime() {
		return recorTime;
	}
	public void setRecorTime(String recorTime) {
		this.recorTime = recorTime;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getTypeDesc() {
		return typeDesc;
	}
	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
	public long getRecorderId() {
		return recorderId;
	}
	public void setRecorderId(long recorderId) {
		this.recorderId = recorderId;
	}
	public int getPermission() {
		return permission;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	
	@Override
	public String toString() {
		// Each field goes on its own line, and a null String field prints as "null"; display
		// fields such as stuName are not included.
		return "id:" + id + "\n" +
				"stuId:" + this.stuId + "\n" +
				"lessonTimeId:" + this.lessonTimeId + "\n" +
				"recorTime:" + this.recorTime + "\n" +
				"typeId:" + this.typeId + "\n" +
				"typeDesc:" + this.typeDesc + "\n" +
				"recorderId:" + this.recorderId + "\n" +
				"permission:" + this.permission;
	}
	
	/**
	 * Maps typeId to its label; for example, typeId 4 gives "惩罚", while 0, 7 or 9 all reach
	 * default and give "其他".
	 */
	public String getTypeName(){
		// This empty starting value is always replaced, because the default branch covers every
		// code not listed.
		String typeName = "";
		switch(this.typeId){
			case Performance.AWARD:
				typeName = "奖励";
				break;
			case Performance.PRAISE:
				typeName = "表扬";
				break;
			case Performance.OPINION:
				typeName = "看法";
				break;
			case Performance.PUNISHMENT:
				typeName = "惩罚";
				break;
			case Performance.APPRAISAL:
				typeName = "评价";
				break;
			case Performance.CRITICISM:
				typeName = "批评";
				break;
			default:
				typeName = "其他";
		}
		
		return typeName;
	}
}
