/*
 * Requests the sub-departments and members directly under one department with the single command
 * 1405, and decodes the response into a School holding both lists. toByteArray writes the query
 * fields set through the setters. getSchoolChild reads the body back and stamps every department,
 * every member and the School itself with parentDeptId. That value comes from this object, not
 * from the response. Decoding exceptions are not caught here and reach the caller.
 */
package com.selritia.jxhd.client.yxt.command.member;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.datamodel.member.School;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员接口协议：用户查看混合列表（包括子部门和人员）
 */
public class SchoolCommand extends DataCommand {

	public static final int CMD_SCHOOL_DEPT_MEMBER_LIST = 1405;

	private int deptType;
	private long deptId;
	private boolean isNeedPhone;
	private String userType;
	private int deptCategory;
	private long parentDeptId;

	public SchoolCommand() {
		super();
	}

	public SchoolCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * Returns null unless this is a 1405 response with a body. After four skipped bytes the body
	 * holds an int department count and that many department records, then an int member count and
	 * that many member records. Example: counts 2 and 3 give two Departments and three Members,
	 * all carrying the same parentDeptId.
	 */
	public School getSchoolChild() throws Exception {
		if ((getCommand() == CMD_SCHOOL_DEPT_MEMBER_LIST)
				&& (getCommandType() == COMMAND_TYPE_RESPONSE)
				&& (getBody() != null)) {
			School school = new School();
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);

			int deptCount = reader.readInt();
			List<Department> childDept= new ArrayList<Department>();
			Log.i("SchoolCommand", "部门个数："+deptCount);
			for(int i=0;i<deptCount;i++){
				Log.i("SchoolCommand", "-------------"+i+"个----------------");
				Department dept = new Department();
				// Department record order is long id, name string, int category, int attribute.
				// The parent is not in the record, so setParentDeptId must be called on this
				// object before decoding.
				dept.setDepartmentId(reader.readLong());
				Log.i("SchoolCommand", "部门编号："+dept.getDepartmentId());
				dept.setDepartmentName(reader.readString());
				dept.setDeptCategory(reader.readInt());
				dept.setDeptAttribute(reader.readInt());
				dept.setParentDeptId(parentDeptId);
				Log.i("SchoolCommand", "部门名称："+dept.getDepartmentName());
				Log.i("SchoolCommand", "部门类别："+dept.getDeptCategory());
				Log.i("SchoolCommand", "部门属性："+dept.getDeptAttribute());
				Log.i("SchoolCommand", "-------------------------------------------");

				childDept.add(dept);
			}
			school.setDeptList(childDept);
			int memberCount = reader.readInt();
			Log.i("SchoolCommand", "-------------用户数："+memberCount+"----------------");
			List<Member> childMember = new ArrayList<Member>();
			for(int i=0;i<memberCount;i++){
				
				Member member = new Member();
				
				// Same member field order as MemberCommand's records, read inline, so a bad record
				// throws instead of becoming a null entry.
				member.setId(reader.readLong());
				member.setUsername(reader.readString());
				member.setPosition(reader.readString());
				member.setUserType(reader.readInt());
				member.setImgUrl(reader.readString());
				member.setPhone(reader.readString());
				member.setParentId(parentDeptId);
				Log.i("SchoolCommand", "-------------"+i+"个----------------");
				Log.i("SchoolCommand", "编号:："+member.getId());
				Log.i("SchoolCommand", "名字："+member.getUsername());
				Log.i("SchoolCommand", "职位："+member.getPosition());
				Log.i("SchoolCommand", "类型："+member.getUserType());
				Log.i("SchoolCommand", "地址："+member.getImgUrl());
				Log.i("SchoolCommand", "电话："+member.getPhone());
				Log.i("SchoolCommand", "-------------------------------------------");
				childMember.add(member);
			}
			school.setMemberList(childMember);
			school.setParentDeptId(parentDeptId);
			return school;
				
		} else {
			return null;
		}
	}

	/**
	 * After the getStockCodeByte bytes, the 1405 request carries deptType, deptId, deptCategory,
	 * userType and isNeedPhone in that order, which is not the field declaration order. Other
	 * codes get no extra fields; any exception is logged and null is returned.
	 */
	public byte[] toByteArray() {

		try {
			StreamWriter writer = new StreamWriter();

			writer.write(getStockCodeByte());
			if (getCommand() == CMD_SCHOOL_DEPT_MEMBER_LIST) {
				writer.writeInt(deptType);
				writer.writeLong(deptId);
				writer.writeInt(deptCategory);
				writer.writeString(userType);
				writer.writeBoolean(isNeedPhone);
			}
			super.setBody(writer.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("MemberCommand", e.getMessage(), e);
		}
		return null;
	}

	public void setDeptType(int deptType) {
		this.deptType = deptType;
	}

	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}

	public void setNeedPhone(boolean isNeedPhone) {
		this.isNeedPhone = isNeedPhone;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setDeptCategory(int deptCategory) {
		this.deptCategory = deptCategory;
	}

	public void setParentDeptId(long parentDeptId) {
		this.parentDeptId = parentDeptId;
	}

}
