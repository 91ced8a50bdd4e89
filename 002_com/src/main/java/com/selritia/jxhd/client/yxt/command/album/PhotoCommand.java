/*
 * Builds the request body for photo, comment, praise and group commands and decodes their response
 * bodies, using the command code, command type and body held by DataCommand. The caller sets a
 * command code and the fields or Photo item that code needs, then calls toByteArray, which writes
 * the stock-code bytes plus per-command fields and lets the superclass frame them. Response
 * accessors decode only when the command code matches, the type is a response and a body exists.
 * They skip four bytes, then hand each record to one of three record readers: photos, comments or
 * groups. The photo reader's layout depends on the command code passed to it.
 */
package com.selritia.jxhd.client.yxt.command.album;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Group;
import com.selritia.jxhd.client.yxt.datamodel.album.Photo;
import com.selritia.jxhd.client.yxt.datamodel.album.content;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;
import java.util.Map;

public class PhotoCommand extends DataCommand {

	// 获取相片夹
	public static final int CMD_PHOTO_LIST = 1110;
	public static final int CMD_PHOTO_UPDATE = 1111;
	public static final int CMD_PHOTO_GET = 1112;
	public static final int CMD_PHOTO_DELETE = 1113;
	public static final int CMD_PHOTO_PhotoAlbumSquare = 1120;
	public static final int CMD_PHOTO_NEW_GET = 1128;
	public static final int CMD_PHOTO_NEWLIST = 1123;
	public static final int CMD_PHOTO_NEWUPDATE = 1124;
	public static final int CMD_PHOTO_UPDATAlbum = 1122;
	public static final int CMD_PHOTO_GET_CLASS_PHOTO = 1130;
	// 三级评论
	public static final int CMD_PHOTO_UPDATE_PHOTO_CONTENT = 1131;
	public static final int CMD_PHOTO_GET_PHOTO_CONTENT = 1132;
	/**
	 * 点赞
	 */
	public static final int CMD_PHOTO_PRAISE_PHOTO_CONTENT = 1133;
	/**
	 * 取消点赞
	 */
	public static final int CMD_PHOTO_CANCEL_PRAISE_PHOTO_CONTENT = 1134;
	public static final int CMD_PHOTO_GET_GROUP_LIST = 1135;
	public static final int CMD_PHOTO_GET_GROUP_PHOTO = 1136;
	public static final int CMD_PHOTO_GET_SCHOOL_PHOTO = 1139;
	/**
	 * albumid and classid are sent only by the class and school photo requests, and groupid only
	 * by CMD_PHOTO_GET_GROUP_PHOTO and CMD_PHOTO_UPDATAlbum.
	 */
	private long albumid;
	private long groupid;
	private long classid;

