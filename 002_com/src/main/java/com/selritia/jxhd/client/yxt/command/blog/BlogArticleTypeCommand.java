/*
 * Builds blog category requests and reads blog category responses on top of DataCommand.
 * toByteArray writes the stock code plus the fields for the current command code, stores that as
 * the body and defers framing to the base class. getItem and getList skip 4 bytes at the start of
 * a response body and decode records with the private getItem(StreamReader). The CMD_ constants,
 * compared with getCommand(), decide every layout.
 */
package com.selritia.jxhd.client.yxt.command.blog;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticleType;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 博文分类命令
 *
 */
public class BlogArticleTypeCommand extends DataCommand {

	public BlogArticleTypeCommand() {
	}

	public BlogArticleTypeCommand(BaseCommand command) {
		super(command);
	}

	//博文分类列表
	public final int CMD_BLOGARTICLETYPE_LIST = 1100;
	
	//博文分类Get
	public final int CMD_BLOGARTICLETYPE_GET = 1101;
	
	//博文分类更新、添加
	public final int CMD_BLOGARTICLETYPE_UPDATE = 1102;
	
	//博文分类删除
	public final int CMD_BLOGARTICLETYPE_DELETE = 1103;
	
	//博文分类实体
	private BlogArticleType item;

	//获取实体
	public BlogArticleType getItem() 
	{
		// Decoding happens only for a GET response with a body. Otherwise the stored item comes
		// back, and the decoded result is not cached.
		if (getCommand() != CMD_BLOGARTICLETYPE_GET)
			return item;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return item;
		if (this.getBody() == null)
			return item;

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		BlogArticleType messageItem = getItem(sr);

		return messageItem;
	}

	//设置实体
	public void setItem(BlogArticleType item) {
		this.item = item;
	}

	//获取列表
	public PageData getList() {
		if (getCommand() != CMD_BLOGARTICLETYPE_LIST)
			return null;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return null;
		if (this.getBody() == null)
			return null;
		
		PageData pageData = new PageData();

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		// Example: ints 12 and 3 after the stock code set a record count of 12 and read 3 records.
		// A record that throws is added to the list as null.
		int pageSize =  sr.readInt();
		int pageNum = sr.readInt();
		pageData.setRecordCount(pageSize);
		for (int i = 0; i < pageNum; i++) {
			BlogArticleType messageItem = getItem(sr);
			pageData.getList().add(messageItem);
		}

		return pageData;
	}

	// 获取字段
	private BlogArticleType getItem(StreamReader sr) {
		// The layout is long type id, string name, string description, matching what UPDATE writes
		// below. Any read failure is logged and gives null.
		try {
			BlogArticleType messageItem = new BlogArticleType();

			messageItem.setTypeId(sr.readLong());
			messageItem.setName(sr.readString());
			messageItem.setDescription(sr.readString());
			return messageItem;
		} catch (Exception ex) {
			Log.e("BlogArticleTypeCommand", ex.getMessage(), ex);
		}
		return null;
	}


	// 命令转换为字节
	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter sw = new StreamWriter();
			sw.write(getStockCodeByte());

			if (getCommand() == CMD_BLOGARTICLETYPE_LIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
			}

			if (getCommand() == CMD_BLOGARTICLETYPE_GET) {
				sw.writeLong(getId());
			}

			// UPDATE reads from the item set by setItem; without it the exception is caught and
			// null is returned.
			if (getCommand() == CMD_BLOGARTICLETYPE_UPDATE) {
				sw.writeLong(item.getTypeId());
				sw.writeString(item.getName());
				sw.writeString(item.getDescription());
			}

			if (getCommand() == CMD_BLOGARTICLETYPE_DELETE) {
				sw.writeLong(getId());
			}
			super.setBody(sw.toByteArray());
			return super.toByteArray();
		} catch (Exception ex) {
			Log.e("BlogArticleTypeCommand", ex.getMessage(), ex);
			return null;
		}
	}
}
