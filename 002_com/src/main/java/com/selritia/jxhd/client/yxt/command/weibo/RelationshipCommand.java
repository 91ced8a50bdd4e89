/*
 * Encodes request bodies and decodes response bodies for the social-relationship commands: follow
 * list, fans list, member search, follow, unfollow, rename, profile and group-member list. A
 * caller sets the command number and page fields on the DataCommand base, fills whichever setters
 * that command reads, then calls toByteArray, which writes the stock-code prefix and that
 * command's fields and passes the body to the parent. For a response, deserializeBody switches on
 * the command number to a parser method. Each parser skips the 4-byte prefix, reads the total and
 * page counts, and builds records through a shared per-record reader. Results go into a map keyed
 * by the class string of PageData or WeiboMemberInfo.
 */
package com.selritia.jxhd.client.yxt.command.weibo;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.WeiboMemberInfo;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;
import java.util.Map;

public class RelationshipCommand extends DataCommand {

	// 获取关注列表
	public final int CMD_GET_FOLLOW_LIST = 5000;
	// 获取粉丝列表
	public final int CMD_WEIBO_FANS_LIST = 5001;
	// 搜索微博用户
	public final int CMD_WEIBO_SEARCH_MEMBER = 5002;
	// 设置关注
	public final int CMD_WEIBO_SET_ATTENDTION = 5003;
	// 取消关注
	public final int CMD_WEIBO_CANCEL_ATTENDTION = 5004;
	// 修改备注名
	public final int CMD_WEIBO_SET_ATTENDTION_MEMBER_DESCNAME = 5005;
	// 个人主页
	public final int CMD_GET_MEMBER_PROFILE = 5006;
	// 获取微群成员
	public final int CMD_GET_WEI_GROUP_CLASS_MEMBER_LIST = 5036;

