/*
 * Builds blog post requests and reads blog post responses on top of DataCommand. toByteArray
 * writes the stock code and then the fields for the current command code; the base class frames
 * the result. getItem and getList skip the first 4 bytes of a response body and decode records
 * with the private getItem(StreamReader). The blog type set through setBlogType is used only by
 * the LIST request.
 */
package com.selritia.jxhd.client.yxt.command.blog;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

/**
 * 博文命令
 *
 */
public class BlogArticleCommand extends DataCommand {

	public BlogArticleCommand() {
	}

	public BlogArticleCommand(BaseCommand command) {
		super(command);
	}
	
	//博文类型
	private int blogType;

	//博文列表
	public final int CMD_BLOGARTICLE_LIST = 1900;
		
	//博文Get
	public final int CMD_BLOGARTICLE_GET = 1901;
	
	//博文更新、添加
	public final int CMD_BLOGARTICLE_UPDATE = 1902;
	
	//博文删除
	public final int CMD_BLOGARTICLE_DELETE = 1103;
	
	//博文实体
	private BlogArticle item;

	public int getBlogType() {
		return blogType;
	}

	public void setBlogType(int blogType) {
		this.blogType = blogType;
	}
	
	//获取实体
	public BlogArticle getItem() 
	{
		// Only a GET response that has a body is decoded. Any other case returns the item from
		// setItem, and the decoded record is not stored back.
		if (getCommand() != CMD_BLOGARTICLE_GET)
			return item;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return item;
		if (this.getBody() == null)
			return item;

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		BlogArticle messageItem = getItem(sr);

		return messageItem;
	}

	//设置实体
	public void setItem(BlogArticle item) {
		this.item = item;
	}	

	//获取列表
	public PageData getList() {
		if (getCommand() != CMD_BLOGARTICLE_LIST)
			return null;
		if (getCommandType() != COMMAND_TYPE_RESPONSE)
			return null;
		if (this.getBody() == null)
			return null;
		
		PageData pageData = new PageData();

		// 接收命令
		StreamReader sr = new StreamReader(this.getBody());
		sr.skip(4); // skip stockcode
		// The first int becomes the record count and the second is the number of records that
		// follow. For example, 35 and 10 give a record count of 35 with 10 entries. A failed
		// decode adds null.
		int pageSize =  sr.readInt();
		int pageNum = sr.readInt();
		pageData.setRecordCount(pageSize);
		for (int i = 0; i < pageNum; i++) {
			BlogArticle messageItem = getItem(sr);
			pageData.getList().add(messageItem);
		}

		return pageData;
	}

	// 获取字段
	private BlogArticle getItem(StreamReader sr) {
		// The read order must match the server exactly: long, long, string, string, int, long,
		// then four strings. One wrong width shifts every field after it, and in a list every
		// record after it.
		try {
			BlogArticle messageItem = new BlogArticle();

			messageItem.setArticleId(sr.readLong());
			messageItem.setTypeId(sr.readLong());
			messageItem.setTitle(sr.readString());
			messageItem.setContent(sr.readString());
			messageItem.setNum(sr.readInt());			
			messageItem.setAdderId(sr.readLong());
			messageItem.setAdderName(sr.readString());		
			messageItem.setAddTime(sr.readString());
			messageItem.setUpdateTime(sr.readString());
			messageItem.setImageUrl(sr.readString());
			
			// Logged at info level for every record decoded, including each one in a list.
			Log.i("BlogArticleCommand", "content:" + messageItem.getContent());
			Log.i("BlogArticleCommand", "url:" + messageItem.getImageUrl());
			return messageItem;
		} catch (Exception ex) {
			Log.e("BlogArticleCommand", ex.getMessage(), ex);
		}
		return null;
	}


	// 命令转换为字节
	@Override
	public byte[] toByteArray() {
		try {
			StreamWriter sw = new StreamWriter();
			sw.write(getStockCodeByte());

			// A LIST request carries paging, then blog type, department id and children id, in
			// this order.
			if (getCommand() == CMD_BLOGARTICLE_LIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeInt(getBlogType());
				sw.writeLong(getDepartmentId());
				sw.writeLong(getChildrenId());
			}

			if (getCommand() == CMD_BLOGARTICLE_GET) {
				sw.writeLong(getId());
			}

			// UPDATE sends only title and content, with no article id. It needs setItem first; a
			// null item makes toByteArray return null.
			if (getCommand() == CMD_BLOGARTICLE_UPDATE) {
				sw.writeString(item.getTitle());
				sw.writeString(item.getContent());
			}

			if (getCommand() == CMD_BLOGARTICLE_DELETE) {
				sw.writeLong(getId());
			}
			super.setBody(sw.toByteArray());
			return super.toByteArray();
		} catch (Exception ex) {
			Log.e("BlogArticleCommand", ex.getMessage(), ex);
			return null;
		}
	}
}
