/*
 * Builds request bodies and parses response bodies for homework records in a binary message
 * format, on top of DataCommand. A caller sets the command code and, for the list, update and
 * submit commands, a WorkData through setItem. toByteArray then writes the getStockCodeByte bytes
 * and that command's fields into the body and lets the superclass build the whole message. On a
 * response, getItem and getList check the command code and response type, skip four bytes of the
 * body and read records field by field through the private reader. Writer and reader field order
 * must match the other side exactly.
 */
package com.selritia.jxhd.client.yxt.command.work;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 作业的请求类
 */
public class WorkDataCommand extends DataCommand 
{
	// 请求作业列表
	public final int CMD_WORKDATA_LIST = 1700;

	// 获取作业详情
	public final int CMD_WORKDATA_GET = 1101;
	// 添加一个作业
	public final int CMD_WORKDATA_UPDATE = 1702;	
	// 删除一个作业
	public final int CMD_WORKDATA_DELETE = 1103;
	// 提交作业回执
	public final int CMD_WORKANSWERS_SUBMIT = 1716;

	/**
	 * Request payload set through setItem; toByteArray reads it for the list, update and submit
	 * commands, and getItem returns it whenever the body is not a detail response.
	 */
	private WorkData item;

	public WorkDataCommand() 
	{
	}

	public WorkDataCommand(BaseCommand baseCommand) 
	{
		super(baseCommand);
	}

	/**
	 * GetItem 下载后获取数据
	 * 
	 * @return  WorkData
	 */
	public WorkData getItem() 
	{
		// 命令类型 2 为响应
		if (this.getCommand() == CMD_WORKDATA_GET
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) 
		{
			
			StreamReader reader = new StreamReader(this.getBody());

			// The first four bytes of the body are skipped before the record; a fresh reader is
			// built on each call, so repeated calls parse again from the start of the body.
			reader.skip(4);
			WorkData item = getItem(reader);

			return item;
		} else
		{
			// Any other command, a request, or a missing body falls back to the stored item, which
			// is null if setItem was never called.
			return this.item;
		}
	}

	public void setItem(WorkData item) 
	{	
		this.item = item;	
	}

	/**
	 * 获取数据列表
	 * 
	 * @return
	 */
	public PageData getList() 
	{
		// Returns null unless this is a list response with a body, so callers must check for null
		// before using the page.
		if (getCommand() != CMD_WORKDATA_LIST
				|| this.getCommandType() != COMMAND_TYPE_RESPONSE
				|| this.getBody() == null) 
			return null;

		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(this.getBody());

		reader.skip(4);

		// The first int becomes the record count and the second sets how many records follow; with
		// count 3 the loop calls getItem three times and the list gets three entries.
		int record = reader.readInt();
		int count = reader.readInt();

		pageData.setRecordCount(record);

		for (int i = 0; i < count; i++) {

			WorkData listItem = getItem(reader);

			// A record that failed to read arrives here as null and is still added to the list.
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
	private WorkData getItem(StreamReader reader) {

		WorkData commandItem = null;
		// Fields are read in wire order; any read failure is logged and yields null instead of
		// propagating.
		try 
		{
			commandItem = new WorkData();
			commandItem.setWorkId(reader.readLong());
			commandItem.setClassId(reader.readLong());
			commandItem.setClassName(reader.readString());
			commandItem.setSubjectId(reader.readLong());
			commandItem.setSubjectName(reader.readString());
			commandItem.setWorkType(reader.readString());
			commandItem.setWorkName(reader.readString());
			commandItem.setContent(reader.readString());
			commandItem.setAnswer(reader.readString());
			commandItem.setStartTime(reader.readString());
			commandItem.setEndTime(reader.readString());
		} 
		catch (Exception ex) 
		{
			Log.e("WorkDataCommand", ex.getMessage(), ex);
			commandItem = null;
		}

		return commandItem;
	}

	@Override
	public byte[] toByteArray() 
	{
		StreamWriter stream;
		try 
		{
			stream = new StreamWriter();
			// Command fields follow these prefix bytes; the codes differ, so at most one branch
			// writes, and a command with no branch sends only the prefix.
			stream.write(getStockCodeByte());

			// 查询作业分页列表
			if (getCommand() == CMD_WORKDATA_LIST) 
			{ 			
				// The list, update and submit branches dereference item, so setItem must be called
				// first; the detail and delete branches use getId instead.
				stream.writeInt(this.getPageSize());
				stream.writeInt(this.getPageNum());
				stream.writeLong(this.getDepartmentId());
				// ---搜索条件
				stream.writeLong(item.getSubjectId());
				// 作业类型
				stream.writeString(item.getWorkType());
				// 作业名称
				stream.writeString(item.getWorkName());

				stream.writeString(item.getStartTime()); // 开始时间
				stream.writeString(item.getEndTime());   // 结束时间

				stream.writeString(item.getWorkState()); // 作业状态
			}
			// 获取作业详情
			if (this.getCommand() == CMD_WORKDATA_GET) 
			{ 			
				stream.writeLong(this.getId());
			}			
			// 添加一个作业
			if (this.getCommand() == CMD_WORKDATA_UPDATE) 
			{
				stream.writeString(item.getClassName());
				// 科目Id
				stream.writeLong(item.getSubjectId());
 				stream.writeString(item.getWorkName());
				// 作业要求
				stream.writeString(item.getContent());
				stream.writeString(item.getStartTime());
				// 作业附件描述
				stream.writeString(item.getImageName());
				// 作业附件二进制
				stream.writeBytes(item.getImageByte());
			}
			// 提交作业回执
			if (this.getCommand() == CMD_WORKANSWERS_SUBMIT) 
			{
				stream.writeLong(item.getTransatctId());                           
				stream.writeString(item.getAnswer());             // 作业回执
				stream.writeString(item.getImageName());         // 作业回执附件名称
				stream.writeBytes(item.getImageByte());          // 作业回执附件内容
			}
			if (this.getCommand() == CMD_WORKDATA_DELETE) 
			{ 			
				stream.writeLong(this.getId());
			}
			// The body must be set before super.toByteArray, which builds the final message from
			// it; any exception is logged and the method returns null.
			this.setBody(stream.toByteArray());

			return super.toByteArray();

		} 
		catch (Exception ex) 
		{
			Log.e("WorkDataCommand", ex.getMessage(), ex);
		}

		return null;
	}
}
