/*
 * Encodes and decodes system log commands: list (1100), get (1101), update (1102) and delete
 * (1103). toByteArray writes the stock-code bytes and the fields for the current code, then lets
 * the base class wrap the body. For responses, getItem and getList skip a 4-byte version and read
 * log records positionally through the private getItem(StreamReader).
 */
package com.selritia.jxhd.client.yxt.command.logs;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.logs.Logs;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/** 系统日志  */
public class LogsCommand extends DataCommand {
	/**
	 * Carries the fields for an update request and is returned by getItem whenever the command is
	 * not a GET response with a body.
	 */
	private Logs item;

	public final int CMD_LOG_LIST = 1100;
	public final int CMD_LOG_GET = 1101;
	public final int CMD_LOG_UPDATE = 1102;
	public final int CMD_LOG_DELETE = 1103;
	
	public LogsCommand() {
	}
	
	public LogsCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}
	
	public Logs getItem() {
		// For a CMD_LOG_GET response, the record is decoded fresh from the body on each call
		// instead of returning the stored item.
		if ((getCommand() == CMD_LOG_GET) && (getCommandType() == COMMAND_TYPE_RESPONSE) && (getBody() != null)) {
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);			// 跳过版本号
			return getItem(sr);
		}
		return item;
	}

	public void setItem(Logs item) {
		this.item = item;
	}

	public PageData getList() {
		if (!(getCommand() == CMD_LOG_LIST) || (getCommandType() != COMMAND_TYPE_RESPONSE) || (getBody() == null)) {
			return null;
		}
		PageData pageData = new PageData();
		StreamReader sr = new StreamReader(getBody());
		sr.skip(4);			// 跳过版本号
		// The total count over all pages is stored, while the loop reads only this page's count of
		// records.
		int records = sr.readInt();//总记录数
		int recordcount = sr.readInt();		//当前页的记录数
		pageData.setRecordCount(records);
		for (int i = 0; i < recordcount; i++) {
			Logs logs = getItem(sr);
			pageData.getList().add(logs);
		}
		return pageData;
	}
	
	/**
	 * A log record is a long id followed by four strings (type, title, content, send time); the
	 * update request writes the same layout.
	 */
	private Logs getItem(StreamReader sr) {
		Logs logs = null;
		try {
			logs = new Logs();
			logs.setLogId(sr.readLong());		// 日志ID
			logs.setLogType(sr.readString());	// 日志类型
			logs.setLogTitle(sr.readString());	// 日志标题
			logs.setLogContent(sr.readString());// 日志内容
			logs.setLogSendTime(sr.readString());//日志发送时间
		} catch (Exception ex) {
			Log.e("LogCommand", ex.getMessage(), ex);
			return null;
		}
		return logs;
	}
	
	@Override
	public byte[] toByteArray()  {
		byte[] bytes = null;
		try {
			StreamWriter sw = new StreamWriter();
			sw.write(getStockCodeByte());	// 流水号
			if (getCommand() == CMD_LOG_LIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
			}
			if (getCommand() == CMD_LOG_GET) {
				// GET and DELETE take the id from getId(), not from item.
				sw.writeLong(getId());
			}
			if (getCommand() == CMD_LOG_UPDATE) {
				sw.writeLong(item.getLogId());
				sw.writeString(item.getLogType());
				sw.writeString(item.getLogTitle());
				sw.writeString(item.getLogContent());
				sw.writeString(item.getLogSendTime());
			}
			if (getCommand() == CMD_LOG_DELETE) {
				sw.writeLong(getId());
			}
			super.setBody(sw.toByteArray());
			bytes = super.toByteArray();
		} catch (Exception ex) {
			Log.e("LogCommand", ex.getMessage(), ex);
			return null;
		}
		return bytes;
	}
}
