/*
 * Builds request bodies and parses response bodies for the attendance commands 3200 to 3204. A
 * caller sets the command code and an AttendanceRecord through setItem, then toByteArray writes
 * the bytes from getStockCodeByte followed by that command's fields, and passes the body to the
 * superclass. When a response arrives, getList decodes the two paged list commands and getItemInfo
 * decodes the single-record command. Each parser checks both the command code and the response
 * type, so calling the wrong one yields null.
 */
package com.selritia.jxhd.client.yxt.command.lesson;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.AttendanceRecord;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 课堂考勤处理类
 */
public class AttendanceRecordComman extends DataCommand {

	public AttendanceRecordComman() {

	}

	public AttendanceRecordComman(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * Holds the request parameters. Every branch of toByteArray dereferences it, so it must be set
	 * before any of the five commands is serialized.
	 */
	private AttendanceRecord item;
	public final int CMD_ATTENDANCE_ADD = 3200;// 登记学生考勤信息
	public final int CMD_ATTENDANCE_GETLIST_TIME= 3201;// 根据时间分组查询
	public final int CMD_ATTENDANCE_GETLIST_LESSONTIMEID = 3202;// 根据课表主键查询
	public final int CMD_ATTENDANCE_GETLIST_GET = 3203;// 根据考勤记录主键查看考勤记录信息
	public final int CMD_ATTENDANCE_DELETE = 3204;// 根据考勤主键，删除记录信息

	public AttendanceRecord getItem() {
		return item;
	}

	public void setItem(AttendanceRecord item) {
		this.item = item;
	}

	// 获取数据列表
	public PageData getList() {
		// Only the time-grouped query and the timetable-id query share this list layout. Any other
		// command, or a request rather than a response, returns null.
		if ((getCommand() == CMD_ATTENDANCE_GETLIST_TIME || getCommand() == CMD_ATTENDANCE_GETLIST_LESSONTIMEID)&& getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() == null)
				return null;
			PageData list = new PageData();
			StreamReader r = new StreamReader(getBody());
			r.skip(4);// 跳过前4字节
			// 总数据量
			int recordCount = r.readInt();
			// 当前数据量
			int count = r.readInt();
			// The total and the page count differ. With recordCount 57 and count 20, the PageData
			// reports 57 records but holds only the 20 decoded here.
			list.setRecordCount(recordCount);
			Log.i("AttendanceRecord", "总数据量:"+recordCount);
			Log.i("AttendanceRecord", "当前据量:"+count);
			for (int i = 0; i < count; i++) {
				// Records are read back to back from one reader, so each getItem call must consume
				// exactly one record. A record that fails to parse is still added, as a null
				// entry.
				AttendanceRecord item = getItem(r);
				list.getList().add(item);
			}
			return list;
		}
		return null;
	}
	
	// 考勤记录对象
	private AttendanceRecord getItem(StreamReader r) {
		// This field order is the list layout and differs from the single-record layout in
		// getItemInfo. Reordering any read shifts every later field and every following record.
		AttendanceRecord item = null;
		try {
			item = new AttendanceRecord();
			item.setId(r.readLong());
			item.setLessonTimeID(r.readLong());
			item.setStuId(r.readLong());
			item.setClassId(r.readLong());
			item.setClassName(r.readString());
			item.setStuName(r.readString());
			item.setStuImageUrl(r.readString());
			item.setAttendanceStatus(r.readInt());
			item.setSubjectName(r.readString());
			item.setLessonTime(r.readString());
		} catch (Exception ex) {
			item = null;
			Log.e("MessageCommand", ex.getMessage(), ex);
		}
		return item;
	}
	
