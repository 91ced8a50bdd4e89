package com.selritia.jxhd.client.yxt.datamodel.work;

import java.io.Serializable;
import java.util.ArrayList;

// 作业回执（每个学生一条）
public class WorkToUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean finalFlag;
	public String attrPath;
	public int progress;// 假期作业进度
	public ArrayList<WorkAccessory> workAccessorys = new ArrayList<WorkAccessory>();

	private long transatctId;
	private long userId;
	private String userName;
	private int grade;// 成绩 0 空 1 待达标 2 达标 3 中 4 良 5 优
	private int state;// 提交状态 0 空 1 未交 2 按时完成 4 迟交
	private boolean acceptFlag;
	private boolean parentCheck;// 家长已查阅
	private long workId;
	private String workContent;
	private String answer;
	private String startTime;
	private String endTime;
	private String workName;
	private int workState;

	public long getTransatctId() {
		return transatctId;
	}

	public void setTransatctId(long transatctId) {
		this.transatctId = transatctId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isAcceptFlag() {
		return acceptFlag;
	}

	public void setAcceptFlag(boolean acceptFlag) {
		this.acceptFlag = acceptFlag;
	}

	public boolean getParentCheck() {
		return parentCheck;
	}

	public void setParentCheck(boolean parentCheck) {
		this.parentCheck = parentCheck;
	}

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public String getWorkContent() {
		return workContent;
	}

	public void setWorkContent(String workContent) {
		this.workContent = workContent;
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

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public int getWorkState() {
		return workState;
	}

	public void setWorkState(int workState) {
		this.workState = workState;
	}

	public String getGradeText() {
		switch (grade) {
		case 1: return "待达标";
		case 2: return "达标";
		case 3: return "中";
		case 4: return "良";
		case 5: return "优";
		default: return "";
		}
	}

	public String getStateText() {
		switch (state) {
		case 1: return "未交";
		case 2: return "按时完成";
		case 4: return "迟交";
		default: return "";
		}
	}

}