	public long getCommentid() {
		return commentid;
	}

	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}

	/**
	 * commentid, photoid, replyComments and context together form the
	 * CMD_PHOTO_UPDATE_PHOTO_CONTENT request, written in that order. The praise requests send
	 * photoid alone.
	 */
	private long commentid;
	private long replyComments;

	public long getReplyComments() {
		return replyComments;
	}

	public void setReplyComments(long replyComments) {
		this.replyComments = replyComments;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	private String context;

	public long getPhotoid() {
		return photoid;
	}

	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}

	private long photoid;

	public long getGroupid() {
		return groupid;
	}

	public void setGroupid(long groupid) {
		this.groupid = groupid;
	}

	public long getClassid() {
		return classid;
	}

	public void setClassid(long classid) {
		this.classid = classid;
	}

	public long getAlbumid() {
		return albumid;
	}

	public void setAlbumid(long albumid) {
		this.albumid = albumid;
	}

	/**
	 * 0 公共相册；1-用户相册
	 */
	private int albumType;

	public int getAlbumType() {
		return albumType;
	}

	public void setAlbumType(int albumType) {
		this.albumType = albumType;
	}

	/**
	 * Written as an int by CMD_PHOTO_PhotoAlbumSquare, and in the page-number slot by
	 * CMD_PHOTO_GET_PHOTO_CONTENT.
	 */
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public PhotoCommand() {
		super();
	}

	public PhotoCommand(BaseCommand baseCmd) {
		super(baseCmd);
	}

	private Photo item;
	/**
	 * Set through setItem(content), but neither toByteArray nor any accessor here reads it.
	 */
	private content itemcontent;

	public Photo getItem() {
		// A CMD_PHOTO_NEW_GET response is decoded with the plain photo layout, which has no share
		// fields. Otherwise this returns the Photo passed to setItem.
		if (getCommand() == CMD_PHOTO_NEW_GET && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			return getItem(sr, CMD_PHOTO_NEW_GET);
		}
		return item;
	}

	public void setItem(content item) {
		this.itemcontent = item;
	}

	public void setItem(Photo item) {
		this.item = item;
	}

	/**
	 * Returns null unless this is a CMD_PHOTO_UPDATE_PHOTO_CONTENT response. Otherwise the map
	 * holds a Boolean under "res" and an Integer under "count", read in that order.
	 */
	public Map getRet() {
		Map map = null;
		if (getCommand() == CMD_PHOTO_UPDATE_PHOTO_CONTENT && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			boolean res = sr.readBoolean();
			int count = sr.readInt();
			map = new HashMap();
			map.put("res", res);
			map.put("count", count);
		}
		return map;
	}

	/**
	 * 点赞取消点赞
	 */
	public Map getPraiseRet() {
		Map map = null;
		// Both praise and cancel-praise responses share one layout and the same "res" and "count"
		// keys as getRet.
		if ((getCommand() == CMD_PHOTO_PRAISE_PHOTO_CONTENT || getCommand() == CMD_PHOTO_CANCEL_PRAISE_PHOTO_CONTENT)
				&& getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			boolean res = sr.readBoolean();
			int count = sr.readInt();
			map = new HashMap();
			map.put("res", res);
			map.put("count", count);
		}
		return map;
	}

	public PageData getList() throws Exception {
		PageData pageData = null;
		if (getCommand() == CMD_PHOTO_LIST && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			// The first int is stored as the record count and the second sets how many photos are
			// read; this pattern repeats in every branch except the square branch. Failed entries
			// are added as null.
			int pageNum = sr.readInt();
			int recordCount = sr.readInt();
			pageData.setRecordCount(pageNum);
			for (int i = 0; i < recordCount; i++) {
				Photo photo = getItem(sr, CMD_PHOTO_LIST);
				pageData.getList().add(photo);
			}
		} else if (getCommand() == CMD_PHOTO_PhotoAlbumSquare && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			// The square response has a single count, which serves as both the record count and
			// the number of photos to read.
			int recordCount = sr.readInt();
			pageData.setRecordCount(recordCount);
			for (int i = 0; i < recordCount; i++) {
				Photo photo = getItem(sr, CMD_PHOTO_PhotoAlbumSquare);
				pageData.getList().add(photo);
			}
		} else if (getCommand() == CMD_PHOTO_NEWLIST && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			int pageNum = sr.readInt();
			int recordCount = sr.readInt();
			pageData.setRecordCount(pageNum);
			for (int i = 0; i < recordCount; i++) {
				Photo photo = getItem(sr, CMD_PHOTO_NEWLIST);
				pageData.getList().add(photo);
			}
		} else if (getCommand() == CMD_PHOTO_NEWUPDATE && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			// A false flag makes the result null. A true flag yields one Photo built from two
			// longs and five strings, with no upload, share or praise fields, and a record count
			// of 1.
			boolean sth = sr.readBoolean();
			if (!sth) {
				pageData = null;
			} else {
				long id = sr.readLong();
				long albumid = sr.readLong();
				String photoName = sr.readString();
				String describe = sr.readString();
				String url_O = sr.readString();
				String url_L = sr.readString();
				String url_S = sr.readString();

				pageData.setRecordCount(1);
				Photo photo = new Photo();
				photo.setAlbumId(albumid);
				photo.setId(id);
				photo.setPhotoName(photoName);
				photo.setDescribe(describe);
				photo.setUrl_O(url_O);
				photo.setUrl_L(url_L);
				photo.setUrl_S(url_S);
				pageData.getList().add(photo);
			}
		} else if ((getCommand() == CMD_PHOTO_GET_CLASS_PHOTO || getCommand() == CMD_PHOTO_GET_SCHOOL_PHOTO)
				&& getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			int reqdordCount = sr.readInt();
			int recordCount = sr.readInt();
			pageData.setRecordCount(reqdordCount);
			for (int i = 0; i < recordCount; i++) {
				// School photos are decoded with the class-photo code, so both read the three
				// share fields.
				Photo photo = getItem(sr, CMD_PHOTO_GET_CLASS_PHOTO);
				pageData.getList().add(photo);
			}
		} else if (getCommand() == CMD_PHOTO_GET_PHOTO_CONTENT && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			int reqdordCount = sr.readInt();
			int recordCount = sr.readInt();
			pageData.setRecordCount(reqdordCount);
			for (int i = 0; i < recordCount; i++) {
				// Comment records are read by the one-argument overload, which returns content
				// rather than Photo.
				content itemcontent = getItem(sr);
				pageData.getList().add(itemcontent);
			}
		} else if (getCommand() == CMD_PHOTO_GET_GROUP_PHOTO && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			int reqdordCount = sr.readInt();
			int recordCount = sr.readInt();
			pageData.setRecordCount(reqdordCount);
			for (int i = 0; i < recordCount; i++) {
				Photo photo = getItem(sr, CMD_PHOTO_GET_GROUP_PHOTO);
				pageData.getList().add(photo);
			}
		} else if (getCommand() == CMD_PHOTO_GET_GROUP_LIST && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			int reqdordCount = sr.readInt();
			int recordCount = sr.readInt();
			pageData.setRecordCount(reqdordCount);
			for (int i = 0; i < recordCount; i++) {
				Group group = getGroupItem(sr);
				pageData.getList().add(group);
			}
		}
		return pageData;
	}

	/**
	 * 相册相片
	 */
	private Photo getItem(StreamReader sr, int commandType) {
		Photo photo = null;
		try {
			photo = new Photo();
			photo.setId(sr.readLong());
			photo.setAlbumId(sr.readLong());
			photo.setPhotoName(sr.readString());
			photo.setDescribe(sr.readString());
			photo.setUrl_O(sr.readString());
			photo.setUrl_L(sr.readString());
			photo.setUrl_S(sr.readString());
			photo.setUploadId(sr.readLong());
			photo.setUploadName(sr.readString());
			photo.setUploadTime(sr.readString());
			// Only the class, group and school commands carry the share id, name and time. For
			// those, the praise and comment counts start after the share fields; for other
			// commands they follow the upload time directly.
			if (commandType == CMD_PHOTO_GET_CLASS_PHOTO || commandType == CMD_PHOTO_GET_GROUP_PHOTO || commandType == CMD_PHOTO_GET_SCHOOL_PHOTO) {
				photo.setShareid(sr.readLong());
				photo.setSharename(sr.readString());
				photo.setSharetime(sr.readString());
			}
			photo.setTestimonial(sr.readLong());
			photo.setIstestimonial(sr.readBoolean());
			photo.setCommentnum(sr.readLong());
		} catch (Exception e) {
			Log.e("PhotoCommand", e.getMessage(), e);
			photo = null;
		}
		return photo;
	}

	/**
	 * 相片评论
	 */
	private content getItem(StreamReader sr) {
		content itemcontent = null;
		try {
			itemcontent = new content();
			// The order is id, reply id, reply name, text, commenter id, commenter name, url and
			// time. Unlike the photo reader, a failure here returns null without logging.
			itemcontent.setId(sr.readLong());
			itemcontent.setReplycommentid(sr.readLong());
			itemcontent.setReplycommentname(sr.readString());
			itemcontent.setContext(sr.readString());
			itemcontent.setCommentid(sr.readLong());
			itemcontent.setCommentname(sr.readString());
			itemcontent.setUrl(sr.readString());
			itemcontent.setCommenttime(sr.readString());
		} catch (Exception e) {
			itemcontent = null;
		}
		return itemcontent;
	}

	/**
	 * 相册群组
	 */
	private Group getGroupItem(StreamReader sr) {
		Group group = null;
		try {
			// The order is id, name, creator id, creator name, creation time and an int count. A
			// failure returns null without logging.
			group = new Group();
			group.setGroupid(sr.readLong());
			group.setGroupname(sr.readString());
			group.setCreateid(sr.readLong());
			group.setCreatename(sr.readString());
			group.setCreatetime(sr.readString());
			group.setCreatenum(sr.readInt());
		} catch (Exception e) {
			group = null;
		}
		return group;
	}

	@Override
	public byte[] toByteArray() {
		byte[] ret = null;
		try {
			StreamWriter sw = new StreamWriter();
			sw.write(getStockCodeByte());
			// The LIST, UPDATE, NEWUPDATE and NEWLIST branches dereference item, so it must be set
			// first; otherwise the exception is caught and null is returned.
			if (getCommand() == CMD_PHOTO_LIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeLong(item.getAlbumId());
			}
			if (getCommand() == CMD_PHOTO_GET) {
				sw.writeLong(getId());
			}
			if (getCommand() == CMD_PHOTO_NEW_GET) {
				sw.writeLong(getId());
			}
			if (getCommand() == CMD_PHOTO_UPDATE) {
				sw.writeLong(item.getAlbumId());
				sw.writeString(item.getFileName());
				sw.writeBytes(item.getPhotoData());
			}
			if (getCommand() == CMD_PHOTO_DELETE) {
				sw.writeLong(getId());
			}
			if (getCommand() == CMD_PHOTO_PhotoAlbumSquare) {
				sw.writeInt(num);
				sw.writeInt(albumType);
			}
			// NEWUPDATE writes the description before the photo name, then the idList string and
			// the raw photo bytes.
			if (getCommand() == CMD_PHOTO_NEWUPDATE) {
				sw.writeLong(item.getId());
				sw.writeLong(item.getAlbumId());
				sw.writeInt(item.getPermission());
				sw.writeString(item.getDescribe());
				sw.writeString(item.getPhotoName());
				sw.writeString(item.idList);
				sw.writeBytes(item.getPhotoData());
			}
			if (getCommand() == CMD_PHOTO_NEWLIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeLong(item.getAlbumId());
			}
			// Both commands send the page size, page number, class id and album id.
			if (getCommand() == CMD_PHOTO_GET_CLASS_PHOTO || getCommand() == CMD_PHOTO_GET_SCHOOL_PHOTO) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeLong(getClassid());
				sw.writeLong(getAlbumid());
			}
			if (getCommand() == CMD_PHOTO_GET_GROUP_PHOTO) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeLong(groupid);
			}
			// Sends the same fields as CMD_PHOTO_GET_GROUP_PHOTO. Its code 1122 is the same value
			// as AlbumCommand.CMD_ALBUM_NEWUPDATE.
			if (getCommand() == CMD_PHOTO_UPDATAlbum) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeLong(groupid);
			}
			if (getCommand() == CMD_PHOTO_GET_PHOTO_CONTENT) {
				sw.writeInt(getPageSize());
				// num goes where other paged requests put getPageNum(), and getId() names the
				// photo whose comments are requested.
				sw.writeInt(getNum());
				sw.writeLong(getId());
			}
			if (getCommand() == CMD_PHOTO_UPDATE_PHOTO_CONTENT) {
				sw.writeLong(commentid);
				sw.writeLong(photoid);
				sw.writeLong(replyComments);
				sw.writeString(context);
			}
			if (getCommand() == CMD_PHOTO_PRAISE_PHOTO_CONTENT || getCommand() == CMD_PHOTO_CANCEL_PRAISE_PHOTO_CONTENT) {
				sw.writeLong(photoid);
			}
			// Command codes with no branch above send only the stock-code bytes. Any exception is
			// logged and null is returned in place of a frame.
			super.setBody(sw.toByteArray());
			ret = super.toByteArray();
		} catch (Exception e) {
			ret = null;
			Log.e("PhotoCommand", e.getMessage(), e);
		}
		return ret;
	}
}