	/**
	 * 获取考勤记录信息
	 * @return AttendanceRecord
	 */
	public AttendanceRecord getItemInfo() {
		AttendanceRecord item = null;
		try {
			// Unlike getList, read errors are caught here. A null return can therefore mean the
			// wrong command, a missing body, or a malformed body.
			if (getCommand() == CMD_ATTENDANCE_GETLIST_GET && getCommandType() == COMMAND_TYPE_RESPONSE) {
				if (getBody() == null)
					return null;
				StreamReader r = new StreamReader(getBody());
				r.skip(4);
				item = new AttendanceRecord();
				item.setId(r.readLong());					//考勤记录Id
				item.setStuId(r.readLong());				//学生ID
				item.setStuName(r.readString());			//学生姓名
				item.setStuImageUrl(r.readString());		//学生图像路径
				item.setClassId(r.readLong());				//班级ID
				item.setClassName(r.readString());		//班级名称
				item.setLessonTime(r.readString());		//课程时间
				item.setLessonTimeID(r.readLong());		//课程时间Id
				item.setSubjectName(r.readString());		//科目名称
				item.setRecodeTime(r.readString());		//记录时间
				item.setRecoderId(r.readLong());			//记录教师ID
				item.setRecorderName(r.readString());		//记录教师姓名
				item.setAttendanceStatus(r.readInt());	//考勤状态
				item.setRemarks(r.readString());			//备注
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return item;
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		byte[] b = null;
		try {
			StreamWriter w = new StreamWriter();
			// These bytes are written unconditionally and lead the body, ahead of any
			// command-specific fields.
			w.write(getStockCodeByte()); // 股票代码

			// The branches are independent ifs keyed on the command code. A code that matches none
			// still produces a body holding only the leading bytes.
			if (getCommand() == CMD_ATTENDANCE_ADD) { 
				w.writeLong(item.getId());							//考勤记录ID
				w.writeLong(item.getStuId());						//学生ID
				w.writeLong(item.getClassId());						//班级ID
				w.writeLong(item.getLessonTimeID());				//课表ID
				w.writeString(item.getLessonTime());				//课程时间
				w.writeString(item.getLateTime());					//迟到时间
				w.writeString(item.getRecodeTime());				//记录时间
				w.writeInt(item.getAttendanceStatus());				//考勤状态
				w.writeLong(item.getRecoderId());					//记录者ID
				w.writeString(item.getRemarks());					//备注
				w.writeBoolean(item.isSendMessage());
				Log.i("AttendanceRecordCommand",  "新增修改课堂考勤:"+item.toString());
			}
			
			if (getCommand() == CMD_ATTENDANCE_GETLIST_TIME) {
				w.writeInt(getPageSize());							//下载页最大尺寸；
				w.writeInt(getPageNum());							//下载页数
				w.writeString(item.getStartTime());					//开始时间
				w.writeString(item.getEndTime());					//结束时间
				w.writeInt(item.getDeptType());						//组织类型
				w.writeLong(item.getDeptId());						//部门ID
				w.writeLong(item.getStuId());						//学生ID
				Log.i("AttendanceRecordCommand",  "开始时间:"+item.getStartTime());
				Log.i("AttendanceRecordCommand",  "结束时间:"+item.getEndTime());
			}
			
			if (getCommand() == CMD_ATTENDANCE_GETLIST_LESSONTIMEID) {
				w.writeInt(getPageSize());							//下载页最大尺寸；
				w.writeInt(getPageNum());							//下载页数
				w.writeLong(item.getLessonTimeID());				//课程记录ID
				w.writeString(item.getLessonTime());				//课程时间
				w.writeLong(item.getStuId());						//学生ID
				w.writeInt(item.getRecordType());					//查询类型
				Log.i("AttendanceRecordCommand",  "新增修改课堂考勤:"+item.toString());
			}
			
			if (getCommand() == CMD_ATTENDANCE_GETLIST_GET) { 
				w.writeLong(item.getId());							//考勤记录Id
			}
			
			if (getCommand() == CMD_ATTENDANCE_DELETE) { 
				w.writeLong(item.getId());							//考勤记录Id
			}

			// The body is set before super.toByteArray so that the base serialization sees it. Any
			// exception, including one from a null item, is caught and turns into a null return
			// rather than a thrown PacketParseException.
			super.setBody(w.toByteArray()); // 命令参数

			b = super.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

}
