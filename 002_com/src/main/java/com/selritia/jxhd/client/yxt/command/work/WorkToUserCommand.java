/*
 * Builds requests and parses responses for per-student homework data: answer lists, a parent's
 * view of a child's answers, grading, comments left on a homework, and attachment downloads.
 * Depending on the command code, a request is prepared with setItem, setLeaveItem, setWorkId,
 * setAccessoryType or the public transatctId field. toByteArray writes only the matching branch's
 * fields after the getStockCodeByte bytes, and the superclass then builds the message. Each
 * response reader checks the command code and response type, skips four bytes, then reads records
 * in a fixed field order through a private per-record method.
 */
package com.selritia.jxhd.client.yxt.command.work;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkLeaveWord;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 关于作业和用户表的请求类
 */
public class WorkToUserCommand extends DataCommand {

	// 学生回执，家长查询作业列表
	public final int CMD_WORKTOUSER_LIST = 1710;
	// 家长查询孩子作业回执列表
	public final int CMD_WORKTOUSER_LIST_CHILDREN = 1711;
	// 查询作业留言信息
	public final int CMD_WORKTOUSER_LIST_LEAVE = 1714;
	// 提交作业留言
	public final int CMD_WORKTOUSER_LIST_UPDATE = 1713;
	// 家长作业0:评语/1:评分/2:作业回执/3:孩子作业
	// 下载作业以上内容附件
	public final int CMD_PARENT_ACCESSORY_DOWNLOAD = 1715;

	// 获取作业详情
	public final int CMD_WORKTOUSER_GET = 1101;
	// 给学生作业评分
	public final int CMD_WORKTOUSER_UPDATE = 1712;
	// 删除一个作业
	public final int CMD_WORKTOUSER_DELETE = 1103;

	/**
	 * Payload for the list and grading requests, and the fallback returned by getItem when no
	 * detail response is present.
	 */
	private WorkToUser item;
	/**
	 * Comment payload sent with the comment submit command and returned by getLeaveItem when no
	 * detail response is present.
	 */
	private WorkLeaveWord leaveitem;
	/**
	 * Boxed, so writing it in toByteArray unboxes it; setWorkId must be called before building the
	 * comment list or attachment download request.
	 */
	private Long workId;
	/**
	 * Sent as an int with the attachment download request; the constant's comment lists the values
	 * 0 to 3.
	 */
	private int accessoryType;
	/**
	 * Written directly into the download request; a long field, so it is 0 if never set.
	 */
	public long transatctId;

	public int getAccessoryType() {
		return accessoryType;
	}

	public void setAccessoryType(int accessoryType) {
		this.accessoryType = accessoryType;
	}

	public Long getWorkId() {
		return workId;
	}

	public void setWorkId(Long workId) {
		this.workId = workId;
	}

	public WorkToUserCommand() {
	}

	public WorkToUserCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * GetItem 下载后获取数据
	 * 
	 * @return
	 */
	public WorkToUser getItem() {
		// 命令类型 2 为响应
		if (this.getCommand() == CMD_WORKTOUSER_GET
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			StreamReader reader = new StreamReader(this.getBody());
			// The first four bytes of the body are skipped before the record; a new reader is
			// built each call.
			reader.skip(4);
			WorkToUser item = getItem(reader);
			return item;
		} else
			return this.item;
	}

	public void setLeaveItem(WorkLeaveWord leaveitem ) {
		this.leaveitem =leaveitem;
	}

	/**
	 * GetItem 下载后获取数据
	 * 
	 * @return
	 */
	public WorkLeaveWord getLeaveItem() {
		// Uses the same command code and response check as getItem, so the same body can be read
		// either as a WorkToUser or as a WorkLeaveWord; the caller picks the layout.
		if (this.getCommand() == CMD_WORKTOUSER_GET
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			StreamReader reader = new StreamReader(this.getBody());
			reader.skip(4);
			WorkLeaveWord leaveitem = getLeaveItem(reader);
			return leaveitem;
		} else
			return this.leaveitem;
	}

	public void setItem(WorkToUser item) {
		this.item = item;
	}

