/*
 * Builds the request body for album commands and decodes their response bodies, on top of the
 * command code, command type and body kept by DataCommand. For a request, the caller sets the
 * command code and the fields that code uses, then calls toByteArray, which writes those fields
 * and hands them to the superclass for framing. For a response, each accessor checks that the
 * command code matches, that the type is a response and that a body is present; it then parses
 * that body from the start on every call. Otherwise it returns a default or the locally set value.
 */
package com.selritia.jxhd.client.yxt.command.album;

import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

public class AlbumCommand extends DataCommand {
	public int getAlbumorgroup() {
		return albumorgroup;
	}

	public void setAlbumorgroup(int albumorgroup) {
		this.albumorgroup = albumorgroup;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	// 获取相册器
	public static final int CMD_ALBUM_LIST = 1100;
	public static final int CMD_ALBUM_GET = 1101;
	public static final int CMD_ALBUM_UPDATE = 1102;
	public static final int CMD_ALBUM_DELETE = 1103;
	public static final int CMD_ALBUM_NEWLIST = 1121;
	public static final int CMD_ALBUM_NEWUPDATE = 1122;
	public static final int CMD_ALBUM_GETMOBILEALBUM = 1125;
	public static final int CMD_ALBUM_SHARE_PHOTO = 1126;
	public static final int CMD_ALBUM_SHARE_PHOTO_UPDATE = 1127;
	/**
	 * Written only by the CMD_ALBUM_SHARE_PHOTO_UPDATE request: classid as a string and
	 * albumorgroup as an int, after the photo id.
	 */
	public String classid;
	public int albumorgroup;

	public long getPhotoid() {
		return photoid;
	}

	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}

	/**
	 * photoid is sent by both share commands, while userId is sent only by the CMD_ALBUM_NEWLIST
	 * request, after the page size and page number.
	 */
	private long photoid;
	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public AlbumCommand() {
		super();
	}

