/*
 * Builds request bodies and parses response bodies for group operations, chosen by command code:
 * listing a user's groups, fetching one group's details, joining, quitting and searching. Callers
 * set the command and its fields (user id, group id, paging, search text) before calling
 * toByteArray. That method writes the stock-code bytes and then the fields the command needs, and
 * hands the body to the parent. On a response, deserializeBody picks a reader by command. List and
 * search share one page layout, and all three readers decode groups through getGroupItem, so the
 * field order is the same everywhere.
 */
package com.selritia.jxhd.client.yxt.command.weibo;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.GroupItem;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组相关协议
 */
public class GroupClassCommand extends DataCommand {

	/**
	 * 获取用户群组列表
	 */
	public final int CMD_GET_GROUP_CLASS_LIST_OF_USER = 5035;

	/**
	 * 获取群组详细信息
	 */
	public final int CMD_GET_GROUP_CLASS_DETAIL = 5037;

	/**
	 * 申请加入群组
	 */
	public final int CMD_JOIN_GROUP_CLASS = 5038;

	/**
	 * 退出群组
	 */
	public final int CMD_QUIT_GROUP_CLASS = 5039;

	/**
	 * 搜索群组
	 */
	public final int CMD_SEARCH_GROUP_CLASS = 5040;

	/**
	 * Request parameters. Each one is written only by the toByteArray cases that need it, so
	 * values left over from another command are ignored.
	 */
	private long groupClassId;
	private long userId;
	private int pageSize;
	private int pageNum;
	private String searchGroupClass;
	/**
	 * Sent only with the user-list command. It defaults to true, so the list request sends true
	 * unless setGetGroupList(false) was called.
	 */
	private boolean getClassList = true;

	public GroupClassCommand() {
	}

	public GroupClassCommand(BaseCommand baseCommand) {
		super(baseCommand);
	}

	/**
	 * 搜索群组
	 */
	protected PageData getSearchGroupClassList() throws Exception {
		StringBuffer msg = new StringBuffer("Deserialize(");
		msg.append(CMD_SEARCH_GROUP_CLASS).append(") : ");
		msg.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", msg.toString());
		PageData pageData = new PageData();
		StreamReader streamReader = new StreamReader(this.getBody());
		// The first four body bytes are skipped before the total; each reader in this class skips
		// the same four bytes.
		streamReader.skip(4);
		// The layout is the overall total, then the number of items in this page, then exactly
		// that many group records. For example, total 37 and count 10 give a PageData of 10 items
		// reporting 37, and a count of 0 gives an empty list with the total still set.
		int recordCount = streamReader.readInt();//总条数
		int count = streamReader.readInt();//一页数据的总数
		Utils.printLog(recordCount, count);
		pageData.setRecordCount(recordCount);
		for (int i = 0; i < count; i++) {
			pageData.getList().add(this.getGroupItem(streamReader));
		}
		return pageData;
	}

	/**
	 * 获取用户群组列表
	 */
	protected PageData getGroupClassListOfUser() throws Exception {
		StringBuffer msg = new StringBuffer("Deserialize(");
		msg.append(CMD_GET_GROUP_CLASS_LIST_OF_USER).append(") : ");
		msg.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", msg.toString());
		PageData pageData = new PageData();
		StreamReader streamReader = new StreamReader(this.getBody());
		// Same layout as the search response: four skipped bytes, the total, the page count, then
		// the group records.
		streamReader.skip(4);
		int recordCount = streamReader.readInt();
		int count = streamReader.readInt();
		Utils.printLog(recordCount, count);
		pageData.setRecordCount(recordCount);
		for (int i = 0; i < count; i++) {
			pageData.getList().add(this.getGroupItem(streamReader));
		}
		return pageData;
	}

	/**
	 * 获取群组详细信息
	 */
	protected GroupItem getGroupClassDetail() throws Exception {
		StringBuffer msg = new StringBuffer("Deserialize(");
		msg.append(CMD_GET_GROUP_CLASS_DETAIL).append(") : ");
		msg.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", msg.toString());
		StreamReader streamReader = new StreamReader(this.getBody());
		streamReader.skip(4);
		// The detail response carries a single group record right after the four skipped bytes,
		// with no count fields.
		GroupItem item = this.getGroupItem(streamReader);
		return item;
	}