	/**
	 * 获取数据列表
	 * 
	 * @return
	 */
	public PageData getLeaveList() {
		// Returns null unless this is a comment list response with a body.
		if (getCommand() != CMD_WORKTOUSER_LIST_LEAVE
				|| this.getCommandType() != COMMAND_TYPE_RESPONSE
				|| this.getBody() == null)
			return null;

		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(this.getBody());
		reader.skip(4);
		int record = reader.readInt();
		// The second int sets how many comment records are read and appended, and the first
		// becomes the page's record count.
		int count = reader.readInt();
		pageData.setRecordCount(record);
		for (int i = 0; i < count; i++) {
			WorkLeaveWord listItem = getLeaveItem(reader);
			pageData.getList().add(listItem);
		}
		return pageData;

	}

	/**
	 * 获取返回数据中的作业留言信息
	 * 
	 * @param reader
	 * @return
	 */
	private WorkLeaveWord getLeaveItem(StreamReader reader) {
		WorkLeaveWord commandItem = null;
		// Comment record order is message id, content, user id, user url, user name, add time; a
		// failure is logged and gives null, which the list still receives.
		try {
			commandItem = new WorkLeaveWord();
			commandItem.setMessageId(reader.readLong());
			commandItem.setContent(reader.readString());
			commandItem.setUserId(reader.readLong());
			commandItem.setUserUrl(reader.readString());
			commandItem.setUserName(reader.readString());
			commandItem.setAddTime(reader.readString());
		} catch (Exception ex) {
			Log.e("WorkToUserCommand", ex.getMessage(), ex);
			commandItem = null;
		}
		return commandItem;
	}
	public PageData getAccessoryTypeList() {
		if (getCommand() != CMD_PARENT_ACCESSORY_DOWNLOAD
				|| this.getCommandType() != COMMAND_TYPE_RESPONSE
				|| this.getBody() == null)
			return null;

		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(this.getBody());
		reader.skip(4);
		int record = reader.readInt();
		int count = reader.readInt();
		// The record count is raised to at least the number of entries read; a body with record 0
		// and count 2 gives a page whose record count is 2.
		if (record < count) {
			record = count;
		}
		pageData.setRecordCount(record);
		for (int i = 0; i < count; i++) {
			WorkAccessory listItem = getAccessoryItem(reader);
			pageData.getList().add(listItem);
		}
		return pageData;

	}

	/**
	 * 获取返回数据中的作业附件信息
	 * 
	 * @param reader
	 * @return
	 */
	private WorkAccessory getAccessoryItem(StreamReader reader) {
		WorkAccessory commandItem = null;
		// Attachment record is two strings followed by an int; a read failure is logged and yields
		// null.
		try {
			commandItem = new WorkAccessory();
			commandItem.setFileName(reader.readString());
			commandItem.setFileAddress(reader.readString());
			commandItem.setAccType(reader.readInt());
		} catch (Exception ex) {
			Log.e("WorkToUserCommand", ex.getMessage(), ex);
			commandItem = null;
		}
		return commandItem;
	}

	/**
	 * 获取数据列表
	 * 
	 * @return
	 */
	public PageData getList() {
		// Both the plain list and the children list responses share the WorkToUser record layout,
		// so one parser serves both.
		if ((getCommand() != CMD_WORKTOUSER_LIST && getCommand() != CMD_WORKTOUSER_LIST_CHILDREN)
				|| this.getCommandType() != COMMAND_TYPE_RESPONSE
				|| this.getBody() == null)
			return null;

		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(this.getBody());
		reader.skip(4);
		int record = reader.readInt();
		int count = reader.readInt();
		String commandRecord = "用户名：" + record;
		Log.i("commandRecord", commandRecord);
		String commandData = "用户名：" + count;
		Log.i("commandData", commandData);
		pageData.setRecordCount(record);
		for (int i = 0; i < count; i++) {
			WorkToUser listItem = getItem(reader);
			pageData.getList().add(listItem);
		}
		return pageData;

	}

