/*
 * Serializes and parses exam commands. toByteArray writes the stock code bytes and then fields
 * chosen by command code, and list and update requests draw their values from the item set through
 * setItem. getList and getItem read response bodies after four skipped bytes, using the private
 * getItem(StreamReader) for each record. A response record has seven fields, while the update
 * request sends only five of them. The list code 1600 is the same value GradeCommand uses for its
 * list.
 */
package com.selritia.jxhd.client.yxt.command.grade;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class GradeExamCommand extends DataCommand {

	public final int CMD_GRADEEXAM_LIST = 1600;// 考试列表
	public final int CMD_GRADEEXAM_GET = 1101;// 考试明细
	public final int CMD_GRADEEXAM_UPDATE = 1102;// 更新考试记录
	public final int CMD_GRADEEXAM_DELETE = 1103;// 删除考试记录

	public GradeExamCommand() {

	}

	public GradeExamCommand(BaseCommand command) {
		super(command);
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			stream.write(getStockCodeByte());

			// The list filter writes paging, department and child ids, a date range, type, exam
			// name and subject id from item. It then logs most of these values at info level. If
			// item is null, the first item access throws, and the catch returns null.
			if (getCommand() == CMD_GRADEEXAM_LIST) {// 考试列表
				stream.writeInt(getPageSize());
				stream.writeInt(getPageNum());
				stream.writeLong(getDepartmentId());
				stream.writeLong(getChildrenId());
				stream.writeString(item.getExamDate());
				stream.writeString(item.getExamDateEnd());
				stream.writeString(item.getType());
				stream.writeString(item.getExamName());
				stream.writeLong(item.getSubjectId());
				Log.i("GradeExamCommand", "部门编号:"+getDepartmentId());
				Log.i("GradeExamCommand", "孩子编号:"+getChildrenId());
				Log.i("GradeExamCommand", "开始时间："+item.getExamDate());
				Log.i("GradeExamCommand", "结束时间："+item.getExamDateEnd());
				Log.i("GradeExamCommand", "类型："+item.getType());
				Log.i("GradeExamCommand", "考试名称："+item.getExamName());
			
			}
			if (getCommand() == CMD_GRADEEXAM_GET) {// 考试明细
				stream.writeLong(getId());
			}
			// The update sends id, name, type, date and subject name. It writes no subject id or
			// class id, although getItem(StreamReader) reads both from a response record.
			if (getCommand() == CMD_GRADEEXAM_UPDATE) {// 更新考试记录
				stream.writeLong(item.getExamId());
				stream.writeString(item.getExamName());
				stream.writeString(item.getType());
				stream.writeString(item.getExamDate());
				stream.writeString(item.getSubjectName());
			}

			if (getCommand() == CMD_GRADEEXAM_DELETE) {// 删除考试记录
				stream.writeLong(getId());
			}

			super.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("GradeExamCommand", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 读取数据到数据实体中
	 * 
	 * @param reader
	 */
	private GradeExam getItem(StreamReader reader) {
		GradeExam model;
		// The read order is id, name, type, date, subject id, subject name, class id. Long and
		// string reads alternate, so a layout mismatch usually surfaces as an exception, and the
		// record becomes null.
		try {
			model = new GradeExam();
			model.setExamId(reader.readLong());
			model.setExamName(reader.readString());
			model.setType(reader.readString());
			model.setExamDate(reader.readString());
			model.setSubjectId(reader.readLong());
			model.setSubjectName(reader.readString());
			model.setClassId(reader.readLong());
		} catch (Exception e) {
			Log.e("GradeExamCommand", e.getMessage(), e);
			model = null;
		}
		return model;
	}

	/**
	 * 读取数据字段到item中
	 */
	private GradeExam item;

	public GradeExam getItem() {
		// A GET response with a body is decoded again on every call. Any other state returns the
		// stored item, which is also the object the list and update requests read from.
		if (getCommand() == CMD_GRADEEXAM_GET && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			return getItem(reader);
		}
		return item;
	}

	public void setItem(GradeExam item) {
		this.item = item;
	}

	/**
	 * 读取考试信息到list中
	 */
	public PageData getList() {
		if (getCommand() == CMD_GRADEEXAM_LIST && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			PageData data = new PageData();
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			// recordCount is the total reported for paging, and count is the number of exam
			// records actually present. For example, 40 and 20 yield a PageData reporting 40 with
			// at most 20 entries, fewer if a record fails to parse.
			int recordCount = reader.readInt();
			int count = reader.readInt();
			data.setRecordCount(recordCount);
			for (int i = 0; i < count; i++) {
				GradeExam item = getItem(reader);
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
