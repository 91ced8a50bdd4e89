/*
 * Builds request bodies and decodes responses for notice operations: listing notices, fetching
 * one, adding a notice, adding a comment and listing comments. The caller sets the command code
 * and that command's fields, and toByteArray writes the stock code bytes plus those fields before
 * the parent serializes the packet. On a response, getListByType, getItem and getCommentList each
 * check the command code and response type, skip the first four body bytes and read records in the
 * exact order the server writes them.
 */
package com.selritia.jxhd.client.yxt.command.news;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.news.Comment;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class NoticeContentCommand extends DataCommand {
	public final int CMD_NOTICE_LIST = 2000;
	public final int CMD_NOTICE_GET = 2001;
	public final int CMD_NOTICE_ADD = 2003;
	public final int CMD_NOTICE_ADD_COMMENT = 2005;
	public final int CMD_NOTICE_COMMENT_LIST = 2004;

	public final int TYPE_SCHOOL = 1;
	public final int TYPE_CLASS = 2;
	private int type;
	private String context;
	private long gid;
	private Notice item;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTitel() {
		return titel;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	private String titel;

	public long getNumberid() {
		return numberid;
	}

	public void setNumberid(long numberid) {
		this.numberid = numberid;
	}

	private long numberid;

	public NoticeContentCommand() {
		super();

	}

	public NoticeContentCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * Decodes the body again on every call when this is a CMD_NOTICE_GET response with a body; in
	 * every other case it returns whatever setItem stored, which may be null.
	 */
	public Notice getItem() {
		if (this.getCommand() == CMD_NOTICE_GET
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			return getItem(streamReader);
		}
		return this.item;
	}

	public void setItem(Notice item) {
		this.item = item;
	}

	/**
	 * Returns a page of notices for a CMD_NOTICE_LIST response, or null otherwise. After the four
	 * skipped bytes the body holds the total record count, the number of records in this page,
	 * then that many notice records; errors reading the two counts reach the caller.
	 */
	public PageData getListByType() throws Exception {
		if (this.getCommand() == CMD_NOTICE_LIST
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {
			PageData data = new PageData();
			StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			int recordCount = streamReader.readInt();
			int count = streamReader.readInt();
			data.setRecordCount(recordCount);

			// A record that fails to parse is added as a null entry, so the list length equals
			// count.
			for (int i = 0; i < count; i++) {
				Notice item = getNotice(streamReader);
				data.getList().add(item);
			}

			return data;
		}
		return null;
	}

	/**
	 * Reads one list row: id as a long, then title, time and type name strings; any read error is
	 * logged and yields null.
	 */
	private Notice getNotice(StreamReader streamReader) {
		Notice item = null;
		try {
			item = new Notice();
			
			item.setId(streamReader.readLong());
			item.setTitle(streamReader.readString());
			item.setTime(streamReader.readString());
			item.setTypename(streamReader.readString());
		} catch (Exception ex) {
			Log.e("NoticeCommand", ex.getMessage(), ex);
			item = null;
		}
		return item;
	}

	/**
	 * Same layout as getListByType but for CMD_NOTICE_COMMENT_LIST, producing Comment entries; a
	 * comment that fails to parse is added as null.
	 */
	public PageData getCommentList() {
		if (this.getCommand() == CMD_NOTICE_COMMENT_LIST
				&& this.getCommandType() == COMMAND_TYPE_RESPONSE
				&& this.getBody() != null) {

			PageData data = new PageData();
			StreamReader streamReader = new StreamReader(this.getBody());
			streamReader.skip(4);
			int recordCount = streamReader.readInt();
			int count = streamReader.readInt();
			data.setRecordCount(recordCount);

			for (int i = 0; i < count; i++) {
				Comment item = getCommentItem(streamReader);

				data.getList().add(item);

			}

			return data;
		}

		return null;
	}

	/**
	 * Reads the full notice: id, author, time, title, content, then the comment count as an int.
	 * The order must match the server, since each read advances the stream.
	 */
	private Notice getItem(StreamReader streamReader) {
		Notice item = null;
		try {
			item = new Notice();
			item.setId(streamReader.readLong());
			item.setAuthor(streamReader.readString());
			item.setTime(streamReader.readString());
			item.setTitle(streamReader.readString());
			item.setContent(streamReader.readString());
			item.commentNum = streamReader.readInt();
		} catch (Exception ex) {
			Log.e("NoticeContentCommand", ex.getMessage(), ex);
			item = null;
		}
		return item;
	}

	/**
	 * Comment record order: id, text, commenter id as a long, commenter name, time.
	 */
	private Comment getCommentItem(StreamReader streamReader) {
		Comment item = null;
		try {
			item = new Comment();
			item.setId(streamReader.readLong());
			item.setComtext(streamReader.readString());
			item.setCommentmanid(streamReader.readLong());
			item.setCommentman(streamReader.readString());
			item.setCommenttime(streamReader.readString());

		} catch (Exception ex) {
			Log.e("NoticeContentCommand", ex.getMessage(), ex);
			item = null;
		}
		return item;
	}

	@Override
	public byte[] toByteArray() {
		try {
			// Every request starts with the stock code bytes, and the command code selects what
			// follows. For CMD_NOTICE_LIST that is type, numberid, page size and page number, 4 +
			// 8 + 4 + 4 = 20 bytes after the stock code. A command not listed here sends the stock
			// code alone.
			StreamWriter stream = new StreamWriter();
			stream.write(this.getStockCodeByte());
			if (this.getCommand() == CMD_NOTICE_LIST) {
				stream.writeInt(this.getType());
				stream.writeLong(this.getNumberid());
				stream.writeInt(this.getPageSize());
				stream.writeInt(this.getPageNum());
			}

			if (this.getCommand() == CMD_NOTICE_GET) {
				stream.writeLong(this.getId());
			}
			if (this.getCommand() == CMD_NOTICE_ADD) {
				stream.writeLong(this.getId());
				stream.writeInt(this.getType());
				stream.writeLong(this.getNumberid());
				stream.writeString(this.getTitel());
				stream.writeString(this.getContext());
			}
			if (this.getCommand() == CMD_NOTICE_ADD_COMMENT) {
				stream.writeLong(this.getId());
				stream.writeLong(this.getGid());
				stream.writeString(this.getContext());

			}
			if (this.getCommand() == CMD_NOTICE_COMMENT_LIST) {
				stream.writeLong(this.getId());
				stream.writeInt(this.getPageSize());
				stream.writeInt(this.getPageNum());
			}

			super.setBody(stream.toByteArray());
			return super.toByteArray();
		} catch (Exception ex) {
			// Any write failure is logged and null is returned instead of a packet.
			Log.e("NoticeContentCommand", ex.getMessage(), ex);
			return null;
		}
	}

}
