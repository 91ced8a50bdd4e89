/*
 * Builds guestbook message requests and reads guestbook message responses on top of DataCommand.
 * toByteArray writes the stock code plus the fields for the current command code, then delegates
 * framing to the base class. getItem and getList skip 4 bytes of a response body and decode
 * records with the private getItem(StreamReader). The item from setItem is a source of request
 * fields as well as a holder: LIST and UPDATE both take the relation id from it.
 */
package com.selritia.jxhd.client.yxt.command.blog;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogLeaveWord;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 留言命令
 *
 */
public class BlogLeaveWordCommand extends DataCommand {

	public BlogLeaveWordCommand() {
	}

	public BlogLeaveWordCommand(BaseCommand command) {
		super(command);
	}

	//留言列表
	public final int CMD_BLOGLEAVEWORD_LIST = 1910;
	
	//留言Get
	public final int CMD_BLOGLEAVEWORD_GET = 1911;
	
	//留言更新、添加
	public final int CMD_BLOGLEAVEWORD_UPDATE = 1912;
	
	//留言删除
	public final int CMD_BLOGLEAVEWORD_DELETE = 1103;
	
	//留言条目实体
	private BlogLeaveWord item;

	//获取实体
	public BlogLeaveWord getItem() 
	{
		// Only a GET response that has a body is decoded; anything else returns the stored item
		// unchanged.
		if (getCommand() != CMD_BLOGLEAVEWORD_GET)
			return item;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return item;
		if (this.getBody() == null)
			return item;

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		BlogLeaveWord messageItem = getItem(sr);

		return messageItem;
	}

	//设置实体
	public void setItem(BlogLeaveWord item) {
		this.item = item;
	}

	//获取列表
	public PageData getList() {
		if (getCommand() != CMD_BLOGLEAVEWORD_LIST)
			return null;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return null;
		if (this.getBody() == null)
			return null;
		
		PageData pageData = new PageData();

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		// Example: ints 40 and 20 set a record count of 40 and decode 20 records. Entries that
		// fail to decode are added as null.
		int pageSize =  sr.readInt();
		int pageNum = sr.readInt();
		pageData.setRecordCount(pageSize);
		for (int i = 0; i < pageNum; i++) {
			BlogLeaveWord messageItem = getItem(sr);
			pageData.getList().add(messageItem);
		}

		return pageData;
	}

	// 获取字段
	private BlogLeaveWord getItem(StreamReader sr) {
		try {
			BlogLeaveWord messageItem = new BlogLeaveWord();

			// The order must match the server: long message id, long relation id, string content,
			// long adder id, then two strings.
			messageItem.setMessageId(sr.readLong());
			messageItem.setRelationId(sr.readLong());	
			messageItem.setContent(sr.readString());
			messageItem.setAdderId(sr.readLong());
			messageItem.setAdderName(sr.readString());			
			messageItem.setAddTime(sr.readString());

			return messageItem;
		} catch (Exception ex) {
			Log.e("BlogLeaveWordCommand", ex.getMessage(), ex);
		}
		return null;
	}


	// 命令转换为字节
	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter sw = new StreamWriter();
			sw.write(getStockCodeByte());

			// Unlike the other list requests, this one also needs setItem, because the relation id
			// comes from the item. With no item, toByteArray logs the exception and returns null.
			if (getCommand() == CMD_BLOGLEAVEWORD_LIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeLong(item.getRelationId());
			}

			if (getCommand() == CMD_BLOGLEAVEWORD_GET) {
				sw.writeLong(getId());
			}

			// UPDATE sends the relation id and content but no message id.
			if (getCommand() == CMD_BLOGLEAVEWORD_UPDATE) {
				sw.writeLong(item.getRelationId());
				sw.writeString(item.getContent());
			}

			if (getCommand() == CMD_BLOGLEAVEWORD_DELETE) {
				sw.writeLong(getId());
			}
			super.setBody(sw.toByteArray());
			return super.toByteArray();
		} catch (Exception ex) {
			Log.e("BlogLeaveWordCommand", ex.getMessage(), ex);
			return null;
		}
	}
}
