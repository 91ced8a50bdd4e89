package com.selritia.jxhd.client.yxt.datamodel.work;

import com.selritia.jxhd.client.yxt2.activity.R;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

// 作业
public class WorkData implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isNew;
	public String teacherLogo;
	public String teacherName;
	public String firstImageAttach;
	public String firstAudioAttach;
	public int unfinished;// 未完成
	public int finished;// 已完成
	public int notscore;// 已交待评分
	public boolean isSetProgress;// 假期作业（设置进度）
	public int completeRate;
	public int finish;// 完成
	public int doging;// 进行中
	public int nobegin;// 未开始
	public String studentId;
	public ArrayList<WorkAccessory> workAccessoryList = new ArrayList<WorkAccessory>();
	public ArrayList<WorkToUser> workToUserList = new ArrayList<WorkToUser>();
	public ArrayList<WorkLeaveWord> leaveWordList = new ArrayList<WorkLeaveWord>();
	public boolean isTop = false;
	public boolean isBootom = false;
	public File mFile;
	public HashSet<File> imageSet = new HashSet<File>();
	public HashSet<File> recordSet = new HashSet<File>();
	public ArrayList<Integer> timeList = new ArrayList<Integer>();

	private long workId;
	private String workName;// 作业名称
	private long classId;
	private String className;// 班级名称（发布时为班级id列表）
	private long subjectId;// 科目
	private String subjectName;
	private String workType;
	private String content;
	private String answer;
	private String startTime;
	private String endTime;
	private String workState;
	private long transatctId;// 回执对象
	private String imageName;
	private byte[] imageByte;

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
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

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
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

	public String getWorkState() {
		return workState;
	}

	public void setWorkState(String workState) {
		this.workState = workState;
	}

	public long getTransatctId() {
		return transatctId;
	}

	public void setTransatctId(long transatctId) {
		this.transatctId = transatctId;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public byte[] getImageByte() {
		return imageByte;
	}

	public void setImageByte(byte[] imageByte) {
		this.imageByte = imageByte;
	}

	/** 科目图标 */
	public int getSubIcon() {
		String name = subjectName == null ? "" : subjectName;
		if (name.contains("语文")) return R.drawable.work_yuwen;
		if (name.contains("数学")) return R.drawable.work_shuxue;
		if (name.contains("英语")) return R.drawable.work_yinyu;
		if (name.contains("物理")) return R.drawable.work_wuli;
		if (name.contains("化学")) return R.drawable.work_huaxue;
		if (name.contains("生物")) return R.drawable.work_shengwu;
		if (name.contains("地理")) return R.drawable.work_dili;
		if (name.contains("历史")) return R.drawable.work_lishi;
		if (name.contains("政治")) return R.drawable.work_zhenzhi;
		return R.drawable.work_qita;
	}

}