	/**
	 * Sent by the follow-list, fans-list and profile requests; stays 0 if the setter is never
	 * called.
	 */
	private long userId;
	/**
	 * Written only by the fans-list request.
	 */
	private long classId;
	/**
	 * Supplies the name for search, the id for follow and unfollow, and the id plus noted name for
	 * rename. It must be set before toByteArray for those commands, or the null dereference comes
	 * out as a PacketParseException.
	 */
	private WeiboMemberInfo requestItem;
	/**
	 * Written only by the group-member list request (5036).
	 */
	private long weiGroupClassId;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	private long getUserId() {
		return this.userId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	private long getClassId() {
		return this.classId;
	}

	public void setRequestItem(WeiboMemberInfo requestItem) {
		this.requestItem = requestItem;
	}

	private WeiboMemberInfo getRequestItem() {
		return this.requestItem;
	}

	public void setWeiGroupClassId(long weiGroupClassId) {
		this.weiGroupClassId = weiGroupClassId;
	}

	private long getWeiGroupClassId() {
		return this.weiGroupClassId;
	}

	public RelationshipCommand() {
		super();
	}

	public RelationshipCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * Builds the request packet: the stock-code bytes first, then the fields the current command
	 * needs, in the exact order the server reads them, with a debug log line of the same values.
	 */
	@Override
	public byte[] toByteArray() throws PacketParseException {
		StringBuilder logBuilder = new StringBuilder();
		try {
			StreamWriter writer = new StreamWriter();
			// Runs for every command, so an unknown command reaches the default branch and sends a
			// body holding only this prefix.
			writer.write(getStockCodeByte());

			switch (getCommand()) {
			case CMD_GET_FOLLOW_LIST:
				// 获取关注列表
				logBuilder.append("getFollowerList");
				logBuilder.append("(").append(CMD_GET_FOLLOW_LIST).append(") : ");
				logBuilder.append("[pageSize = ").append(getPageSize()).append("], ");
				logBuilder.append("[pageNum = ").append(getPageNum()).append("], ");
				logBuilder.append("[userId = ").append(getUserId()).append("]");

				// Two 4-byte ints then an 8-byte long. For example, pageSize 20, pageNum 1 and
				// userId 1001 add 16 bytes after the prefix.
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeLong(getUserId());
				break;
			case CMD_WEIBO_FANS_LIST:
				// 获取粉丝
				logBuilder.append("getFansList");
				logBuilder.append("(").append(CMD_WEIBO_FANS_LIST).append(") : ");
				logBuilder.append("[pageSize = ").append(getPageSize()).append("], ");
				logBuilder.append("[pageNum = ").append(getPageNum()).append("], ");
				logBuilder.append("[userId = ").append(getUserId()).append("], ");
				logBuilder.append("[classId = ").append(classId).append("], ");
				logBuilder.append("[userGroupTagId = ").append(0).append("]");

				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeLong(getUserId());
				writer.writeLong(getClassId());
				// No setter feeds this slot, so the fans request always sends 0 here.
				writer.writeLong(0);// userGroupTagId
				break;
			case CMD_WEIBO_SEARCH_MEMBER:
				// 搜索成员
				logBuilder.append("getSearchList");
				logBuilder.append("(").append(CMD_WEIBO_SEARCH_MEMBER).append(") : ");
				logBuilder.append("[pageSize = ").append(getPageSize()).append("], ");
				logBuilder.append("[pageNum = ").append(getPageNum()).append("], ");
				logBuilder.append("[name = ").append(requestItem.getName()).append("]");

				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(requestItem.getName());
				break;
			case CMD_WEIBO_SET_ATTENDTION:
				// 设置关注
				logBuilder.append("setFollow");
				logBuilder.append("(").append(CMD_WEIBO_SET_ATTENDTION).append(") : ");
				logBuilder.append("[attendtionId = ").append(requestItem.getId()).append("]");

				// Follow and unfollow send the same single id; only the command number tells them
				// apart.
				writer.writeLong(requestItem.getId());
				break;
			case CMD_WEIBO_CANCEL_ATTENDTION:
				// 取消关注
				logBuilder.append("cancelFollow");
				logBuilder.append("(").append(CMD_WEIBO_CANCEL_ATTENDTION).append(") : ");
				logBuilder.append("[attendtionId = ").append(requestItem.getId()).append("]");

				writer.writeLong(requestItem.getId());
				break;
			case CMD_WEIBO_SET_ATTENDTION_MEMBER_DESCNAME:
				// 修改备注名
				logBuilder.append("cancelAttendtion");
				logBuilder.append("(").append(CMD_WEIBO_SET_ATTENDTION_MEMBER_DESCNAME).append(") : ");
				logBuilder.append("[attendtionId = ").append(requestItem.getId()).append("], ");
				logBuilder.append("[descName = ").append(requestItem.getNotedName()).append("]");

				writer.writeLong(requestItem.getId());
				writer.writeString(requestItem.getNotedName());
				break;
			case CMD_GET_MEMBER_PROFILE:
				// 获取个人信息
				logBuilder.append("getUserInfo");
				logBuilder.append("(").append(CMD_GET_MEMBER_PROFILE).append(") : ");
				logBuilder.append("[userId = ").append(getUserId()).append("]");

				writer.writeLong(getUserId());
				break;
			case CMD_GET_WEI_GROUP_CLASS_MEMBER_LIST:
				// 获取微群成员
				logBuilder.append("getWeiGroupClassMemberList");
				logBuilder.append("(").append(CMD_GET_WEI_GROUP_CLASS_MEMBER_LIST).append(") : ");
				logBuilder.append("[pageSize = ").append(getPageSize()).append("], ");
				logBuilder.append("[pageNum = ").append(getPageNum()).append("], ");
				logBuilder.append("[weiGroupClassId = ").append(weiGroupClassId).append("]");

				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				// The group id is only read back through the private getter; if it is left unset,
				// 0 is sent.
				writer.writeLong(getWeiGroupClassId());
				break;
			default:
				break;
			}

			Log.d("jxhd_client", logBuilder.toString());
			// Stores the encoded fields as the body, then lets DataCommand build the final packet
			// from it.
			super.setBody(writer.toByteArray());
			return super.toByteArray();
		} catch (PacketParseException e) {
			throw e;
		} catch (Exception e) {
			throw new PacketParseException(e.getMessage());
		}
	}

	/**
	 * Returns the parsed result keyed by class string: PageData for the three list commands and
	 * the group-member list, WeiboMemberInfo for the profile.
	 */
	@Override
	public Map<String, Object> deserializeBody() throws PacketParseException {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only responses (command type 2) that have a body are parsed. Requests, missing bodies
		// and the follow, cancel and rename commands, which have no case below, yield an empty
		// map. A read failure, such as a truncated body, is printed and thrown as
		// PacketParseException.
		if (getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			try {
				switch (getCommand()) {
				case CMD_GET_FOLLOW_LIST:
					// 获取关注列表
					PageData followerPageData = getFollowerList();
					map.put(PageData.classString(), followerPageData);
					break;
				case CMD_WEIBO_FANS_LIST:
					// 获取粉丝
					PageData fansPageData = getFansList();
					map.put(PageData.classString(), fansPageData);
					break;
				case CMD_WEIBO_SEARCH_MEMBER:
					// 搜索成员
					PageData searchList = getSearchUserList();
					map.put(PageData.classString(), searchList);
					break;
				case CMD_GET_MEMBER_PROFILE:
					// 个人主页
					WeiboMemberInfo weiboMemberInfo = getUserInfo();
					map.put(WeiboMemberInfo.classString(), weiboMemberInfo);
					break;
				case CMD_GET_WEI_GROUP_CLASS_MEMBER_LIST:
					// 获取微群成员
					PageData weiGroupClassMemebers = getWeiGroupClassMemberList();
					map.put(PageData.classString(), weiGroupClassMemebers);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new PacketParseException(e.getMessage());
			}
		}
		return map;
	}

	/**
	 * Reads a follow-list response: a 4-byte prefix, an int total, an int count for this page,
	 * then that many getItem1_8 records.
	 */
	protected PageData getFollowerList() throws Exception {
		// 解析获取*关注列表*数据
		StringBuffer logBuffer = new StringBuffer("Deserialize(");
		logBuffer.append(CMD_GET_FOLLOW_LIST).append(") : ");
		logBuffer.append("[getCommand() == ").append(getCommand()).append("]");
		android.util.Log.d("jxhd_client", logBuffer.toString());

		// Repeats the checks deserializeBody makes, so a direct call for another command, a
		// request or a missing body returns null instead of reading.
		if (getCommand() == CMD_GET_FOLLOW_LIST && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			PageData pageData = new PageData();

			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);// 跳过返回的股票代码
			// The total can exceed the page. For example, 25 follows with pageSize 10 give
			// recordCount 25 and dataCount 10, so the list holds 10 items while recordCount
			// reports 25.
			int recordCount = reader.readInt();// 总数
			int dataCount = reader.readInt();// 数据长度

			Utils.printLog(recordCount, dataCount);

			pageData.setRecordCount(recordCount);

			// Zero or a negative count leaves the list empty. Each pass consumes exactly one
			// getItem1_8 layout, so any field mismatch shifts every later record.
			for (int i = 0; i < dataCount; i++) {
				WeiboMemberInfo item = (WeiboMemberInfo) getItem1_8(reader);
				pageData.getList().add(item);
			}

			return pageData;
		}
		return null;
	}

	/**
	 * Reads a fans-list response with the same layout as the follow list.
	 */
	protected PageData getFansList() throws Exception {
		// 解析获取*粉丝列表*数据
		StringBuffer logBuffer = new StringBuffer("Deserialize(");
		logBuffer.append(CMD_WEIBO_FANS_LIST).append(") : ");
		logBuffer.append("[getCommand() == ").append(getCommand()).append("]");
		android.util.Log.d("jxhd_client", logBuffer.toString());

		if (getCommand() == CMD_WEIBO_FANS_LIST && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			PageData pageData = new PageData();

			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);// 跳过返回的股票代码
			int recordCount = reader.readInt();// 总数
			int dataCount = reader.readInt();// 数据长度

			Utils.printLog(recordCount, dataCount);

			pageData.setRecordCount(recordCount);
			for (int i = 0; i < dataCount; i++) {
				WeiboMemberInfo item = (WeiboMemberInfo) getItem1_8(reader);
				pageData.getList().add(item);
			}
			return pageData;
		}
		return null;
	}

