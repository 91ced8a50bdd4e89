/*
 * Requests and parses the list of students in one lesson (command 3401). The caller sets the
 * lesson time id, the lesson time string and the class id. toByteArray writes them in that order
 * after the bytes from getStockCodeByte, and getList decodes the response into a PageData.
 */
package com.selritia.jxhd.client.yxt.command.lesson;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessionStudent;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 上课人数统计
 */
public class LessonStudentComment extends DataCommand {

	public LessonStudentComment() {

	}

	public LessonStudentComment(BaseCommand baseCommand) {
		super(baseCommand);
	}
	/**
	 * These three fields make up the whole request; they are written out and never filled from the
	 * response.
	 */
	private long lessonTimeId;
	private String lessonTime;
	private long classId;
	public final int CMD_LESSON_STUDENT_LIST = 3401;// 上课学生列表

	// 上课学生列表
	public PageData getList() {
		if (getCommand() == CMD_LESSON_STUDENT_LIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() == null)
				return null;
			PageData list = new PageData();
			StreamReader r = new StreamReader(getBody());
			r.skip(4);// 跳过前4字节
			// 数据量
			int count = r.readInt();
			Log.i("总人数:", "人数:"+count);
			list.setRecordCount(count);
			for (int i = 0; i < count; i++) {
				LessionStudent item = getItem(r);
				list.getList().add(item);
			}
			return list;
		}
		return null;
	}

	private LessionStudent getItem(StreamReader r) {
		// Each student record is an id, name and image url, then two ints read into sexy and
		// situation. A read failure returns null, and getList still adds that null.
		LessionStudent item = null;
		try {
			item = new LessionStudent();
			item.setStuId(r.readLong());
			item.setStuName(r.readString());
			item.setStuImageUrl(r.readString());
			item.setSexy(r.readInt());
			item.setSituation(r.readInt());
		} catch (Exception ex) {
			item = null;
			Log.e("NewsCommand", ex.getMessage(), ex);
		}
		return item;
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		byte[] b = null;
		try {
			StreamWriter w = new StreamWriter();
			w.write(getStockCodeByte()); // 股票代码

			if (getCommand() == CMD_LESSON_STUDENT_LIST) {
				w.writeLong(lessonTimeId);
				w.writeString(lessonTime);
				w.writeLong(classId);
			}

			super.setBody(w.toByteArray()); // 命令参数

			b = super.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	public String getLessonTime() {
		return lessonTime;
	}
	public void setLessonTime(String lessonTime) {
		this.lessonTime = lessonTime;
	}
	public long getLessonTimeId() {
		return lessonTimeId;
	}
	public void setLessonTimeId(long lessonTimeId) {
		this.lessonTimeId = lessonTimeId;
	}
	public void setClassId(long classId) {
		this.classId = classId;
	}
}
