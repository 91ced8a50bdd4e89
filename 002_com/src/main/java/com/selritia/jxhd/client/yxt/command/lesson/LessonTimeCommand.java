/*
 * Fetches timetable entries for a weekday, either by teacher (3100) or by class (3101). The caller
 * sets the command code, the teacher or class id, and whichDay; toByteArray writes that id and the
 * day string after the bytes from getStockCodeByte. When a response arrives, getLessonTimeList and
 * getLessonTimeClassList each decode their matching list with their own record layout. The class
 * extends BaseCommand directly, and its responses carry only a count, with no total or paging
 * fields.
 */
package com.selritia.jxhd.client.yxt.command.lesson;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程数据处理类
 */
public class LessonTimeCommand extends BaseCommand {

	public LessonTimeCommand() {

	}

	public LessonTimeCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	private LessonTime item;
	private long classId; // 班级id
	private long teacherId; // 老师id
	private String whichDay; // 周几
	
	public final int CMD_LESSONTIME_GETLIST = 3100;// 根据老师id指定星期获取数据列表
	public final int CMD_LESSONTIME_GETCLASSLIST = 3101;// 根据班级id指定是星期获课表信息列表

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public LessonTime getItem() {
		return item;
	}

	public void setItem(LessonTime item) {
		this.item = item;
	}

	public long getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(long teacherId) {
		this.teacherId = teacherId;
	}

	public String getWhichDay() {
		return whichDay;
	}

	public void setWhichDay(String whichDay) {
		this.whichDay = whichDay;
	}

	// 获取课程列表
	public ArrayList<LessonTime> getLessonTimeList() {
		// The list is created first, so a non-matching command or a missing body returns an empty
		// list rather than null.
		ArrayList<LessonTime> list = new ArrayList<LessonTime>();
		if (getCommand() == CMD_LESSONTIME_GETLIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() == null)
				return list;
			StreamReader r = new StreamReader(getBody());
			r.skip(4); // 跳过前4字节
			int count = r.readInt(); // 数据量
			for (int i = 0; i < count; i++) {
				LessonTime item = getItem(r);
				list.add(item);
			}
		}
		return list;
	}

	public List<LessonTime> getLessonTimeClassList() {
		List<LessonTime> list = new ArrayList<LessonTime>();
		if (getCommand() == CMD_LESSONTIME_GETCLASSLIST
				&& getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() == null)
				return list;
			StreamReader r = new StreamReader(getBody());
			r.skip(4); 						// 跳过前4字节
			int count = r.readInt(); 		// 数据量
			for (int i = 0; i < count; i++) {
				LessonTime item = getItem1(r);
				list.add(item);
			}
		}
		return list;
	}

	private LessonTime getItem(StreamReader r) {
		// This is the teacher-query record layout: it includes the class id and name but no
		// teacher fields. A read error returns null, and that null is still added to the list.
		LessonTime item = null;
		try {
			item = new LessonTime();
			item.setId(r.readLong());				//课程记录ID
			item.setClassId(r.readLong());			//班级ID
			item.setClassName(r.readString());		//班级名称
			item.setName(r.readString());			//课程名称
			item.setStartTime(r.readString());		//开始时间
			item.setEndTime(r.readString());		//结束时间
			item.setOrderBy(r.readInt());			//节次
			item.setLessonId(r.readLong());			//课程Id
			item.setTkType(r.readInt());			//考勤类型
		} catch (Exception ex) {
			item = null;
			ex.printStackTrace();
		}
		return item;
	}

	private LessonTime getItem1(StreamReader r) {
		// The class-query layout replaces the class fields with the teacher id and name; the
		// remaining fields follow the same order as getItem. Each reader must be paired with its
		// own command.
		LessonTime item = null;
		try {
			item = new LessonTime();
			item.setId(r.readLong());				 //课程记录ID
			item.setName(r.readString());			 //课程名称
			item.setTeacherId(r.readLong());		 //教师ID
			item.setTeacherName(r.readString());	 //教师姓名
			item.setStartTime(r.readString());		 //开始时间
			item.setEndTime(r.readString());		 //结束时间
			item.setOrderBy(r.readInt());			 //节次
			item.setLessonId(r.readLong());			 //课程Id
			item.setTkType(r.readInt());			 //考勤类型
		} catch (Exception ex) {
			item = null;
			ex.printStackTrace();
		}
		return item;
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		byte[] b = null;
		try {
			StreamWriter w = new StreamWriter();
			w.write(getStockCodeByte()); // 股票代码

			// Both queries send an id followed by whichDay, and the command code decides which id
			// is written. A code matching neither sends only the leading bytes.
			if (getCommand() == CMD_LESSONTIME_GETLIST) {
				w.writeLong(teacherId);
				w.writeString(whichDay);
			}
			if (getCommand() == CMD_LESSONTIME_GETCLASSLIST) {
				w.writeLong(classId);
				w.writeString(whichDay);
			}
			// Exceptions from writing or from the base serialization are caught and reported as a
			// null return.
			super.setBody(w.toByteArray()); // 命令参数
			b = super.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

}
