/*
 * Builds weibo request packets and decodes weibo response packets on top of DataCommand. To send,
 * a caller sets the command code and the fields that code needs through the setters, then calls
 * toByteArray: it writes the stock code bytes and the payload for that code, stores the result as
 * the body, and lets the superclass build the packet. To read, each getter checks that the command
 * code and response type match, skips four leading bytes, then reads counts and Weibo records
 * through getItem. The lastRefreshTime field is shared by both sides: most list requests send it,
 * and getNewCommentMeList overwrites it with the time read from a response.
 */
package com.selritia.jxhd.client.yxt.command.weibo;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.NewInfoCount;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;

/**
 * 微博查询传入命令的封装类
 */
public final class WeiboCommand extends DataCommand {
	
	/** 获取微博主页列表命令 */ 
	public final int CMD_GET_WEIBO_HOME_LIST = 5007;
	/** 获得成员发布微博列表命令 */ 
	public final int CMD_WEIBO_MEMBER_SEND_LIST = 5008;
	/** 获取@me微博列表命令 */ 
	public final int CMD_GET_AT_ME_LIST = 5009;
	/** 群、班级微博主页列表命令   */
	public final int CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS = 5109;
	/** 获取被评论微博列表命令 */ 
	public final int CMD_GET_COMMENT_ME_LIST = 5010;
	/** 微博详情命令 */	
	public final int CMD_WEIBO_DETAILED = 5013;
	/** 发布微博命令  */
	public final int CMD_UPDATE_WEIBO = 5015; 
	/** 微博转发命令 */
	public final int CMD_REPOST_WEIBO = 5016;
	/** 微博评论命令 */
	public final int CMD_WEIBO_COMMENT = 5017;
	/** 删除微博命令 */
	public final int CMD_DELETE_WEIBO = 5018;
	/** 获取新微博列表信息命令 */
	public final int CMD_GET_NEW_WEIBO_LIST = 5020;
	/** 获得@me新微博列表信息命令 */
	public final int CMD_AT_ME_NEW_LIST_COMMAND = 5021;
	/** 微博收藏命令 */
	public final int CMD_FAVORITE_WEIBO = 5121;
	/** 微博取消收藏命令 */
	public final int CMD_UNFAVORITE_WEIBO = 5122;
	/** 获得个人微博未读数量命令 */
	public final int CMD_GET_NEW_INFO_COUNT = 5123;
	/** 获取@me新微博列表信息命令 */
	public final int CMD_GET_NEW_AT_ME_LIST = 5124;
	/** 获取被评论新微博列表信息命令 */
	public final int CMD_GET_COMMENT_NEW_LIST = 5022;
	/** 获取群组班级新微博列表信息命令 */
	public final int CMD_GET_NEW_LIST_OF_GROUP_CLASS = 5126;
	/** 根据微博内容获取列表数据命令 */
	public final int CMD_WEIBO_SEARCH_COMMAND = 5024;     
	/** 获取微博收藏列表 */
	public final int CMD_WEIBO_COLLECTED_LIST = 5028;
    
	/** 最后一次刷新时间 */
	private String lastRefreshTime;
	/** 成员编号 */
	private long userId;
	/** 班级群组编号 */
	private long groupOrClassId;	
	/** 微博编号 */
	private long weiboId;
	/** 个人消息和群组班级消息切换 */
	private boolean loadGroupClassMsg;	
	/** 自定义微博 */
	private Weibo updateWeibo;
	/** 自定义转发文本 */
	private String repostText;	
	/** 自定义评论文本 */
	private String commentConent;
	/** 自定义搜索微博文本 */
	private String searchContent;
	
	public WeiboCommand() {
	}
	
	public WeiboCommand(BaseCommand baseCommand){
		super(baseCommand);
	}
					
	/** 设置最后一次刷新时间  */
	public void setLastRefreshTime(String lastRefreshTime) {
		// Kept exactly as given. toByteArray writes it once for most list requests and four times
		// for the unread-count request.
		this.lastRefreshTime = lastRefreshTime;
	}

	/** 获取最后一次刷新时间 */
	private String getLastRefreshTime() {
		// The private getters are read only by toByteArray when it builds the request payload.
		return lastRefreshTime;
	}
	
	/**  设置成员编号 */
	public void setUserId(long userId) {
		// Sent by the member-list request and, ahead of weiboId, by the favorite and unfavorite
		// requests.
		this.userId = userId;
	}
	
	/** 获取成员编号 */
	private long getUserId() {
		return userId;
	}	
	
	/**  设置班级或群编号 */
	public void setGroupOrClassId(long groupOrClassId){
		// Written first, before page size and page number, in the two group or class list
		// requests.
		this.groupOrClassId = groupOrClassId;
	}	
	
	/** 获取班级或群编号 */
	private long getGroupOrClassId(){
		return groupOrClassId;
	}	
		
