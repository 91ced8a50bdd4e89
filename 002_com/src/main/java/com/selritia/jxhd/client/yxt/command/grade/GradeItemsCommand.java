/*
 * Builds requests for exam score items and decodes three differently shaped list responses plus a
 * single-item response. toByteArray writes the stock code bytes and then fields by command code,
 * and the list variants take exam and subject ids from item. getList handles the plain student
 * list with GradeItems records. getGradeListForTeacher reads the same records after a class
 * average. getGradeListForParent reads a GradeStat summary into the gradeStat field and then
 * GradeStatItem records, so getGradeStat is only filled after that call. The get code 1101 is the
 * same value GradeExamCommand uses for its detail.
 */
package com.selritia.jxhd.client.yxt.command.grade;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeItems;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStat;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.io.IOException;

public class GradeItemsCommand extends DataCommand {

	public final int CMD_GRADEITEMS_LIST = 1610;// 学生考试成绩列表
	public final int CMD_GRADEITEMS_PA_LIST = 1611;// 成绩列表(家长)
	public final int CMD_GRADEITEMS_TE_LIST = 1612;// 成绩列表(老师)
	public final int CMD_GRADEITEMS_GET = 1101;// 考试成绩明细

	public GradeItemsCommand() {

	}

	public GradeItemsCommand(BaseCommand command) {
		super(command);
	}

	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter stream = new StreamWriter();
			stream.write(getStockCodeByte());

			// The plain list sends paging, exam id, subject id and child id. The teacher list
			// drops the child id, and the parent list sends no paging at all, only exam and child
			// ids. Every branch except get reads item, so a null item ends in the catch and a null
			// return.
			if (getCommand() == CMD_GRADEITEMS_LIST) {// 成绩列表
				stream.writeInt(getPageSize());
				stream.writeInt(getPageNum());
				stream.writeLong(item.getExamId());
				stream.writeLong(item.getSubjectId());
				stream.writeLong(getChildrenId());
				Log.i("GradeItemsCommand", "考试编号:"+item.getExamId());
				Log.i("GradeItemsCommand", "科目编号:"+item.getSubjectId());
				Log.i("GradeItemsCommand", "孩子编号:"+getChildrenId());
			}

			if (getCommand() == CMD_GRADEITEMS_TE_LIST) {// 学生考试成绩列表（老师)
				stream.writeInt(getPageSize());
				stream.writeInt(getPageNum());
				stream.writeLong(item.getExamId());
				stream.writeLong(item.getSubjectId());
			}
			if (getCommand() == CMD_GRADEITEMS_PA_LIST) {// 成绩列表（家长)
				stream.writeLong(item.getExamId());
				stream.writeLong(getChildrenId());
			}
			if (getCommand() == CMD_GRADEITEMS_GET) {// 考试成绩明细
				stream.writeLong(getId());
			}
			super.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception e) {
			Log.e("GradeItemsCommand", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 读取成绩明细到实体中
	 * 
	 * @param reader
	 */
	private GradeItems getItem(StreamReader reader) {
		GradeItems model;
		// The read order is item id, exam id, student name, subject id, subject name, a double
		// score, a level string and an int order. The teacher list reuses this same layout for its
		// records.
		try {
			model = new GradeItems();
			model.setItemId(reader.readLong());
			model.setExamId(reader.readLong());
			model.setStudentName(reader.readString());
			model.setSubjectId(reader.readLong());
			model.setSubjectName(reader.readString());
			model.setGrade(reader.readDouble());
			model.setGradeLevel(reader.readString());
			model.setGradeOrder(reader.readInt());

		} catch (Exception e) {
			Log.e("GradeItemsCommand", e.getMessage(), e);
			model = null;
		}
		return model;
	}

	/**
	 * 读取数据到实体中
	 */
	private GradeItems item;

	public GradeItems getItem() {
		// Only a GET response with a body is parsed, and each call returns a new object. Otherwise
		// the item from setItem is returned.
		if (getCommand() == CMD_GRADEITEMS_GET && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			return getItem(reader);
		}
		return item;
	}

	public void setItem(GradeItems item) {
		this.item = item;
	}

	private GradeStat gradeStat;

	public GradeStat getGradeStat() {
		return gradeStat;
	}

	public void setGradeStat(GradeStat gradeStat) {
		this.gradeStat = gradeStat;
	}

	/**
	 * 获取考试成绩信息到list中
	 */
	public PageData getList() {
		if (getCommand() == CMD_GRADEITEMS_LIST && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			PageData data = new PageData();
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			// This method decodes only the plain student list code. Parent and teacher responses
			// return null here and must go through their own methods.
			int recordCount = reader.readInt();
			int count = reader.readInt();
			data.setRecordCount(recordCount);
			for (int i = 0; i < count; i++) {
				GradeItems item = getItem(reader);
				if (item == null) {
					break;
				}
				data.getList().add(item);
			}
			return data;
		}
		return null;

	}

	private GradeStatItem getStatItem(StreamReader reader) {
		GradeStatItem model;
		// Same shape as the item record but with one more field, a trailing double class average,
		// so each parent-list record is read with this method rather than getItem.
		try {
			model = new GradeStatItem();
			model.setGradeId(reader.readLong());
			model.setExamId(reader.readLong());
			model.setStuName(reader.readString());
			model.setSubjectId(reader.readLong());
			model.setSubjectName(reader.readString());
			model.setGrade(reader.readDouble());
			model.setExamLevel(reader.readString());
			model.setSeq(reader.readInt());
			model.setClassAvgGrade(reader.readDouble());

		} catch (Exception e) {
			Log.e("GradeItemsCommand", e.getMessage(), e);
			model = null;
		}
		return model;
	}

	/**
	 * 获取考试成绩信息到list中(家长版)
	 * 
	 * @throws IOException
	 */
	public PageData getGradeListForParent() throws IOException {
		if (getCommand() == CMD_GRADEITEMS_PA_LIST && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			PageData data = new PageData();
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			// The header reads here sit outside any try, so a short body throws IOException to the
			// caller. Record reads inside getStatItem are caught instead and only end the loop.
			// The summary is stored in gradeStat before any record is read, so it is set even if
			// every record fails.
			int recordCount = reader.readInt();
			gradeStat = new GradeStat();
			gradeStat.setCountPoint(reader.readDouble());
			gradeStat.setAvgPoint(reader.readDouble());
			gradeStat.setSeq(reader.readInt());
			gradeStat.setClassGvgPoint(reader.readDouble());
			data.setRecordCount(recordCount);
			// This layout has no separate page count: the loop runs recordCount times. For
			// example, a header count of 6 reads up to six records.
			for (int i = 0; i < recordCount; i++) {
				GradeStatItem item = getStatItem(reader);
				if (item == null) {
					break;
				}
				data.getList().add(item);
			}
			return data;
		}
		return null;

	}

	/**
	 * 班级平均成绩(老师版列表中读取)
	 */
	public Double classAvgGrade;

	// 获取考试成绩信息到list中(老师版)
	public PageData getGradeListForTeacher() throws IOException {
		if (getCommand() == CMD_GRADEITEMS_TE_LIST && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			PageData data = new PageData();
			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);
			// The layout is total count, page count, then a double class average before the
			// records. The average is written to the public classAvgGrade field as a side effect,
			// and the records are read with the same layout as the plain list.
			int recordCount = reader.readInt();
			int count = reader.readInt();
			classAvgGrade = reader.readDouble();
			data.setRecordCount(recordCount);
			for (int i = 0; i < count; i++) {
				GradeItems item = getItem(reader);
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