	public AlbumCommand(BaseCommand baseCmd) {
		super(baseCmd);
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

	private Album item;

	public Album getItem() {
		// A CMD_ALBUM_GET response is decoded into a new Album on each call. In every other case
		// this returns the Album passed to setItem, which is also what the UPDATE and NEWUPDATE
		// requests serialize.
		if (getCommand() == CMD_ALBUM_GET && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			return getItem(sr);
		}
		return item;
	}

	public boolean getRet() {
		boolean ret = false;
		// Returns false unless this is a CMD_ALBUM_DELETE response with a body, in which case the
		// result is the boolean read right after the four skipped bytes.
		if (getCommand() == CMD_ALBUM_DELETE && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			ret = sr.readBoolean();
		}
		return ret;
	}

	/**
	 * 获取单条相册信息
	 */
	private Album getItem(StreamReader sr) {
		// The layout is fixed: a long id, an int photo count, three strings, an int permission and
		// a time string. Any exception is logged and null is returned, and the reader stays
		// wherever the failure stopped it.
		Album photoAlbum = null;
		try {
			photoAlbum = new Album();
			photoAlbum.setId(sr.readLong());
			photoAlbum.setPhotoCount(sr.readInt());
			photoAlbum.setName(sr.readString());
			photoAlbum.setDescn(sr.readString());
			photoAlbum.setImageUrl(sr.readString());
			photoAlbum.setPermission(sr.readInt());
			photoAlbum.setTime(sr.readString());
		} catch (Exception e) {
			Log.e("AlbumCommand", e.getMessage(), e);
			photoAlbum = null;
		}
		return photoAlbum;
	}

	/**
	 * 获取单条班级或群组信息
	 */
	private ClassOrGroup getClassOrGroupItem(StreamReader sr, int type) {
		// The type is not read from the stream; the caller passes the number of the section being
		// read.
		ClassOrGroup item = null;
		try {
			item = new ClassOrGroup();
			item.setType(type);
			item.setId(sr.readLong());
			item.setName(sr.readString());
			item.setFlag(sr.readBoolean());
		} catch (Exception e) {
			Log.e("AlbumCommand", e.getMessage(), e);
			item = null;
		}
		return item;
	}

	public PageData getList() {
		PageData pageData = null;
		if (getCommand() == CMD_ALBUM_NEWLIST && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			// The first int goes into setRecordCount and the second one drives the loop. For
			// example, ints 5 and 2 give a record count of 5 and two parsed albums. An entry that
			// fails to parse is added as null.
			int pageNum = sr.readInt();
			int recordCount = sr.readInt();
			pageData.setRecordCount(pageNum);
			for (int i = 0; i < recordCount; i++) {
				Album album = getItem(sr);
				pageData.getList().add(album);
			}
		} else if (getCommand() == CMD_ALBUM_SHARE_PHOTO && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			pageData = new PageData();
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			// Up to three counted sections follow, typed 1, 2 and 3 in that order. Counts 2, 3 and
			// 1 give six entries typed 1,1,2,2,2,3. The third section is read only when
			// ApplicationUtils.isSichuan is true.
			int classcount = sr.readInt();
			for (int i = 0; i < classcount; i++) {
				ClassOrGroup classOrGroup = getClassOrGroupItem(sr, 1);
				pageData.getList().add(classOrGroup);
			}
			classcount = sr.readInt();
			for (int i = 0; i < classcount; i++) {
				ClassOrGroup classOrGroup = getClassOrGroupItem(sr, 2);
				pageData.getList().add(classOrGroup);
			}
			// When the flag is false, any bytes after the second section are left unread.
			if (ApplicationUtils.isSichuan) {
				classcount = sr.readInt();
				for (int i = 0; i < classcount; i++) {
					ClassOrGroup classOrGroup = getClassOrGroupItem(sr, 3);
					pageData.getList().add(classOrGroup);
				}
			}
		}
		return pageData;
	}

	/**
	 * 获取手机相册专辑
	 */
	public long getMoblieAlbum() {
		long res = 0;
		// Returns 0 unless this is a CMD_ALBUM_GETMOBILEALBUM response with a body, in which case
		// the result is the long after the four skipped bytes.
		if (getCommand() == CMD_ALBUM_GETMOBILEALBUM && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			StreamReader sr = new StreamReader(getBody());
			sr.skip(4);
			res = sr.readLong();
		}
		return res;
	}

	public void setItem(Album item) {
		this.item = item;
	}

	@Override
	public byte[] toByteArray() {
		byte[] ret = null;
		try {
			StreamWriter sw = new StreamWriter();
			// Every request body begins with the getStockCodeByte() bytes. Command codes with no
			// branch below, such as CMD_ALBUM_GETMOBILEALBUM or CMD_ALBUM_NEWUPDATE without an
			// item, send only those bytes.
			sw.write(getStockCodeByte());
			if (getCommand() == CMD_ALBUM_LIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeInt(getAlbumType());
				sw.writeLong(getChildrenId());
				sw.writeLong(getDepartmentId());
			}
			if (getCommand() == CMD_ALBUM_GET) {
				sw.writeLong(getId());
			}
			// UPDATE writes only the name and description, while NEWUPDATE also writes the id and
			// permission. Both write nothing when item is null.
			if (getCommand() == CMD_ALBUM_UPDATE && item != null) {
				sw.writeString(item.getName());
				sw.writeString(item.getDescn());
			}
			if (getCommand() == CMD_ALBUM_NEWUPDATE && item != null) {
				sw.writeLong(item.getId());
				sw.writeString(item.getName());
				sw.writeString(item.getDescn());
				sw.writeInt(item.getPermission());
			}
			if (getCommand() == CMD_ALBUM_DELETE) {
				sw.writeLong(getId());
			}
			if (getCommand() == CMD_ALBUM_NEWLIST) {
				sw.writeInt(getPageSize());
				sw.writeInt(getPageNum());
				sw.writeLong(userId);
			}
			if (getCommand() == CMD_ALBUM_SHARE_PHOTO) {
				sw.writeLong(getPhotoid());
			}
			if (getCommand() == CMD_ALBUM_SHARE_PHOTO_UPDATE) {
				sw.writeLong(getPhotoid());
				sw.writeString(getClassid());
				sw.writeInt(getAlbumorgroup());
			}
			// The body must be set on the superclass before super.toByteArray so that the framed
			// output contains it. Any exception is logged and null is returned.
			super.setBody(sw.toByteArray());
			ret = super.toByteArray();
		} catch (Exception e) {
			ret = null;
			Log.e("AlbumCommand", e.getMessage(), e);
		}
		return ret;
	}

}