	/** 设置微博编号 */
	public void setWeiboId(long weiboId) { 
		// Used by the detail, repost, comment, delete, favorite and unfavorite requests.
		this.weiboId = weiboId;
	}

	/** 获取微博编号 */
	private long getWeiboId() {
		return weiboId;
	}
	
	/**  设置是否加载群组班级消息 */
	public void setLoadGroupClassMsg(boolean loadGroupClassMsg) {
		// Only the new-comment list request sends this flag, as a boolean after the refresh time.
		this.loadGroupClassMsg = loadGroupClassMsg;
	}
	
	/** 判断是否加载群组班级消息 */
	private boolean isLoadGroupClassMsg() {
		return loadGroupClassMsg;
	}	
	
	/** 设置自定义微博 */
	public void setUpdateWeibo(Weibo updateWeibo){
		// Must be set before serializing CMD_UPDATE_WEIBO, because toByteArray calls its getters
		// directly; when it is null, the resulting exception is caught there and toByteArray
		// returns null.
		this.updateWeibo = updateWeibo;
	}
	
	/** 设置自定义转发文本 */
	public void setRepostText(String forwardConent) {
		// Written as a string ahead of the weibo id in the repost request.
		this.repostText = forwardConent;
	}
	
	/** 设置自定义评论文本 */
	public void setCommentConent(String commentConent) {
		// Written as a string ahead of the weibo id in the comment request.
		this.commentConent = commentConent;
	}
	
	/** 设置自定义搜索微博文本 */
	public void setSearchContent(String searchContent){
		// Written after page size and page number in the search request.
		this.searchContent = searchContent;
	}
	
	/** 获取自定义搜索微博文本 */
	private String getSearchContent(){
		return searchContent;
	}
	
