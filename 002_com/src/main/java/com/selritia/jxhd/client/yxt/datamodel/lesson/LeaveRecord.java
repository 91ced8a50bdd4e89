/*
 * Leave request for one student: who asked and for when, the reason and type, who approved it, an
 * approval status, and an implementation status that tracks how the leave ended. Both statuses are
 * small integer codes declared as constants, and two arrays list the values offered as filters,
 * with -1 meaning all. getLeaveTypeName and getImplementaionName turn codes into display labels,
 * and the rest are accessors and toString. Unlike AttendanceRecord in the same package, this class
 * does not implement Serializable.
 */
package com.selritia.jxhd.client.yxt.datamodel.lesson;

/**
 * 请假记录
 * 
 */
public class LeaveRecord {

	/**
	 * STATUS_ALL = -1 is a filter value meaning any status, not a state a record moves through.
	 */
	public static final int STATUS_ALL = -1;
	public static final int STATUS_UNTIL = 1;// 待审批,
	public static final int STATUS_PASS = 2;// 审批通过,
	public static final int STATUS_NOTPASS = 3;// 审批未通过

	/**
	 * Likewise, -1 selects all in filters, and 0 marks an unknown implementation state.
	 */
	public static final int IMPLEMENTAION_ALL = -1;//全部
	public static final int IMPLEMENTAION_UNKNOW = 0;// 未知
	public static final int IMPLEMENTAION_NORMAL = 1;// 正常结束
	public static final int IMPLEMENTAION_ADVANCE = 2;// 提前销假
	public static final int IMPLEMENTAION_CANCEL = 3;// 撤销
	public static final int IMPLEMENTAION_EXTEND = 4;// 延长
	public static final int IMPLEMENTAION_OVER = 5;// 延假结束, 延长请假签到后，状态为延假结束

	/**
	 * Filter choices in display order (all, pending, passed, rejected); the values equal
	 * STATUS_ALL through STATUS_NOTPASS.
	 */
	public static final int[] STATUS = { -1, 1, 2, 3 };

	/**
	 * Holds -1 through 5 only; codes 8 (not started) and 9 (on leave), which getImplementaionName
	 * also labels, are not offered here.
	 */
	public static final int[] IMPLEMENTAIONS = { -1, 0, 1, 2, 3, 4, 5 }; // 对于实施状态的筛选

	private long id;
	private long stuId;
	private String stuName;
	private String stuImageUrl;//学生头像

	private long classId;
	private String className;//班级名称
	private long deptId;
	private int deptType;// 1:校级 2年级 4:班级 8教研组
	private long addUserId;
	private String addTime;
	private String startTime;// 开始时间
	private String endTime;// 结束时间
	/**
	 * Kept apart from the planned endTime; the full constructor leaves it null.
	 */
	private String realEndTime;// 实际结束时间
	private String applicant;//损假人
	private String leaveReason;
	private int leaveType; //请假类型,1:病假,2:事假,4:公假
	private String addUserName;
	private long approverId;
	private String approveTime;
	private String approverName;
	private String whichDay;//哪天的假
	private String startDay;//开始日期
	private String endDay;//结束日期
	private String imageUrl;//头像
	private int status;//状态  -1:全部 1:待审批 2:审批通过 3:审批未通过
	private int implementaion;//实施状态   1:正常结束 2:提前销假 3:撤销请假 4:延长请假 5:延假结束 8:未开始 9:休假中
	
	/**
	 * Public field with no accessors and a default of false, set and read directly by callers.
	 */
	public boolean isSendMessage ;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public LeaveRecord() {
	}

	public String getStuImageUrl() {
		return stuImageUrl;
	}

	public void setStuImageUrl(String stuImageUrl) {
		this.stuImageUrl = stuImageUrl;
	}

