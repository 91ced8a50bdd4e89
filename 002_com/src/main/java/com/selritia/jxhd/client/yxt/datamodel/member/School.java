package com.selritia.jxhd.client.yxt.datamodel.member;

import com.selritia.jxhd.client.yxt.datamodel.user.Department;

import java.util.List;

// 学校：下级部门（班级）与人员
public class School {
	private long parentDeptId;
	private List<Department> deptList;
	private List<Member> memberList;

	public long getParentDeptId() {
		return parentDeptId;
	}

	public void setParentDeptId(long parentDeptId) {
		this.parentDeptId = parentDeptId;
	}

	public List<Department> getDeptList() {
		return deptList;
	}

	public void setDeptList(List<Department> deptList) {
		this.deptList = deptList;
	}

	public List<Member> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<Member> memberList) {
		this.memberList = memberList;
	}
}
