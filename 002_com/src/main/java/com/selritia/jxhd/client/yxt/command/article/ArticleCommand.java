/*
 * Builds article requests and reads article responses on top of DataCommand. toByteArray writes
 * the stock code, then the fields the current command code needs, stores that as the body and lets
 * the base class frame it. getItem and getList go the other way: they skip the first 4 bytes of a
 * response body and hand each record to the private getItem(StreamReader).
 */
package com.selritia.jxhd.client.yxt.command.article;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.article.Article;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 知识条目命令
 *
 */
public class ArticleCommand extends DataCommand {

	public ArticleCommand() {
	}

	public ArticleCommand(BaseCommand command) {
		super(command);
	}

	//知识条目列表
	public final int CMD_ARTICLE_LIST = 1100;
	
	//知识条目Get
	public final int CMD_ARTICLE_GET = 1101;
	
	//知识条目更新、添加
	public final int CMD_ARTICLE_UPDATE = 1102;
	
	//知识条目删除
	public final int CMD_ARTICLE_DELETE = 1103;
	
	//知识条目实体
	private Article item;

	//获取实体
	public Article getItem() 
	{
		// Only a GET response that has a body is parsed. In every other case this returns whatever
		// setItem stored. A parsed record is not kept, so each call decodes the body again.
		if (getCommand() != CMD_ARTICLE_GET)
			return item;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return item;
		if (this.getBody() == null)
			return item;

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		Article messageItem = getItem(sr);

		return messageItem;
	}

	//设置实体
	public void setItem(Article item) {
		this.item = item;
	}

	//获取列表
	public PageData getList() {
		if (getCommand() != CMD_ARTICLE_LIST)
			return null;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return null;
		if (this.getBody() == null)
			return null;
		
		PageData pageData = new PageData();

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		// Example: a body of 4 stock-code bytes, int 57, int 10 and then 10 records gives a record
		// count of 57 and 10 list entries. A record that fails to decode is still added, as null.
		int pageSize =  sr.readInt();
		int pageNum = sr.readInt();
		pageData.setRecordCount(pageSize);
		for (int i = 0; i < pageNum; i++) {
			Article messageItem = getItem(sr);
			pageData.getList().add(messageItem);
		}

		return pageData;
	}

	// 获取字段
	private Article getItem(StreamReader sr) {
		// Reads must follow the server's field order and widths: long id, string title, string
		// content. On any read error the exception is logged and null is returned.
		try {
			Article messageItem = new Article();

			messageItem.setId(sr.readLong());
			messageItem.setTitle(sr.readString());
			messageItem.setContent(sr.readString());
			return messageItem;
		} catch (Exception ex) {
			Log.e("ArticleCommand", ex.getMessage(), ex);
		}
		return null;
	}


	// 命令转换为字节
	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter sw = new StreamWriter();
			sw.write(getStockCodeByte());

			if (getCommand() == CMD_ARTICLE_LIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
			}

			if (getCommand() == CMD_ARTICLE_GET) {
				sw.writeLong(getId());
			}

			// UPDATE needs setItem to have been called first; otherwise the exception is caught
			// below and toByteArray returns null.
			if (getCommand() == CMD_ARTICLE_UPDATE) {
				sw.writeLong(item.getId());
				sw.writeString(item.getTitle());
				sw.writeString(item.getContent());
			}

			if (getCommand() == CMD_ARTICLE_DELETE) {
				sw.writeLong(getId());
			}
			super.setBody(sw.toByteArray());
			return super.toByteArray();
		} catch (Exception ex) {
			Log.e("ArticleCommand", ex.getMessage(), ex);
			return null;
		}
	}
}