	/**
	 * Body layout after four skipped bytes: total count, count of records in this page, then that
	 * many records. For example, total 57 and current 10 give recordCount 57 and a list of 10
	 * Weibo objects.
	 */
	public PageData getHomeWeiboList() {
		if (getCommand() == CMD_GET_WEIBO_HOME_LIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				// The first four bytes of the body are not part of the page data; each response
				// parser in this class skips them before reading.
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				pageData.setRecordCount(totalCount);
				// The loop reads exactly currentCount records, so the reader ends right after the
				// last one. A count of zero or less adds nothing.
				for (int i = 0; i < currentCount; i++) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		// Null means the command code or type did not match, or the body was null. It does not
		// mean an empty page.
		return null;
	}

	/**
	 * Same layout and result as the home list, checked against the collected-list command code.
	 */
	public PageData getCollectedWeiboList() {
		if (getCommand() == CMD_WEIBO_COLLECTED_LIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				pageData.setRecordCount(totalCount);
				for (int i = 0; i < currentCount; i++) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;
	}

	/**
	 * Same layout as the home list, for the member's own posts.
	 */
	public PageData getMemberWeiboList(){
		if (getCommand() == CMD_WEIBO_MEMBER_SEND_LIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				pageData.setRecordCount(totalCount);
				for (int i = 0; i < currentCount ; i++) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;		
	}
	
	/**
	 * The countdown loop runs currentCount times. When the count is 0 or negative it runs not at
	 * all and returns an empty list.
	 */
	public PageData getAtMeWeiboList() {
		if (getCommand() == CMD_GET_AT_ME_LIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				pageData.setRecordCount(totalCount);
				while (currentCount-- > 0) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;
	}

	/**
	 * Same layout and countdown loop as the at-me list, for the commented-on list.
	 */
	public PageData getCommentMeWeiboList() {
		if (getCommand() == CMD_GET_COMMENT_ME_LIST && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				pageData.setRecordCount(totalCount);
				while (currentCount-- > 0) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;
	}	
	
	/**
	 * In this response a refresh time string comes before the two counts. Both the page and that
	 * time are returned in a map under the keys "PageData" and "CurrentRefreshTime".
	 */
	public HashMap<String,Object> getNewWeiboHomeList() throws Exception {
		if (getCommand() == CMD_GET_NEW_WEIBO_LIST&& getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				// Must be read before the counts; reading the counts first would misalign every
				// later field.
				String currentRefreshTime = reader.readString();
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				Log.d("jxhd_client", "currentRefreshTime: "+currentRefreshTime);
				Log.d("jxhd_client", "totalCount: "+totalCount);
				Log.d("jxhd_client", "currentCount: "+currentCount);
				pageData.setRecordCount(totalCount);
				for (int i = 0; i < currentCount; i++) {
					pageData.getList().add(getItem(reader));
				}
				HashMap<String, Object> result = new HashMap<String,Object>();
				result.put("PageData",pageData);
				result.put("CurrentRefreshTime",currentRefreshTime);
				return result;
			}
		}
		return null;
	}	
		
	/**
	 * Reads the same layout as the new home list, but only logs the refresh time and returns the
	 * page alone.
	 */
	public PageData getNewAtMeList() throws Exception {
		if (getCommand() == CMD_AT_ME_NEW_LIST_COMMAND && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				String currentRefreshTime = reader.readString();
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				Log.d("jxhd_client", "currentRefreshTime: "+currentRefreshTime);
				Log.d("jxhd_client", "totalCount: "+totalCount);
				Log.d("jxhd_client", "currentCount: "+currentCount);
				pageData.setRecordCount(totalCount);
				while (currentCount-- > 0) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;
	}	

	public NewInfoCount getNewInfoCount() {
		NewInfoCount info = null;
		if (getCommand() == CMD_GET_NEW_INFO_COUNT && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				StreamReader reader = new StreamReader(getBody());
				reader.skip(4);
				// Java evaluates arguments left to right, so the four ints are passed to the
				// constructor in the order they appear in the body.
				info = new NewInfoCount(reader.readInt(),reader.readInt(),reader.readInt(),reader.readInt());
				return info;
			}
		}
		// Stays null unless the command code and type match and a body is present.
		return info;
	}
	
	/**
	 * Reads the same refresh-time-then-counts layout. The time goes into the lastRefreshTime
	 * field, so a later toByteArray on this object sends the server's time.
	 */
	public PageData getNewCommentMeList(String lastRefreshTime) throws Exception {
		if (getCommand() == CMD_GET_COMMENT_NEW_LIST&& getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				// Replaces whatever the caller set through setLastRefreshTime.
				this.lastRefreshTime = reader.readString();
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				pageData.setRecordCount(totalCount);
				while (currentCount-- > 0) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;
	}

	/**
	 * Same layout as the home list, for the results of a content search.
	 */
	public PageData searchWeiboContentList() {
		if (getCommand() == CMD_WEIBO_SEARCH_COMMAND && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				PageData pageData = new PageData();
				StreamReader reader = new StreamReader(this.getBody());
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				pageData.setRecordCount(totalCount);
				while (currentCount-- > 0) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;
	}
		
	/**
	 * Reads one record in a fixed order that must match the server layout exactly: the post's own
	 * fields first, then the fields of the quoted post. The list parsers and getWeiboDetailed
	 * share this method.
	 */
	public Weibo getItem(StreamReader reader) {
		Weibo weibo = null;
		try {			
			weibo = new Weibo();
			weibo.setId(reader.readLong());
			weibo.setContent(reader.readString());
			weibo.setImageUrl(reader.readString());
			weibo.setWeiboType(reader.readInt());
			weibo.setAdderId(reader.readLong());
			weibo.setAdderName(reader.readString());
			weibo.setAdderNotedName(reader.readString());
			weibo.setAdderAvatarUrl(reader.readString());		
			weibo.setAddTime(reader.readString());			
			weibo.setCommentCount(reader.readInt());
			weibo.setRepostCount(reader.readInt());
			// From here on the fields describe the quoted weibo and use the same sequence of types
			// as the block above.
			weibo.setQuoteWeiboId(reader.readLong());
			weibo.setQuoteWeiboContent(reader.readString());
			weibo.setQuoteImageUrl(reader.readString());
			weibo.setQuoteAdderId(reader.readLong());
			weibo.setQuoteAdderName(reader.readString());
			weibo.setQuoteAdderNotedName(reader.readString());
			weibo.setQuoteAdderAvatarUrl(reader.readString());		
			weibo.setQuoteAddTime(reader.readString());			
			weibo.setQuoteCommentCount(reader.readInt());
			weibo.setQuoteRepostCount(reader.readInt());
		} catch(Exception e) {
			e.printStackTrace();
			// On any read failure the record becomes null and the callers add or return it as it
			// is. The reader's position is then wherever the failure happened.
			weibo = null;
		}
		return weibo;
	}

	/**
	 * After the four skipped bytes the body holds a single record with no counts.
	 */
	public Weibo getWeiboDetailed() {
		if (getCommand() == CMD_WEIBO_DETAILED && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				StreamReader reader = new StreamReader(getBody());
				reader.skip(4);
				return getItem(reader);
			}
		}
		return null;
	}
	
	/**
	 * Same layout as the home list. The request for it sends the group or class id first.
	 */
	public PageData getHomeListOfGroupOrClass() {
		if (getCommand() == CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				StreamReader reader = new StreamReader(getBody());
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				PageData pageData = new PageData();
				pageData.setRecordCount(totalCount);
				for (int i=0; i < currentCount ;i++) { //从0开始，否则与总记录数totalCount对不上
					pageData.getList().add(getItem(reader));
				}		
				return pageData;
			}
		}
		return null;
	}
	
	/**
	 * Unlike the other new-list responses, no refresh time is read before the counts.
	 */
	public PageData getWeiboNewListOfGroupOrClass() {
		if (getCommand() == CMD_GET_NEW_LIST_OF_GROUP_CLASS && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				StreamReader reader = new StreamReader(getBody());
				reader.skip(4);
				int totalCount = reader.readInt();
				int currentCount = reader.readInt();
				PageData pageData = new PageData();
				pageData.setRecordCount(totalCount);
				for (int i=0; i < currentCount ;i++) {
					pageData.getList().add(getItem(reader));
				}
				return pageData;
			}
		}
		return null;
	}
	
	/**
	 * Returns false both when the server reports false and when the command, type or body does not
	 * match.
	 */
	public boolean getFavoriteWeiboResult() {
		if (getCommand() == CMD_FAVORITE_WEIBO && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				StreamReader reader = new StreamReader(getBody());
				reader.skip(4);
				return reader.readBoolean();
			}
		}
		return false;
	}
	
	/**
	 * Same rule as the favorite result, for the unfavorite command.
	 */
	public boolean getUnfavoriteWeiboResult() {
		if (getCommand() == CMD_UNFAVORITE_WEIBO && getCommandType() == COMMAND_TYPE_RESPONSE) {
			if (getBody() != null) {
				StreamReader reader = new StreamReader(getBody());
				reader.skip(4);
				return reader.readBoolean();
			}
		}
		return false;
	}
	
	/**
	 * Builds the request. It writes the stock code bytes, then the payload for the current
	 * command, then sets that payload as the body and calls the superclass to produce the full
	 * packet.
	 */
	@Override
	public byte[] toByteArray() throws PacketParseException {
		byte[] bytes = null;
		try {
			StreamWriter writer = new StreamWriter();
			// Comes before every payload, whatever the command is.
			writer.write(getStockCodeByte());
			// A command code without a case here writes only the stock code bytes.
			switch (getCommand()) {
			case CMD_GET_WEIBO_HOME_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());
				break;
			case CMD_WEIBO_MEMBER_SEND_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeLong(userId);
				break;
			case CMD_GET_AT_ME_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());
				break;
			case CMD_GET_COMMENT_ME_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());
				break;
			case CMD_WEIBO_DETAILED:
				writer.writeLong(getWeiboId());
				break;
			case CMD_UPDATE_WEIBO:				
				// The image name and raw image bytes follow the text, read from the Weibo object
				// set earlier.
				writer.writeString(updateWeibo.getContent());
				writer.writeString(updateWeibo.getImageName());
				writer.writeBytes(updateWeibo.getImageBytes());
				break;
			case CMD_REPOST_WEIBO:
				writer.writeString(repostText);
				writer.writeLong(getWeiboId());
				break;
			case CMD_WEIBO_COMMENT:
				writer.writeString(commentConent);
				writer.writeLong(getWeiboId());
				break;
			case CMD_DELETE_WEIBO:
				writer.writeLong(getWeiboId());
				break;
			case CMD_GET_NEW_WEIBO_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());
				break;
			case CMD_AT_ME_NEW_LIST_COMMAND:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());;
				break;
			case CMD_GET_COMMENT_NEW_LIST:	
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());
				writer.writeBoolean(isLoadGroupClassMsg());
				break;
			case CMD_GET_NEW_LIST_OF_GROUP_CLASS:
				// Group-scoped requests put the id before the paging fields; the plain list
				// requests start with page size.
				writer.writeLong(groupOrClassId);				
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());
				break;
			case CMD_WEIBO_SEARCH_COMMAND:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(searchContent);
				break;
			case CMD_FAVORITE_WEIBO:
				writer.writeLong(getUserId());
				writer.writeLong(getWeiboId());
				break;
			case CMD_UNFAVORITE_WEIBO:
				writer.writeLong(getUserId());
				writer.writeLong(getWeiboId());
				break;
			case CMD_GET_NEW_INFO_COUNT:
				// The same stored time is written four times, and the matching response carries
				// four ints.
				writer.writeString(getLastRefreshTime());
				writer.writeString(getLastRefreshTime());
				writer.writeString(getLastRefreshTime());
				writer.writeString(getLastRefreshTime());
				break;
			case CMD_GET_NEW_AT_ME_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());;
				break;
			// The collected list request carries only paging, with no refresh time.
			case CMD_WEIBO_COLLECTED_LIST:
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				break;
			case CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS:
				writer.writeLong(groupOrClassId);
				writer.writeInt(getPageSize());
				writer.writeInt(getPageNum());
				writer.writeString(getLastRefreshTime());
				break;
			}			
			// Overwrites any body already set, so the packet always reflects the fields as they
			// are now.
			super.setBody(writer.toByteArray());
			bytes = super.toByteArray();
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the caller gets null instead of a thrown
			// exception.
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return bytes;
	}
		
}