	/**
	 * Reads a search response with the same layout, counting down dataCount instead of using an
	 * index.
	 */
	protected PageData getSearchUserList() throws Exception {
		// 解析获取*搜索用户*数据
		StringBuffer logBuffer = new StringBuffer("Deserialize(");
		logBuffer.append(CMD_WEIBO_SEARCH_MEMBER).append(") : ");
		logBuffer.append("[getCommand() == ").append(getCommand()).append("]");
		android.util.Log.d("jxhd_client", logBuffer.toString());

		if (getCommand() == CMD_WEIBO_SEARCH_MEMBER && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
			PageData pageData = new PageData();

			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);// 跳过返回的股票代码
			int recordCount = reader.readInt();// 总数
			int dataCount = reader.readInt();// 数据长度

			Utils.printLog(recordCount, dataCount);

			pageData.setRecordCount(recordCount);

			while (dataCount-- > 0) {
				WeiboMemberInfo item = (WeiboMemberInfo) getItem1_8(reader);
				pageData.getList().add(item);
			}

			return pageData;
		}
		return null;
	}

	/**
	 * Reads a group-member response whose records use the longer getWeiGroupClassMemberItem
	 * layout.
	 */
	protected PageData getWeiGroupClassMemberList() throws Exception {
		// 解析获取*微群成员*数据
		StringBuffer logBuffer = new StringBuffer("Deserialize(");
		logBuffer.append(CMD_GET_WEI_GROUP_CLASS_MEMBER_LIST).append(") : ");
		logBuffer.append("[getCommand() == ").append(getCommand()).append("]");
		android.util.Log.d("jxhd_client", logBuffer.toString());

		if (getCommand() == CMD_GET_WEI_GROUP_CLASS_MEMBER_LIST && getCommandType() == COMMAND_TYPE_RESPONSE
				&& getBody() != null) {
			PageData pageData = new PageData();

			StreamReader reader = new StreamReader(getBody());
			reader.skip(4);// 跳过返回的股票代码
			int recordCount = reader.readInt();// 总数
			int dataCount = reader.readInt();// 数据长度

			Utils.printLog(recordCount, dataCount);

			pageData.setRecordCount(recordCount);

			while (dataCount-- > 0) {
				WeiboMemberInfo item = getWeiGroupClassMemberItem(reader);
				pageData.getList().add(item);
			}

			return pageData;
		}
		return null;
	}

	/**
	 * Reads a profile response as a single getUserDetail record right after the 4-byte prefix,
	 * with no count fields. Read errors are rethrown as RuntimeException, which deserializeBody
	 * turns into a PacketParseException.
	 */
	protected WeiboMemberInfo getUserInfo() {
		// 解析获取*获取个人信息*数据
		StringBuffer logBuffer = new StringBuffer("Deserialize(");
		logBuffer.append(CMD_GET_MEMBER_PROFILE).append(") : ");
		logBuffer.append("[getCommand() == ").append(getCommand()).append("]");
		android.util.Log.d("jxhd_client", logBuffer.toString());

		try {
			if (getCommand() == CMD_GET_MEMBER_PROFILE && getCommandType() == COMMAND_TYPE_RESPONSE && getBody() != null) {
				StreamReader reader = new StreamReader(getBody());
				reader.skip(4);// 跳过返回的股票代码
				return getUserDetail(reader);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return null;
	}

	/**
	 * Reads the short member record: id, name, noted name, portrait, relationship, school id,
	 * school name, user type. It has no intro, city or area fields.
	 */
	public WeiboMemberInfo getItem(StreamReader reader) throws Exception {
		WeiboMemberInfo item = new WeiboMemberInfo();
		item.setId(reader.readLong());
		item.setName(reader.readString());
		item.setNotedName(reader.readString());
		item.setPortraitUrl(reader.readString());
		item.setRelationship(reader.readInt());
		// 学校的Id
		item.setSchoolId(reader.readLong());
		// 学校的Name
		item.setSchoolName(reader.readString());
		item.setUserType(reader.readInt());
		return item;
	}
	
	/**
	 * Reads the list record used by follows, fans and search. It is the getItem layout with intro
	 * added after relationship and with city and area added after the school name.
	 */
	public WeiboMemberInfo getItem1_8(StreamReader reader) throws Exception {
		WeiboMemberInfo item = new WeiboMemberInfo();
		// 用户ID
		item.setId(reader.readLong());
		// 昵称
		item.setName(reader.readString());
		// 备注名
		item.setNotedName(reader.readString());
		// 头像
		item.setPortraitUrl(reader.readString());
		// 关系
		item.setRelationship(reader.readInt());
		// 简介
		item.setIntro(reader.readString());
		// 学校的Id
		item.setSchoolId(reader.readLong());
		// 学校的Name
		item.setSchoolName(reader.readString());
		// 市
		item.setCity(reader.readString());
		// 区域
		item.setArea(reader.readString());
		// 用户类型
		item.setUserType(reader.readInt());
		return item;
	}
	
	/**
	 * Reads the profile record: the basic identity fields, then gender, the school, five counters
	 * (follows, fans, posts, topics, favourites) and finally user type.
	 */
	public WeiboMemberInfo getUserDetail(StreamReader reader) throws Exception {
		WeiboMemberInfo item = new WeiboMemberInfo();
		item.setId(reader.readLong());
		item.setName(reader.readString());
		item.setNotedName(reader.readString());
		item.setPortraitUrl(reader.readString());
		item.setRelationship(reader.readInt());
		item.setGender(reader.readInt());
		// 学校的Id
		item.setSchoolId(reader.readLong());
		// 学校的Name
		item.setSchoolName(reader.readString());
		item.setAttendtionCount(reader.readInt());
		item.setFansCount(reader.readInt());
		item.setWeiboCount(reader.readInt());
		item.setTopicCount(reader.readInt());
		item.setFavoritedWeiboCount(reader.readInt());
		item.setUserType(reader.readInt());
		return item;
	}

	/**
	 * Reads the group-member record: the getItem1_8 fields, then four strings (group note,
	 * identity, join time, last activity) before user type. The join and activity times come in as
	 * strings and are not parsed.
	 */
	private WeiboMemberInfo getWeiGroupClassMemberItem(StreamReader reader) throws Exception {
		WeiboMemberInfo item = new WeiboMemberInfo();
		// 用户ID
		item.setId(reader.readLong());
		// 昵称
		item.setName(reader.readString());
		// 备注名
		item.setNotedName(reader.readString());
		// 头像
		item.setPortraitUrl(reader.readString());
		// 关系
		item.setRelationship(reader.readInt());
		// 简介
		item.setIntro(reader.readString());
		// 学校的Id
		item.setSchoolId(reader.readLong());
		// 学校的Name
		item.setSchoolName(reader.readString());
		// 市
		item.setCity(reader.readString());
		// 区域
		item.setArea(reader.readString());
		// 微群成员备注
		item.setWeiGroupClassNote(reader.readString());
		// 微群成员身份
		item.setWeiGroupClassIdentity(reader.readString());
		// 加入时间
		item.setJoinedTime(reader.readString());
		// 最后活动时间
		item.setLastTalkingTime(reader.readString());
		// 用户类型
		item.setUserType(reader.readInt());
		return item;
	}
}
