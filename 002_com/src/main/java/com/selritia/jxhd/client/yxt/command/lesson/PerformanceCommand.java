/*
 * Encodes requests for the performance record commands (codes 3300 to 3304) and decodes their
 * responses. To send, a caller sets the command code and an item, and toByteArray writes the
 * stock-code bytes and that command's fields into a body, which the base class then wraps. To
 * read, a command built from a received BaseCommand is parsed by getList, getListBackList or
 * getItemInfo. Each of these checks the code and response type, skips a 4-byte version and then
 * reads fields in a fixed positional order.
 */
package com.selritia.jxhd.client.yxt.command.lesson;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.Performance;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.ArrayList;
import java.util.List;

public class PerformanceCommand extends DataCommand {

	/**
	 * Holds the request parameters that toByteArray reads for every one of the five codes; if it
	 * is null there, the exception is caught and toByteArray returns null.
	 */
	private Performance item;
	public final int CMD_PERFORMANCE_ADD = 3300;

	public final int CMD_PERFORMANCE_GETLIST_LESSONTIMEID = 3301;
	public final int CMD_PERFORMANCE_GETLIST_TIME = 3302;
	public final int CMD_PERFORMANCE_GET = 3303;

	public final int CMD_PERFORMANCE_Delete = 3304;

	public PerformanceCommand() {
	}

	public PerformanceCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	public Performance getItem() {
		return item;

	}

	public void setItem(Performance item) {
		this.item = item;
	}

	// 获取表扬批评数据
	public PageData getList() {

		// Only list responses that carry a body are parsed; a GET response or an unsent request
		// yields null here instead of misreading the body.
		if (!((getCommand() == CMD_PERFORMANCE_GETLIST_LESSONTIMEID) || (getCommand() == CMD_PERFORMANCE_GETLIST_TIME))
				|| (getCommandType() != COMMAND_TYPE_RESPONSE) || (getBody() == null)) {
			return null;
		}
		PageData pageData = new PageData();
		StreamReader sr = new StreamReader(getBody());
		// The list body is a 4-byte version, an int total, an int count for this page, and then
		// that many records back to back.
		sr.skip(4); // 跳过版本号
		int records = sr.readInt(); // 总记录数;
		int recordcount = sr.readInt(); // 当前页的记录数;
		// The total covers all pages and is kept for paging, while the list holds only this page;
		// for example, a total of 45 and a page count of 10 give recordCount 45 with 10 items.
		pageData.setRecordCount(records);
		Log.i("PerformanceCommand", "总数据:" + records);
		Log.i("PerformanceCommand", "当前:" + recordcount);
		for (int i = 0; i < recordcount; i++) {
			// If a record fails to parse, getItem returns null and that null is still added to the
			// list.
			Performance performance = getItem(sr);

			pageData.getList().add(performance);
		}
		return pageData;
	}
	// 获取表扬批评数据
	public List<Performance> getListBackList() {
		
		// Uses the same guard and layout as getList but returns only the records, dropping the
		// total count.
		if (!((getCommand() == CMD_PERFORMANCE_GETLIST_LESSONTIMEID) || (getCommand() == CMD_PERFORMANCE_GETLIST_TIME))
				|| (getCommandType() != COMMAND_TYPE_RESPONSE) || (getBody() == null)) {
			return null;
		}
		List<Performance> list=new ArrayList<Performance>();
		StreamReader sr = new StreamReader(getBody());
		sr.skip(4); // 跳过版本号
		int records = sr.readInt(); // 总记录数;
		int recordcount = sr.readInt(); // 当前页的记录数;
		Log.i("PerformanceCommand", "总数据:" + records);
		Log.i("PerformanceCommand", "当前:" + recordcount);
		for (int i = 0; i < recordcount; i++) {
			Performance performance = getItem(sr);

			list.add(performance);
		}
		return list;
	}
	
	/**
	 * Reads a short list record: long id, long student id, three strings, an int type and a string
	 * time. Every call reads from the shared reader's position, so the field order must match the
	 * response exactly.
	 */
	private Performance getItem(StreamReader sr) {
		Performance performance = null;
		try {
			performance = new Performance();
			performance.setId(sr.readLong());	//表扬批评编号
			performance.setStuId(sr.readLong());	//学生编号
			performance.setStuName(sr.readString());
			performance.setStuImageUrl(sr.readString());
			performance.setSubjectName(sr.readString());	//课程名称
			performance.setTypeId(sr.readInt());
			performance.setRecorTime(sr.readString());
			Log.i("P-----------", "学生编号："+performance.getStuId());
		} catch (Exception ex) {
			Log.e("MessageCommand", ex.getMessage(), ex);
			return null;
		}
		return performance;
	}