	/**
	 * Reads one group in a fixed order: id, name, portrait URL, the member, talking and topic
	 * counts, notice, introduction, creator name and id, creation time, and joined flag.
	 * Reordering, adding or dropping a read shifts every later field, and in lists every later
	 * record, because all reads advance the shared reader.
	 */
	private GroupItem getGroupItem(StreamReader streamReader) throws Exception {
		GroupItem item = new GroupItem();
		item.setId(streamReader.readLong());
		item.setName(streamReader.readString());
		item.setPortraitUrl(streamReader.readString());
		item.setMemberCount(streamReader.readInt());
		item.setTalkingCount(streamReader.readInt());
		item.setTopicCount(streamReader.readInt());
		item.setNotice(streamReader.readString());
		item.setIntroduction(streamReader.readString());
		item.setCreatorName(streamReader.readString());
		item.setCreatorId(streamReader.readLong());
		item.setCreateTime(streamReader.readString());
		item.setJoined(streamReader.readBoolean());
		return item;
	}

	@Override
	public byte[] toByteArray() throws PacketParseException {
		try {
			StreamWriter streamWriter = new StreamWriter();
			// Every request body starts with the stock-code bytes. A command not listed in the
			// switch writes nothing after them.
			streamWriter.write(this.getStockCodeByte());
			switch (this.getCommand()) {
				// List and search share the prefix pageSize, pageNum, userId; the list then adds
				// the boolean flag and the search adds the search text.
				case CMD_GET_GROUP_CLASS_LIST_OF_USER:
					streamWriter.writeInt(this.getPageSize());
					streamWriter.writeInt(this.getPageNum());
					streamWriter.writeLong(this.getUserId());
					streamWriter.writeBoolean(this.getClassList);
					break;
				// Detail, join and quit send the same two longs, user id then group id, and differ
				// only by command code.
				case CMD_GET_GROUP_CLASS_DETAIL:
					streamWriter.writeLong(this.getUserId());
					streamWriter.writeLong(this.getGroupClassId());
					break;
				case CMD_JOIN_GROUP_CLASS:
					streamWriter.writeLong(this.getUserId());
					streamWriter.writeLong(this.getGroupClassId());
					break;
				case CMD_QUIT_GROUP_CLASS:
					streamWriter.writeLong(this.getUserId());
					streamWriter.writeLong(this.getGroupClassId());
					break;
				case CMD_SEARCH_GROUP_CLASS:
					streamWriter.writeInt(this.getPageSize());
					streamWriter.writeInt(this.getPageNum());
					streamWriter.writeLong(this.getUserId());
					streamWriter.writeString(this.getSearchGroupClassContent());
					break;
			}

			// The body must be stored before the parent's toByteArray runs, because that call
			// produces the returned bytes.
			super.setBody(streamWriter.toByteArray());

			return super.toByteArray();
		} catch (PacketParseException pe) {
			// Parse exceptions pass through unchanged; any other failure is rewrapped keeping only
			// its message.
			throw pe;
		} catch (Exception e) {
			throw new PacketParseException(e.getMessage());
		}
	}

	@Override
	public Map<String, Object> deserializeBody() throws PacketParseException {
		// Requests and bodiless responses return this map empty. Join and quit responses also fall
		// to the default case and return it empty.
		Map<String, Object> data = new HashMap<String, Object>();
		// 2 = response packet
		if (this.getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (this.getBody() != null) {
				try {
					switch (this.getCommand()) {
						case CMD_GET_GROUP_CLASS_LIST_OF_USER:
							// Results are stored under their type's class key, so list and search
							// responses both use the PageData key.
							PageData groupClassListOfUser = getGroupClassListOfUser();
							data.put(PageData.classString(), groupClassListOfUser);
							break;
						case CMD_GET_GROUP_CLASS_DETAIL:
							GroupItem groupClassDetail = getGroupClassDetail();
							data.put(GroupItem.classString(), groupClassDetail);
							break;
						case CMD_SEARCH_GROUP_CLASS:
							PageData searchGroupClassList = getSearchGroupClassList();
							data.put(PageData.classString(), searchGroupClassList);
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new PacketParseException(e.getMessage());
				}
			}
		}
		return data;
	}

	/**
	 * 树型类型Id--即自建群组Id或班级Id
	 */
	public long getGroupClassId() {
		return groupClassId;
	}

	public void setGroupClassId(long groupClassId) {
		this.groupClassId = groupClassId;
	}

	/**
	 * 所要查询的用户Id
	 */
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * 是否获取群组列表，true：获取群组列表，false：获取班级列表
	 */
	public boolean isGetGroupList() {
		return getClassList;
	}

	public void setGetGroupList(boolean getGroupList) {
		this.getClassList = getGroupList;
	}

	/**
	 * 一页数据行数
	 */
	@Override
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * These override the parent's paging accessors, so this class's own fields supply the values
	 * toByteArray writes.
	 */
	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 第几页
	 */
	@Override
	public int getPageNum() {
		return pageNum;
	}

	@Override
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * Search text, written as a string only by the search command.
	 */
	public void setSearchGroupClassContent(String searchGroupClassContent) {
		this.searchGroupClass = searchGroupClassContent;
	}

	public String getSearchGroupClassContent() {
		return this.searchGroupClass;
	}


}
