/*
 * Builds request bodies for the member list, single-member fetch, update, delete and school-list
 * commands, and decodes their responses from the body held by the base class. The code from
 * getCommand decides which fields toByteArray writes. It also decides which getter is allowed to
 * decode a response. Getters parse lazily, building a new StreamReader over the body on each call.
 * Every member record is read by the private getItem(StreamReader), whose field order matches what
 * toByteArray writes for an update.
 */
package com.selritia.jxhd.client.yxt.command.member;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class MemberCommand extends DataCommand {

	public final int CMD_MEMBER_LIST 			= 1400;
	public final int CMD_MEMBER_GET 			= 1401;
	public final int CMD_MEMBER_UPDATE 			= 1402;
	public final int CMD_MEMBER_DELETE 			= 1403;
	public final int CMD_MEMBER_SCHOOLLIST		= 1404;

	private long departmentId;
	private int userType;
	/**
	 * Sent by the school-list request in place of the int userType that the member-list request
	 * sends.
	 */
	private String userTypeStr;
	/**
	 * Written as a boolean in both list requests, so it must be set first: unboxing null throws,
	 * and toByteArray then returns null.
	 */
	private Boolean isOnlyMobile;
	private Member item;

	public MemberCommand() {
		super();
	}

	public MemberCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	
	public String getUserTypeStr() {
		return userTypeStr;
	}

	public void setUserTypeStr(String userTypeStr) {
		this.userTypeStr = userTypeStr;
	}
	
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public long getDepartmentId() {
		return departmentId;
	}

	@Override
	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public Boolean getIsOnlyMobile() {
		return isOnlyMobile;
	}

	public void setIsOnlyMobile(Boolean isOnlyMobile) {
		this.isOnlyMobile = isOnlyMobile;
	}

	/**
	 * For a fetch response with a body, decodes a new Member on every call and ignores setItem. In
	 * every other case it returns the value from setItem, which toByteArray also reads for an
	 * update.
	 */
	public Member getItem() {
		
		if (this.getCommand() == CMD_MEMBER_GET && this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			StreamReader reader = new StreamReader(this.getBody());
			reader.skip(4);
			return getItem(reader);
		} else {
			return this.item;
		}
	}

	public void setItem(Member item) {
		this.item = item;
	}

	/**
	 * Returns null unless this is a list response with a body. After four skipped bytes the body
	 * holds an int total record count, an int count for this page, then that many member records.
	 * Example: 37 and 10 give recordCount 37 and ten list entries; an entry that fails to decode
	 * is added as null.
	 */
	public PageData getList() {
		PageData pageData = null;
		if (this.getCommand() == CMD_MEMBER_LIST && this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			pageData = new PageData();

			StreamReader reader = new StreamReader(this.getBody());
			reader.skip(4);
			int recordConut = reader.readInt();
			int userCount = reader.readInt();
			pageData.setRecordCount(recordConut);
			
			Log.i("MemberCommand", "recordCount:" + recordConut);
			Log.i("MemberCommand", "dataCount:" + userCount);
			
			for (int i = 0; i < userCount; i++) {
				Member member = getItem(reader);
				pageData.getList().add(member);

			}
		}
		return pageData;

	}

	/**
	 * Reads a long id, the username and position strings, an int user type, then the image URL and
	 * phone strings. Any exception is logged and gives null rather than propagating.
	 */
	private Member getItem(StreamReader reader) {
		Member member = null;
		try {
			member = new Member();
			member.setId(reader.readLong());
			member.setUsername(reader.readString());
			member.setPosition(reader.readString());
			member.setUserType(reader.readInt());
			member.setImgUrl(reader.readString());
			member.setPhone(reader.readString());
		} catch (Exception e) {
			Log.e("MemberCommand", e.getMessage(), e);
			member = null;
		}
		return member;
	}
	
	/**
	 * Same layout and decoding as getList, but only for a school-list response.
	 */
	public PageData getSchoolList() {
		PageData pageData = null;
		if (this.getCommand() == CMD_MEMBER_SCHOOLLIST && this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			pageData = new PageData();

			StreamReader reader = new StreamReader(this.getBody());
			reader.skip(4);
			int recordConut = reader.readInt();
			int userCount = reader.readInt();
			pageData.setRecordCount(recordConut);
			for (int i = 0; i < userCount; i++) {
				Member member = getItem(reader);
				pageData.getList().add(member);

			}
		}
		return pageData;

	}

	private Member getSchoolItem(StreamReader reader) {
		Member member = null;
		try {
			member = new Member();
			member.setId(reader.readLong());
			member.setUsername(reader.readString());
			member.setPosition(reader.readString());
			member.setUserType(reader.readInt());
			member.setImgUrl(reader.readString());
			member.setPhone(reader.readString());
		} catch (Exception e) {
			Log.e("MemberCommand", e.getMessage(), e);
			member = null;
		}
		return member;
	}

	/**
	 * Writes the getStockCodeByte bytes, then the current command's fields, stores the result as
	 * the body and returns the base serialization. The checks are separate ifs on one code, so at
	 * most one adds fields, and an unrecognised code adds none. Any exception, such as a null item
	 * on update, is logged and null is returned.
	 */
	@Override
	public byte[] toByteArray() {

		try {
			StreamWriter writer = new StreamWriter();

			writer.write(this.getStockCodeByte());
			if (this.getCommand() == CMD_MEMBER_LIST) {
				writer.writeInt(this.getPageSize());
				writer.writeInt(this.getPageNum());
				writer.writeLong(departmentId);				
				writer.writeInt(userType);
				writer.writeBoolean(this.getIsOnlyMobile());
			}
			if (this.getCommand() == CMD_MEMBER_SCHOOLLIST) {
				writer.writeInt(this.getPageSize());
				writer.writeInt(this.getPageNum());
				writer.writeLong(departmentId);				
				writer.writeString(userTypeStr);				
				writer.writeBoolean(this.getIsOnlyMobile());
	
				Log.i("MemberCommand", "departmentId:" + departmentId);
				Log.i("MemberCommand", "userTypeStr:" + userTypeStr);
			}
			if (this.getCommand() == CMD_MEMBER_GET) {
				writer.writeLong(this.getId());
			}
			if (this.getCommand() == CMD_MEMBER_UPDATE) {
				writer.writeLong(item.getId());
				writer.writeString(item.getUsername());
				writer.writeString(item.getPosition());
				writer.writeInt(item.getUserType());
				writer.writeString(item.getImgUrl());
				writer.writeString(item.getPhone());
			}
			if (this.getCommand() == CMD_MEMBER_DELETE) {
				writer.writeLong(this.getId());
			}
			super.setBody(writer.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("MemberCommand", e.getMessage(), e);
		}
		return null;
	}
}