	//获取该条表扬批评信息
	public Performance getItemInfo() {
		Performance performance = null;
		try {
			// Only a CMD_PERFORMANCE_GET response is parsed; for any other code or type, the null
			// initial value is returned.
			if (!((getCommand() == CMD_PERFORMANCE_GET)) || (getCommandType() != COMMAND_TYPE_RESPONSE) || (getBody() == null)) {
				return performance;
			}
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4); // 跳过版本号
			// The detail record is longer than a list record, with lesson time, class, time range,
			// type description, recorder and a trailing boolean, read in this order.
			performance = new Performance();
			performance.setId(sr.readLong());	 
			performance.setStuId(sr.readLong());	
			performance.setStuName(sr.readString());
			performance.setStuImageUrl(sr.readString());
			performance.setLessonTimeId(sr.readLong());//课程时间编号
			performance.setClassId(sr.readLong());	
			performance.setClassName(sr.readString());
			performance.setSubjectName(sr.readString());	
			performance.setStartTime(sr.readString());
			performance.setEndTime(sr.readString());
			performance.setLessonTime(sr.readString());
			performance.setTypeId(sr.readInt());
			performance.setTypeDesc(sr.readString());
			performance.setRecorTime(sr.readString());
			performance.setRecorderId(sr.readLong());	//操作员编号
			performance.setRecoderName(sr.readString());//操作员名称
			// The send-message flag is assigned to the public field directly rather than through a
			// setter.
			performance.isSendMessage=sr.readBoolean();
			Log.i("SubjectName", performance.getSubjectName());
			Log.i("LessonTime", performance.getLessonTime());
			Log.i("TypeId", "TypeId"+performance.getTypeId());
			Log.i("typeDesc", performance.getTypeDesc());
			Log.i("RecorTime", performance.getRecorTime());
			Log.i("RecorderId", "RecorderId"+performance.getRecorderId());
			Log.i("RecoderName", performance.getRecoderName());
		} catch (Exception ex) {
			Log.e("MessageCommand", ex.getMessage(), ex);
			return null;
		}
		return performance;
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		byte[] bytes = null;
		try {
			StreamWriter sw = new StreamWriter();
			// Every request body begins with the stock-code bytes, then the fields of the matching
			// branch; the codes are distinct, so at most one branch writes.
			sw.write(getStockCodeByte());
			if (getCommand() == CMD_PERFORMANCE_ADD) {
				// Writes eleven fields whose positions are the protocol, so adding or reordering
				// one changes what the receiver reads.
				sw.writeLong(this.item.getId());	//编号
				sw.writeLong(this.item.getStuId());	//学生Id
				sw.writeLong(this.item.getLessonTimeId());//课程时间Id
				sw.writeString(this.item.getLessonTime());	//课程时间
				sw.writeLong(this.item.getClassId());
				sw.writeString(this.item.getRecorTime());	//记录时间
				sw.writeInt(this.item.getTypeId());	//类型Id（正、负）
				sw.writeString(this.item.getTypeDesc());	//类型描述（正、负）
				sw.writeLong(this.item.getRecorderId());	//操作员
				sw.writeInt(this.item.getPermission());
				sw.writeBoolean(this.item.isSendMessage);
			}
			if (getCommand() == CMD_PERFORMANCE_GETLIST_LESSONTIMEID) {//根据课程时间编号获取表扬批评列表
				// Paging comes first in the list request, for example page size 20 and page number
				// 2, followed by the filter fields.
				sw.writeInt(getPageSize());	//页大小
				sw.writeInt(getPageNum());	//页码
				sw.writeLong(this.item.getLessonTimeId());//课程时间编号
				sw.writeLong(this.item.getClassId());		//班级编号
				sw.writeLong(this.item.getStuId());		//学生ID
				sw.writeString(this.item.getLessonTime());	 //时间
				sw.writeInt(this.item.getTypeId());
				Log.i("参数", "课程时间编号:"+this.item.getLessonTimeId());
				Log.i("参数", "学生编号:"+this.item.getStuId());
				Log.i("参数", "上课时间:"+this.item.getLessonTime());
			}
			
			if (getCommand() == CMD_PERFORMANCE_GETLIST_TIME) {//根据时间获取表扬批评列表
				// The time-range query writes start and end strings, then dept type, dept id,
				// student id and type instead of the lesson-time filters.
				sw.writeInt(getPageSize());	//页大小
				sw.writeInt(getPageNum());	//页码
				sw.writeString(this.item.getStartTime());	 //时间
				sw.writeString(this.item.getEndTime());		
				sw.writeInt(this.item.getDeptType());	
				sw.writeLong(this.item.getDeptId());		
				sw.writeLong(this.item.getStuId());		//学生编号
				sw.writeInt(this.item.getTypeId());		//类型
				Log.i("PerformanceCommand", "分页大小:"+getPageSize());
				Log.i("PerformanceCommand", "页码:"+getPageNum());
				Log.i("PerformanceCommand", "开始时间:"+this.item.getStartTime());
				Log.i("PerformanceCommand", "结束时间:"+this.item.getEndTime());
				Log.i("PerformanceCommand", "部门类型:"+this.item.getDeptType());
				Log.i("PerformanceCommand", "部门ID:"+this.item.getDeptId());
				Log.i("PerformanceCommand", "学生ID:"+this.item.getStuId());
				Log.i("PerformanceCommand", "类型:"+this.item.getTypeId());
				
			}
			
			if (getCommand() == CMD_PERFORMANCE_GET) {		//获取表扬批评信息
				// GET and Delete both send only the record id after the stock code.
				sw.writeLong(this.item.getId());		
			}
			if (getCommand() == CMD_PERFORMANCE_Delete) {		//删除表扬批评
				sw.writeLong(this.item.getId());		
			}
		
			// The body has to be set before the base class serializes, otherwise the base would
			// encode whatever body it held before.
			super.setBody(sw.toByteArray());
			bytes = super.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return bytes;
	}

}
