/*
 * Encodes and decodes score-record commands for the four codes 1600 to 1603. toByteArray starts
 * every body with the stock code bytes and appends request fields by command code. It takes paging
 * and filter strings from item for a list request, the full record for an update, and getId() for
 * a get or delete. On a response, getList and getItem skip four leading bytes and read records
 * through the private getItem(StreamReader). That reader mirrors the eight fields the update
 * branch writes, in the same order.
 */
package com.selritia.jxhd.client.yxt.command.grade;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.Grade;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class GradeCommand extends DataCommand {
	public final int CMD_GRADE_LIST = 1600; // 成绩列表
	public final int CMD_GRADE_GET = 1601; // 获取单条成绩记录
	public final int CMD_GRADE_UPDATE = 1602; // 更新成绩记录
	public final int CMD_GRADE_DELETE = 1603; // 删除成绩记录

	public GradeCommand() {
	}

	public GradeCommand(BaseCommand command) {
		super(command);
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			stream.write(getStockCodeByte());

			// The list filter sends no department or child ids, only paging followed by five
			// strings from item. A null item makes this throw, and the catch below then returns
			// null.
			if (getCommand() == CMD_GRADE_LIST) {// 成绩列表
				stream.writeInt(getPageSize());
				stream.writeInt(getPageNum());
				stream.writeString(item.getGradeName());
				stream.writeString(item.getExamType());
				stream.writeString(item.getExamTime());
				stream.writeString(item.getExamSubject());
				stream.writeString(item.getExamRank());
			}
			if (getCommand() == CMD_GRADE_GET) {// 获取单条成绩记录
				stream.writeLong(getId());
			}
			// These eight writes match the read order in getItem(StreamReader) exactly. Adding or
			// reordering a field on one side without the other shifts every following value.
			if (getCommand() == CMD_GRADE_UPDATE) {// 更新成绩记录
				stream.writeLong(item.getGradeId());
				stream.writeString(item.getStuName());
				stream.writeString(item.getGradeName());
				stream.writeString(item.getExamType());
				stream.writeString(item.getExamTime());
				stream.writeString(item.getExamSubject());
				stream.writeString(item.getExamGrade());
				stream.writeString(item.getExamRank());
			}
			if (getCommand() == CMD_GRADE_DELETE) {// 删除成绩记录
				stream.writeLong(getId());
			}
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("GradeCommand", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 读取数据到实体中
	 * 
	 * @param reader
	 */
	private Grade getItem(StreamReader reader) {
		Grade model;
		// Any exception during the reads is logged and produces null, which the list loop treats
		// as the end of usable data.
		try {
			model = new Grade();
			model.setGradeId(reader.readLong());
			model.setStuName(reader.readString());
			model.setGradeName(reader.readString());
			model.setExamType(reader.readString());
			model.setExamTime(reader.readString());
			model.setExamSubject(reader.readString());
			model.setExamGrade(reader.readString());
			model.setExamRank(reader.readString());
		} catch (Exception e) {
			Log.e("GradeCommand", e.getMessage(), e);
			model = null;
		}
		return model;
	}

	/**
	 * 读取单条数据
	 */
	private Grade item;

	public Grade getItem() {
		// Only a GET response with a body is parsed, and the result is new on every call. Requests
		// and other codes fall back to the value given to setItem.
		if (getCommand() == CMD_GRADE_GET && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			return getItem(reader);
		}
		return item;
	}

	public void setItem(Grade item) {
		this.item = item;
	}

	/**
	 * 读取成绩字段到list中
	 */
	public PageData getList() {
		if (getCommand() == CMD_GRADE_LIST && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			PageData data = new PageData();
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			// The first int is the server's total count and the second is how many records follow
			// in this page. The loop stops at the first record that fails to parse, so the
			// returned list may be shorter than count. A non-list or non-response state yields
			// null.
			int recordCount = reader.readInt();
			int count = reader.readInt();
			data.setRecordCount(recordCount);
			for (int i = 0; i < count; i++) {
				Grade item = getItem(reader);
				if (item == null) {
					break;
				}
				data.getList().add(item);

			}
			return data;
		}
		return null;
	}
}
