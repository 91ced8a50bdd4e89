/*
 * Serializes the leave-request commands 3001 to 3007 and decodes their responses. Before calling
 * toByteArray, a caller sets the command code and a LeaveRecord via setItem; toByteArray writes
 * the bytes from getStockCodeByte, then the fields for that code, and hands the body to the
 * superclass. After a response, getList, getStuLeaveRecordList and getItemInfo each decode one
 * layout, gated on their command code and the response type. The two list parsers share the paging
 * header but use different per-record readers.
 */
package com.selritia.jxhd.client.yxt.command.lesson;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LeaveRecord;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class LeaveRecordCommand extends DataCommand {

	public LeaveRecordCommand() {

	}

	public LeaveRecordCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * Holds the request parameters, including query-only fields such as the start and end day.
	 * Every branch of toByteArray reads it.
	 */
	private LeaveRecord item;
	public final int CMD_LEAVERECORD_ADD = 3001;// 学生请假
	public final int CMD_LEAVERECORD_GETLIST = 3002;// 请假记录信息列表
	public final int CMD_LEAVERECORD_GETSTULIST = 3003;// 学生请假信息列表
	public final int CMD_LEAVERECORD_GET = 3004;// 请假信息详细
	public final int CMD_LEAVERECORD_APPROVAL = 3005;// 请假信息批复
	public final int CMD_LEAVERECORD_EXECUTION = 3006;// 请假信息执行
	public final int CMD_LEAVERECORD_DELETE = 3007;// 请假信息删除

	public LeaveRecord getItem() {
		return item;
	}

	public void setItem(LeaveRecord item) {
		this.item = item;
	}

	// 获取请假数据列表
	public PageData getList() {
		// Only the general leave list (3002) uses this parser. The per-student list (3003) has its
		// own method because its records have a different layout.
		if (getCommand() == CMD_LEAVERECORD_GETLIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() == null)
				return null;
			PageData list = new PageData();
			StreamReader r = new StreamReader(getBody());
			r.skip(4);// 跳过前4字节
			// 总数据量
			int recordCount = r.readInt();
			// 当前数据量
			int count = r.readInt();
			Log.i("LeaveRecordCommand", "总记录数:"+recordCount+"-----当前记录数:"+count);
			// recordCount is the total reported by the response, while count is the number of
			// records this body holds. For example, 45 and 10 give a PageData reporting 45 with 10
			// entries.
			list.setRecordCount(recordCount);
			for (int i = 0; i < count; i++) {
				LeaveRecord item = getItem(r);
				list.getList().add(item);
			}
			return list;
		}
		return null;
	}

	/**
	 * Reads one general-list record in this order: id, student id, name, image, start, end,
	 * status, implementation, leave type. An exception makes it return null, and getList still
	 * adds that null.
	 */
	private LeaveRecord getItem(StreamReader r) {
		LeaveRecord item = null;
		try {
			item = new LeaveRecord();
			item.setId(r.readLong());
			item.setStuId(r.readLong());
			item.setStuName(r.readString());
			item.setImageUrl(r.readString());
			item.setStartTime(r.readString());
			item.setEndTime(r.readString());
			item.setStatus(r.readInt());
			item.setImplementaion(r.readInt());
			item.setLeaveType(r.readInt());
		} catch (Exception ex) {
			item = null;
			Log.e("MessageCommand", ex.getMessage(), ex);
		}
		return item;
	}
	
	// 获取学生请假数据列表
	public PageData getStuLeaveRecordList() {
		// Uses the same paging header as getList, decoded only for command 3003 responses.
		if (getCommand() == CMD_LEAVERECORD_GETSTULIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() == null)
				return null;
			PageData list = new PageData();
			StreamReader r = new StreamReader(getBody());
			r.skip(4);// 跳过前4字节
			// 总数据量
			int recordCount = r.readInt();
			// 当前数据量
			int count = r.readInt();
			list.setRecordCount(recordCount);
			for (int i = 0; i < count; i++) {
				LeaveRecord item = getStuItem(r);
				list.getList().add(item);
			}
			return list;
		}
		return null;
	}
	
	// 学生个人请假记录列表被调用
	private LeaveRecord getStuItem(StreamReader r) {
		// Per-student records carry no student id or image url, so the reads go straight from id
		// to name. The getItem reader cannot be reused here.
		LeaveRecord item = null;
		try {
			item = new LeaveRecord();
			item.setId(r.readLong());
			item.setStuName(r.readString());
			item.setStartTime(r.readString());
			item.setEndTime(r.readString());
			item.setStatus(r.readInt());
			item.setImplementaion(r.readInt());
			item.setLeaveType(r.readInt());
		} catch (Exception ex) {
			item = null;
			Log.e("MessageCommand", ex.getMessage(), ex);
		}
		return item;
	}

	/**
	 * 请假记录查看
	 * @return LeaveRecord
	 * @throws Exception
	 */
	public LeaveRecord getItemInfo() throws Exception {
		// Unlike the list parsers, this method does not catch read errors, so a malformed body
		// surfaces as an exception to the caller. It also never reads or sets a record id.
		LeaveRecord item = null;
		if (getCommand() == CMD_LEAVERECORD_GET && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() == null)
				return null;
			item = new LeaveRecord();
			StreamReader r = new StreamReader(getBody());
			r.skip(4);
			item.setStuId(r.readLong()); // 请假学生ID
			item.setStuName(r.readString()); // 请假学生姓名
			item.setStuImageUrl(r.readString()); // 学生图像路径
			item.setAddUserId(r.readLong()); // 申请人ID
			item.setAddUserName(r.readString()); // 申请人姓名
			item.setStartTime(r.readString()); // 请假开始时间
			item.setEndTime(r.readString()); // 请假结束时间
			item.setApplicant(r.readString()); // 申请人
			item.setLeaveReason(r.readString()); // 请假理由
			item.setLeaveType(r.readInt()); // 请假类型	
			item.setAddTime(r.readString()); // 申请递交时间
			item.setApproverId(r.readLong()); // 批复人ID
			item.setApproverName(r.readString()); // 批复人姓名
			item.setApproveTime(r.readString()); // 批复时间
			item.setStatus(r.readInt()); // 假条状态
			item.setImplementaion(r.readInt()); // 实施状态
			item.setRealEndTime(r.readString()); // 实际回校时间
			item.setClassId(r.readLong()); // 班级ID
			item.setClassName(r.readString()); // 班级名称
		}
		return item;
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		byte[] b = null;
		try {
			StreamWriter w = new StreamWriter();
			w.write(getStockCodeByte()); // 股票代码

			// The add request writes the record id first. It then writes the student, class, time
			// span, applicant, reason, type, both status ints and the actual return time, and ends
			// with the send-message boolean.
			if (getCommand() == CMD_LEAVERECORD_ADD) {
				w.writeLong(item.getId());					
				w.writeLong(item.getStuId());			
				w.writeLong(item.getClassId());				
				w.writeString(item.getStartTime());				
				w.writeString(item.getEndTime());	
				w.writeString(item.getApplicant());		
				w.writeString(item.getLeaveReason());
				w.writeInt(item.getLeaveType());
				w.writeInt(item.getStatus());
				w.writeInt(item.getImplementaion());			
				w.writeString(item.getRealEndTime());
				w.writeBoolean(item.isSendMessage);
			}
			// Delete requests carry only the record id, as do detail requests (3004).
			if (getCommand() == CMD_LEAVERECORD_DELETE) {
				w.writeLong(item.getId());
			}
			// The general list sends page size and page number, then the day range, organisation
			// type and id, student id, and the three filter ints. The per-student branch below
			// puts the student id before the day range, so the two orders are not interchangeable.
			if (getCommand() == CMD_LEAVERECORD_GETLIST) {
				w.writeInt(getPageSize());					//下载页最大尺寸；
				w.writeInt(getPageNum());					//下载页数
				w.writeString(item.getStartDay());			//查询起始时间
				w.writeString(item.getEndDay());			//查询结束时间
				w.writeInt(item.getDeptType());				//组织类型
				w.writeLong(item.getDeptId());				//组织ID
				w.writeLong(item.getStuId());				//学生ID
				w.writeInt(item.getLeaveType());			//请假类型
				w.writeInt(item.getStatus());				//审批状态
				w.writeInt(item.getImplementaion());		//实施状态
				Log.i("AttendanceRecord", "getStartDay:"+item.getStartDay());
				Log.i("AttendanceRecord", "getEndDay:"+item.getEndDay());
				Log.i("AttendanceRecord", "getDeptType:"+item.getDeptType());
				Log.i("AttendanceRecord", "部门编号:"+item.getDeptId());
				Log.i("AttendanceRecord", "学生编号:"+item.getStuId());
				Log.i("AttendanceRecord", "getLeaveType:"+item.getStatus());
				Log.i("AttendanceRecord", "getImplementaion:"+item.getImplementaion());		
			}
			if (getCommand() == CMD_LEAVERECORD_GETSTULIST) {
				w.writeInt(getPageSize());
				w.writeInt(getPageNum());
				w.writeLong(item.getStuId());
				w.writeString(item.getStartDay());
				w.writeString(item.getEndDay());
				w.writeInt(item.getLeaveType());
				w.writeInt(item.getStatus());
				w.writeInt(item.getImplementaion());
			}
			if (getCommand() == CMD_LEAVERECORD_GET) {
				w.writeLong(item.getId());
			}
			// Approval sends only the id and the new status. Execution sends the id, the
			// implementation status and the actual return time. Other item fields are ignored for
			// these codes.
			if (getCommand() == CMD_LEAVERECORD_APPROVAL) {
				w.writeLong(item.getId()); // 唯一标示符
				w.writeInt(item.getStatus()); // 审批状态
			}
			if (getCommand() == CMD_LEAVERECORD_EXECUTION) {
				w.writeLong(item.getId()); // 唯一标示符
				w.writeInt(item.getImplementaion()); // 请假实施状态
				w.writeString(item.getRealEndTime()); // 实际回校时间
			}

			// Any exception, including one from a null item on a code that reads it, is caught and
			// returned as null.
			super.setBody(w.toByteArray()); // 命令参数

			b = super.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

}