	/**
	 * 获取返回数据中的作业信息
	 * 
	 * @param reader
	 * @return
	 */
	private WorkToUser getItem(StreamReader reader) {
		WorkToUser commandItem = null;
		try {
			// Reads ids, texts, three ints and two booleans in this exact order; a failure is
			// logged and yields null, which getList still adds to the page.
			commandItem = new WorkToUser();
			commandItem.setTransatctId(reader.readLong());
			commandItem.setWorkId(reader.readLong());
			commandItem.setWorkName(reader.readString());
			commandItem.setWorkContent(reader.readString());
			commandItem.setStartTime(reader.readString());
			commandItem.setEndTime(reader.readString());
			commandItem.setUserId(reader.readLong());
			commandItem.setUserName(reader.readString());
			commandItem.setAnswer(reader.readString());
			commandItem.setGrade(reader.readInt());
			commandItem.setWorkState(reader.readInt());
			commandItem.setState(reader.readInt());
			commandItem.setAcceptFlag(reader.readBoolean());
			commandItem.setParentCheck(reader.readBoolean());
		} catch (Exception ex) {
			Log.e("WorkToUserCommand", ex.getMessage(), ex);
			commandItem = null;
		}
		return commandItem;
	}

	@Override
	public byte[] toByteArray() {
		StreamWriter stream;
		try {
			stream = new StreamWriter();
			stream.write(getStockCodeByte());
			// 学生回执，家长查询作业列表
			if (getCommand() == CMD_WORKTOUSER_LIST) {
				stream.writeInt(this.getPageSize());
				stream.writeInt(this.getPageNum());
				// Takes the work id from item, so setItem must be called first, unlike the comment
				// list branch, which uses the workId field.
				stream.writeLong(item.getWorkId());

				Log.i("PageSize", "Size:" + this.getPageSize());
				Log.i("PageNum", "Size:" + this.getPageNum());
				Log.i("WorkId", "Id:" + item.getWorkId());
			}
			// 家长作业0:评语/1:评分/2:作业回执/3:孩子作业
			if (getCommand() == CMD_PARENT_ACCESSORY_DOWNLOAD) {
				// Requires setWorkId beforehand, because the boxed field is unboxed here.
				stream.writeLong(this.getWorkId());
				stream.writeInt(this.getAccessoryType());
				stream.writeLong(transatctId);
				Log.i("WorkId", "ParentWorkId: " + this.getWorkId());
				Log.i("AccessoryType", "ParentWorkType: " + this.getAccessoryType());
			}
			// 查询作业留言
			if (getCommand() == CMD_WORKTOUSER_LIST_LEAVE) {
				stream.writeInt(this.getPageSize());
				stream.writeInt(this.getPageNum());
				stream.writeLong(this.workId);

				Log.i("PageSize", "Size:" + this.getPageSize());
				Log.i("PageNum", "Size:" + this.getPageNum());
				Log.i("WorkId", "Id:" + this.workId);
			}
			// 家长查询孩子作业回执列表
			if (getCommand() == CMD_WORKTOUSER_LIST_CHILDREN) {
				stream.writeInt(this.getPageSize());
				stream.writeInt(this.getPageNum());
				stream.writeLong(this.getChildrenId());
			}
			// 获取作业详情
			if (this.getCommand() == CMD_WORKTOUSER_GET) {
				stream.writeLong(this.getId());
			}
			// 留言
			if (this.getCommand() == CMD_WORKTOUSER_LIST_UPDATE) {
				// Requires setLeaveItem beforehand; sends work id, user id and comment text.
				stream.writeLong(leaveitem.getWorkId());
				stream.writeLong(leaveitem.getUserId());
				stream.writeString(leaveitem.getContent());
			}
			if (this.getCommand() == CMD_WORKTOUSER_UPDATE) {
				// Grading sends the transaction id, grade and state taken from item.
				stream.writeLong(item.getTransatctId());
				stream.writeInt(item.getGrade());
				stream.writeInt(item.getState());
			}
			if (this.getCommand() == CMD_WORKTOUSER_DELETE) {
				stream.writeLong(this.getId());
			}
			// The body must be set before super.toByteArray builds the message; any exception is
			// logged and the method returns null.
			this.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception ex) {
			Log.e("WorkToUserCommand", ex.getMessage(), ex);
		}
		return null;
	}
}