	/**
	 * Fills twelve fields; the names, class, department, leave type, day fields, real end time and
	 * image URLs stay null or 0 until set.
	 */
	public LeaveRecord(long id, long stuId, long addUserId, String addTime,
			String startTime, String endTime, String applicant,
			String leaveReason, long approverId, String approveTime,
			int status, int implementaion) {
		super();
		this.id = id;
		this.stuId = stuId;
		this.addUserId = addUserId;
		this.addTime = addTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.applicant = applicant;
		this.leaveReason = leaveReason;
		this.approverId = approverId;
		this.approveTime = approveTime;
		this.status = status;
		this.implementaion = implementaion;
	}

	public String getRealEndTime() {
		return realEndTime;
	}

	public void setRealEndTime(String realEndTime) {
		this.realEndTime = realEndTime;
	}

	public long getId() {
		return id;
	}

	public int getDeptType() {
		return deptType;
	}

	public void setDeptType(int deptType) {
		this.deptType = deptType;
	}

	
	public int getLeaveType() {
		return leaveType;
	}

	public void setLeaveType(int leaveType) {
		this.leaveType = leaveType;
	}

	public long getDeptId() {
		return deptId;
	}

	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStuId() {
		return stuId;
	}

	public void setStuId(long stuId) {
		this.stuId = stuId;
	}

	public long getAddUserId() {
		return addUserId;
	}

	public void setAddUserId(long addUserId) {
		this.addUserId = addUserId;
	}

	public String getAddTime() {
		return addTime;
	}

	
	public void setAddTime(String addTime) {
		this.addTime = addTime;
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

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getLeaveReason() {
		return leaveReason;
	}

	public void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}

	public long getApproverId() {
		return approverId;
	}

	public void setApproverId(long approverId) {
		this.approverId = approverId;
	}

	public String getApproveTime() {
		return approveTime;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getImplementaion() {
		return implementaion;
	}

	public void setImplementaion(int implementaion) {
		this.implementaion = implementaion;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getWhichDay() {
		return whichDay;
	}

	public void setWhichDay(String whichDay) {
		this.whichDay = whichDay;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	
	
	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}
	
	public String getAddUserName() {
		return addUserName;
	}

	public void setAddUserName(String addUserName) {
		this.addUserName = addUserName;
	}

	public String getApproverName() {
		return approverName;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}

	/**
	 * Omits the names, class, department, leave type and day fields.
	 */
	@Override
	public String toString() {
		return "id:" + id + "\nstuId:" + stuId + "\naddUserId:" + addUserId
				+ "\naddTime:" + addTime + "startTime:" + startTime
				+ "\nendTime:" + endTime + "\napplicant:" + applicant
				+ "\nleaveReason:" + leaveReason + "\naddTime:" + approverId
				+ addUserId + "\napproveTime:" + approveTime + "\nstatus:"
				+ status + "\nimplementaion:" + implementaion;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * 获取请假类型
	 */
	public String getLeaveTypeName() {
		// Only 1 and 2 get their own labels; 4 and any other value, including 0 when unset, give
		// the bracketed other label.
		return leaveType == 1 ? "[病假]":leaveType == 2 ? "[事假]":"[其他]";
	}
	
	public String getImplementaionName() {
		String implementationName ;
		// Codes 8 and 9 are matched as literals because no constants exist for them.
		// IMPLEMENTAION_UNKNOW 0 and -1 have no case and fall to the default other label; for
		// example, implementaion 3 gives the cancel label and 7 gives other.
		switch(implementaion)
		{
		case IMPLEMENTAION_NORMAL:
			implementationName = "正常结束";
			break;
		case IMPLEMENTAION_ADVANCE:
			implementationName = "提前销假";
			break;
		case IMPLEMENTAION_EXTEND:
			implementationName  = "延长请假";
			break;
		case IMPLEMENTAION_OVER:
			implementationName  = "延假结束";
		    break;
		case 8:
			implementationName  = "未开始";
			break;
		case IMPLEMENTAION_CANCEL:
			implementationName  = "撤销请假";
			break;
		case 9:
			implementationName  = "休假中";
			break;
		default:
			implementationName  = "其他";
		}
		return implementationName;
	}
}
