/*
 * Builds request bodies and parses response bodies for the microblog commands 5007 to 5054, on top
 * of DataCommand. A caller picks the command code through inherited state and fills the matching
 * setters. toByteArray then writes the account bytes, followed by that command's fields in a fixed
 * order, and hands the body to the superclass. On the way back, deserializeBody checks that the
 * packet is a response with a body and dispatches on the command code to a reader method. It
 * returns the result in a map keyed by the result type's classString. The list readers share one
 * layout (four skipped bytes, a total count, a page length, then that many records) and decode
 * each record with getItem, getGroupClassWeiboItem or getGroupTag.
 */
package com.selritia.jxhd.client.yxt.command.weibo;

import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.DataCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.GroupTag;
import com.selritia.jxhd.client.yxt.datamodel.weibo.NewInfoCount;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.exception.PacketParseException;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.io.StreamReader;
import com.selritia.jxhd.client.yxt.util.io.StreamWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博业务
 **/
public final class WeiboCommand1_8 extends DataCommand
{
	/** 5007	获取微博信息列表（首页）*/
	public final int CMD_GET_WEIBO_HOME_LIST = 5007;
	/** 5008	根据标签id，获取微博信息列表 */
	public final int CMD_GET_WEIBO_HOME_LIST_BY_TAG = 5008;
	/** 5009	获取指定微聊部落、班级的微博信息列表
	 * 只获取与自己有关的微博群和班级的信息 
	 * */
	public final int CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS = 5009;
	/** 5010	获取某个成员的微博信息列表 */
	public final int CMD_GET_WEIBO_LIST_OF_USER = 5010;
	/** 5011	获取@我的微博信息列表 */
	public final int CMD_GET_AT_ME_LIST = 5011;
	/** 5015	获取微博信息详细 */
	public final int CMD_WEIBO_DETAILED = 5015;	
	
	/** 5017	发布一条微博 */	
	public final int CMD_UPDATE_WEIBO = 5017;	
	/** 5018	转发微博 */
	public final int CMD_REPOST_WEIBO = 5018;
	/** 5019	评论微博 */
	public final int CMD_COMMENT_WEIBO = 5019;
	/** 5020	删除微博 */
	public final int CMD_DELETE_WEIBO = 5020;
	/** 5021	添加成员所收藏的微博信息 
	 * 我在小学堂对某条微博收藏，有收藏和取消收藏两个状态，
	 * 不区分微大厅里的还是部落、班级里的收藏*/
	public final int CMD_FAVORITE_WEIBO = 5021;	
	/** 5022	删除成员所收藏的微博信息 */
	public final int CMD_UNFAVORITE_WEIBO = 5022;

	/** 5023	获取新微博信息数量 */	
	public final int CMD_GET_NEW_INFO_COUNT = 5023;
	/** 5024	获取新微博信息列表（微大厅） */
	public final int CMD_GET_NEW_WEIBO_LIST = 5024;
	/**5026		获取自己录入部落/班级的动态条数*/
	public final int CMD_GET_NEW_LIST_OF_GROUP_CLASS = 5026;
	/**5027		获取@我的微博的条数*/
	public final int CMD_GET_NEW_AT_ME_LIST = 5027;
	/**5028		获取评论的条数*/
	public final int CMD_GET_COMMENT_NEW_LIST = 5028;
	
	/** 5030	微信息内容搜索 */
	public final int CMD_WEIBO_SEARCH_COMMAND = 5030;
	
	/** 5041	获取用户的标签列表 */
	public final int CMD_GET_USER_GROUP_TAG_LIST = 5041;
	/** 5043	获取成员所收藏的微博的列表
	  * 所有的收藏，都是个人收藏，不区分微大厅还是部落、班级里面的收藏*/
	public final int CMD_GET_FAVORITED_WEIBO_LIST = 5043;
	
	/** 5044	获取微博热推列表 */
	public final int CMD_GET_POPULAR_REPOST_LIST = 5044;	
	
	/** 5054	部落或班级的主持人、创建者、班主任将班级群组的消息推送到班级所有成员的短信 */
	public final int CMD_SYNCHRONIZE_TO_SEND_SMS = 5054;

	/** 发布一条微博指令来源，101：我的小学堂/微聊部落友加速器 */
	public final static int COME_FROM_ANDROID = 101;
	
	/**
	 * 构造，默认
	 */
	public WeiboCommand1_8()
	{
		// Leaves every request field at its Java default (0, false or null); toByteArray writes
		// whatever these hold, so the setters for the chosen command have to be called before
		// serializing.
		super();
	}

	public WeiboCommand1_8(BaseCommand baseCommand)
	{
		// Passes an existing BaseCommand to the DataCommand constructor; which state is carried
		// over is decided there, and the request fields of this class start at their defaults.
		super(baseCommand);
	}

	/**
	 * Serializes the request: account bytes first, then the current command's fields, then the
	 * body is stored with setBody and the superclass produces the returned bytes. Codes with no
	 * case here (5024, 5026, 5027, 5028) produce a body of just the account bytes.
	 */
	@Override
	public byte[] toByteArray() throws PacketParseException
	{
		// A one-line debug description of the request; it is only logged, never written to the
		// body, so its wording can change without touching the byte layout.
		StringBuilder log = new StringBuilder();
		
		try
		{
			// Every write appends, so the account bytes written next always lead the body, and
			// swapping two writes inside a case changes the layout the receiving side has to
			// parse.
			StreamWriter writer = new StreamWriter();

			// 帐号
			writer.write(getStockCodeByte());
			
			// The int constants can be case labels because they are final fields initialized with
			// literals, which makes them compile-time constants even though they are not static.
			switch (getCommand())
			{
				case CMD_GET_WEIBO_HOME_LIST:
					log.append("getHomeWeiboList");
					log.append("(").append(CMD_GET_WEIBO_HOME_LIST).append(") : ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[lastRefreshTime = ").append(getLastRefreshTime()).append("]");
					
					// Example: pageSize 20, pageNum 1 and a refresh time give account bytes, int
					// 20, int 1, then the string; 5044 writes the same three fields in the same
					// order.
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeString(getLastRefreshTime());
					
					break;
				case CMD_GET_WEIBO_HOME_LIST_BY_TAG:
					log.append("getHomeWeiboListByTag");
					log.append("(").append(CMD_GET_WEIBO_HOME_LIST_BY_TAG).append(") : ");
					log.append("[tagId = ").append(getUserTagId()).append("], ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[lastRefreshTime = ").append(getLastRefreshTime()).append("]");
					
					// The tag id leads here, then the same paging trio as 5007; a tag id never set
					// goes out as 0.
					writer.writeLong(getUserTagId());
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeString(getLastRefreshTime());
					
					break;
				case CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS:
					log.append("getHomeWeiboListOfGroupOrClass");
					log.append("(").append(CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS).append(") : ");
					log.append("[weiGroupClassId = ").append(getWeiGroupClassId()).append("], ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[lastRefreshTime = ").append(getLastRefreshTime()).append("]");
					
					// The group/class id leads, then paging and the refresh time, mirroring 5008
					// with a different id.
					writer.writeLong(getWeiGroupClassId());
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeString(getLastRefreshTime());
					break;
				case CMD_GET_WEIBO_LIST_OF_USER:
					log.append("getMemberWeiboList");
					log.append("(").append(CMD_GET_WEIBO_LIST_OF_USER).append(") : ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[userId = ").append(getUserId()).append("]");
					
					// For 5010 the user id follows the paging fields and no refresh time is sent;
					// 5041 and 5043 use this same order.
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeLong(getUserId());
					
					break;
				case CMD_GET_AT_ME_LIST:
					log.append("getAtMeWeiboList");
					log.append("(").append(CMD_GET_AT_ME_LIST).append(") : ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[lastRefreshTime = ").append(getLastRefreshTime()).append("], ");
					log.append("[loadGroupClassMsg = ").append(isLoadGroupClassMsg()).append("]");
					
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeString(getLastRefreshTime());
					// The flag from setLoadGroupClassMsg closes the body and is false unless set.
					writer.writeBoolean(isLoadGroupClassMsg());
					
					break;
				case CMD_WEIBO_DETAILED:
					log.append("getWeiboDetailed");
					log.append("(").append(CMD_WEIBO_DETAILED).append(") : ");
					log.append("[weiboId = ").append(getWeiboId()).append("], ");
					log.append("[weiGroupClassId = ").append(getWeiGroupClassId()).append("]");
					
					// Weibo id precedes the group/class id; 5020 sends the same pair in the same
					// order.
					writer.writeLong(getWeiboId());
					writer.writeLong(getWeiGroupClassId());
					
					break;
				case CMD_UPDATE_WEIBO:
					log.append("updateWeibo");
					log.append("(").append(CMD_UPDATE_WEIBO).append(") : ");
					log.append("[weiGroupClassId = ").append(getWeiGroupClassId()).append("], ");
					// updateWeibo must be set through setUpdateWeibo first; if it is null this log
					// line already throws, and the catch below turns that into a
					// PacketParseException.
					log.append("[content = ").append(updateWeibo.getContent()).append("], ");
					log.append("[imageName = ").append(updateWeibo.getImageName()).append("], ");
					log.append("[imageUrl = ").append(updateWeibo.getImageBytes()).append("], ");
					log.append("[comeFrom = ").append(COME_FROM_ANDROID).append("]");
					
					// Body order for 5017: group/class id, content, image name, raw image bytes,
					// then the fixed source code.
					writer.writeLong(getWeiGroupClassId());
					writer.writeString(updateWeibo.getContent());
					writer.writeString(updateWeibo.getImageName());
					writer.writeBytes(updateWeibo.getImageBytes());
					// The source value 101 closes the body for 5017, 5018 and 5019 alike.
					writer.writeInt(COME_FROM_ANDROID);
					
					break;
				case CMD_REPOST_WEIBO:
					log.append("repostWeibo");
					log.append("(").append(CMD_REPOST_WEIBO).append(") : ");
					log.append("[weiGroupClassId = ").append(getWeiGroupClassId()).append("], ");
					log.append("[repostText = ").append(repostText).append("], ");
					log.append("[weiboId = ").append(getWeiboId()).append("], ");
					log.append("[comeFrom = ").append(COME_FROM_ANDROID).append("]");
					
					// Repost text sits between the group/class id and the reposted weibo id;
					// repostText is null unless setRepostText was called.
					writer.writeLong(getWeiGroupClassId());
					writer.writeString(repostText);
					writer.writeLong(getWeiboId());
					writer.writeInt(COME_FROM_ANDROID);
					
					break;
				case CMD_COMMENT_WEIBO:
					log.append("commentWeibo");
					log.append("(").append(CMD_COMMENT_WEIBO).append(") : ");
					log.append("[commentConent = ").append(commentConent).append("], ");
					log.append("[weiboId = ").append(getWeiboId()).append("], ");
					log.append("[beCommentedCommentId = ").append(getBeCommentedCommentId()).append("], ");
					log.append("[comeFrom = ").append(COME_FROM_ANDROID).append("]");
					
					// Comment text leads, then the weibo id and the id of the comment being
					// answered; beCommentedCommentId is 0 unless set.
					writer.writeString(commentConent);
					writer.writeLong(getWeiboId());
					writer.writeLong(getBeCommentedCommentId());
					writer.writeInt(COME_FROM_ANDROID);
					
					break;
				case CMD_DELETE_WEIBO:
					log.append("deleteWeibo");
					log.append("(").append(CMD_DELETE_WEIBO).append(") : ");
					log.append("[weiboId = ").append(getWeiboId()).append("], ");
					log.append("[weiGroupClassId = ").append(getWeiGroupClassId()).append("]");
					
					writer.writeLong(getWeiboId());
					writer.writeLong(getWeiGroupClassId());
					
					break;
				case CMD_FAVORITE_WEIBO:
					log.append("favoriteWeibo");
					log.append("(").append(CMD_FAVORITE_WEIBO).append(") : ");
					log.append("[userId = ").append(getUserId()).append("], ");
					log.append("[weiboId = ").append(getWeiboId()).append("]");
					// Favorite and unfavorite send an identical body (user id, weibo id); only the
					// command code tells them apart.
					writer.writeLong(getUserId());
					writer.writeLong(getWeiboId());
					break;
				case CMD_UNFAVORITE_WEIBO:
					log.append("unfavoriteWeibo");
					log.append("(").append(CMD_UNFAVORITE_WEIBO).append(") : ");
					log.append("[userId = ").append(getUserId()).append("], ");
					log.append("[weiboId = ").append(getWeiboId()).append("]");
					writer.writeLong(getUserId());
					writer.writeLong(getWeiboId());
					break;
				case CMD_GET_NEW_INFO_COUNT:
					// 5023 writes the same lastRefreshTime string four times in a row and adds no
					// log text, so its debug line is empty.
					writer.writeString(getLastRefreshTime());
					writer.writeString(getLastRefreshTime());
					writer.writeString(getLastRefreshTime());
					writer.writeString(getLastRefreshTime());
					break;
				case CMD_WEIBO_SEARCH_COMMAND:
					log.append("searchWeiboContentList");
					log.append("(").append(CMD_WEIBO_SEARCH_COMMAND).append(") : ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[searchContent = ").append(searchContent).append("]");
					
					// Search sends paging first, then the search text from setSearchContent.
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeString(searchContent);
					
					break;
				case CMD_GET_USER_GROUP_TAG_LIST:
					log.append("getGroupTags");
					log.append("(").append(CMD_GET_USER_GROUP_TAG_LIST).append(") : ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[userId = ").append(getUserId()).append("]");
					
					// Same user-id-after-paging layout as 5010.
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeLong(getUserId());
					
					break;
				case CMD_GET_FAVORITED_WEIBO_LIST:
					log.append("getCollectedWeiboList");
					log.append("(").append(CMD_GET_FAVORITED_WEIBO_LIST).append(") : ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[userId = ").append(userId).append("]");
					
					// Same layout as 5041; the log above reads the field directly, which is the
					// same value the getter returns.
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeLong(getUserId());
					
					break;
				case CMD_GET_POPULAR_REPOST_LIST:
					log.append("getPopularRepostList");
					log.append("(").append(CMD_GET_POPULAR_REPOST_LIST).append(") : ");
					log.append("[pageSize = ").append(getPageSize()).append("], ");
					log.append("[pageNum = ").append(getPageNum()).append("], ");
					log.append("[lastRefreshTime = ").append(getLastRefreshTime()).append("]");
					
					writer.writeInt(getPageSize());
					writer.writeInt(getPageNum());
					writer.writeString(getLastRefreshTime());
					
					break;
				case CMD_SYNCHRONIZE_TO_SEND_SMS:					
					log.append("synchronizeToSendSms");
					log.append("(").append(CMD_SYNCHRONIZE_TO_SEND_SMS).append(") : ");
					log.append("[weiClassId = ").append(getWeiGroupClassId()).append("], ");
					log.append("[text = ").append(getWeiboText()).append("]");
					
					// 5054 sends the group/class id and then the text from setWeiboText.
					writer.writeLong(getWeiGroupClassId());
					writer.writeString(getWeiboText());
					
					break;

				// Unmatched codes write no fields; the body still carries the account bytes.
				default:
					break;
			}
			
			// Logged at debug level under the tag jxhd_client, once per call, including the empty
			// message for 5023 and unmatched codes.
			Log.d("jxhd_client", log.toString());

			super.setBody(writer.toByteArray());
			return super.toByteArray();
		}
		catch (PacketParseException e)
		{
			// A PacketParseException raised while writing passes through unchanged, keeping its
			// own message.
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, such as a NullPointerException from an unset updateWeibo, is
			// rewrapped with only its message; the original exception is not passed on.
			throw new PacketParseException(e.getMessage());
		}
	}  
    
	/**
	 * Returns a map with at most one entry, keyed by the classString of the result type: PageData
	 * for the list commands, Weibo for 5015 and NewInfoCount for 5023. Requests, bodiless packets,
	 * codes with no reader (5017 to 5022, 5024, 5026 to 5028, 5054) and parse failures all give an
	 * empty map.
	 */
	@Override
	public Map<String, Object> deserializeBody() throws PacketParseException
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// The check below returns early for anything that is not a response or has no body, so
		// each reader may assume getBody() is non-null.
		try
		{
			// 只解析带包体的响应
			if (getCommandType() != COMMAND_TYPE_RESPONSE || getBody() == null)
			{
				return map;
			}
			// Declared once for all branches; each branch assigns and stores its own result before
			// breaking.
			PageData pd;
			Weibo weibo;
			
			switch (getCommand())
			{
				case CMD_GET_WEIBO_HOME_LIST:
					pd = getHomeWeiboList();
					map.put(PageData.classString(), pd);
					break;
				case CMD_GET_WEIBO_HOME_LIST_BY_TAG:
					pd = getHomeWeiboListByTag();
					map.put(PageData.classString(), pd);
					break;
				case CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS:
					pd = getHomeWeiboListOfGroupOrClass();
					map.put(PageData.classString(), pd);
					break;
				case CMD_GET_WEIBO_LIST_OF_USER:
					pd = getMemberWeiboList();
					map.put(PageData.classString(), pd);
					break;
				case CMD_GET_AT_ME_LIST:
					pd = getAtMeWeiboList();
					map.put(PageData.classString(), pd);
					break;
				case CMD_WEIBO_DETAILED:
					weibo = getWeiboDetailed();
					map.put(Weibo.classString(), weibo);
					break;
				case CMD_GET_NEW_INFO_COUNT:
					// Four ints after the skipped bytes, read by getNewInfoCount.
					NewInfoCount nic = getNewInfoCount();
					map.put(NewInfoCount.classString(), nic);
					break;
				case CMD_WEIBO_SEARCH_COMMAND:
					pd = searchWeiboContentList();
					map.put(PageData.classString(), pd);
					break;
				case CMD_GET_USER_GROUP_TAG_LIST:
					pd = getUserGroupTagList();
					map.put(PageData.classString(), pd);
					break;
				case CMD_GET_FAVORITED_WEIBO_LIST:
					pd = getCollectedWeiboList();
					map.put(PageData.classString(), pd);
					break;
				case CMD_GET_POPULAR_REPOST_LIST:
					pd = getPopularRepostList();
					map.put(PageData.classString(), pd);
					break;
				default:
					break;
			}
		}
		catch (Exception ex)
		{
			// Exceptions are printed and swallowed. Because put runs only after a reader returns,
			// a failed parse leaves the map empty, and the caller cannot tell it apart from a
			// command with no payload.
			ex.printStackTrace();
		}
		
		return map;
	}
	
	/*
	############################################################
	#######################<反序列化工具>#######################
	############################################################
	*/
	
	protected PageData getHomeWeiboList() throws Exception
	{
		// Reads the shared page layout: four skipped bytes, rest as the total record count, len as
		// the number of records in this page, then len records in getItem's layout. Example: rest
		// 57 and len 20 give recordCount 57 and a list of 20 Weibo.
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_GET_WEIBO_HOME_LIST).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		
		// The first four bytes are skipped unread; every reader in this class does the same before
		// its own fields.
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		// If len is 0 or negative the loop does not run, so the page is empty while recordCount
		// still keeps rest.
		for (int i = 0; i < len; i++)
		{
			pageData.getList().add(getItem(reader));
		}
		
		return pageData;
	}
	
	protected PageData getHomeWeiboListByTag() throws Exception
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_GET_WEIBO_HOME_LIST_BY_TAG).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		// Same layout and record decoder as 5007; only the log text differs.
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		for (int i = 0; i < len; i++)
		{
			pageData.getList().add(getItem(reader));
		}
		
		return pageData;
	}
	
	protected PageData getMemberWeiboList() throws Exception
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_GET_WEIBO_LIST_OF_USER).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		// Same layout and decoder as 5007, used for 5010.
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		for (int i = 0; i < len; i++)
		{
			pageData.getList().add(getItem(reader));
		}
		
		return pageData;
	}
	
	protected PageData getAtMeWeiboList() throws Exception
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_GET_AT_ME_LIST).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		// Counts len down to zero instead of up; the result matches the indexed loops elsewhere.
		for (; len > 0; len--)
		{
			Weibo item = getItem(reader);
			pageData.getList().add(item);
		}
		
		return pageData;
	}
	
	protected NewInfoCount getNewInfoCount()
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_GET_NEW_INFO_COUNT).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		// No page counts here: after the skipped bytes come exactly four ints. They are passed to
		// NewInfoCount in the order read, with the fourth being the @-mention count per the
		// comment below.
		StreamReader reader = new StreamReader(getBody());
		
		reader.skip(4);
		int newWeibo = reader.readInt();
		int newClassGroupCount = reader.readInt();
		int newCommentCount = reader.readInt();
		//取得获取@微博的条数
		int newRemindCount = reader.readInt();
		
		NewInfoCount weibos = new NewInfoCount(newWeibo, newClassGroupCount, newCommentCount, newRemindCount);
		
		return weibos;
	}
	
	protected PageData searchWeiboContentList() throws Exception
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_WEIBO_SEARCH_COMMAND).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		// Same page layout and getItem decoder as 5007.
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		for (; len > 0; len--)
		{
			Weibo item = getItem(reader);
			pageData.getList().add(item);
		}
		
		return pageData;
	}
	
	/**
	 * 微博信息
	 */
	public static Weibo getItem(StreamReader job) throws Exception
	{
		// Fields are read strictly in this order, own fields (id through open) and then the quoted
		// weibo's block. The reader must sit at a record start, since one field too many or too
		// few shifts every later record in the page. This layout has no long-text or top flags.
		Weibo weibo = new Weibo();
		
		weibo.setId(job.readLong());
		weibo.setContent(job.readString());
		weibo.setImageUrl(job.readString());
		weibo.setAttachmentType(job.readInt());
		weibo.setWeiboType(job.readInt());
		weibo.setAdderId(job.readLong());
		weibo.setAdderName(job.readString());
		weibo.setAdderNotedName(job.readString());
		weibo.setAdderAvatarUrl(job.readString());
		weibo.setAddTime(job.readString());
		weibo.setSource(job.readInt());
		weibo.setCommentCount(job.readInt());
		weibo.setRepostCount(job.readInt());
		weibo.setFavorited(job.readBoolean());
		weibo.setMsgType(job.readInt());
		weibo.setOpen(job.readBoolean());
		
		// The quote block is read unconditionally, so the stream has to supply it for every
		// record, quoted or not.
		weibo.setQuoteWeiboId(job.readLong());
		weibo.setQuoteWeiboContent(job.readString());
		weibo.setQuoteImageUrl(job.readString());
		weibo.setQuoteAttachmentType(job.readInt());
		weibo.setQuoteAdderId(job.readLong());
		weibo.setQuoteAdderName(job.readString());
		weibo.setQuoteAdderNotedName(job.readString());
		weibo.setQuoteAdderAvatarUrl(job.readString());
		weibo.setQuoteAddTime(job.readString());
		weibo.setQuoteWeiboSource(job.readInt());
		weibo.setQuoteCommentCount(job.readInt());
		weibo.setQuoteRepostCount(job.readInt());
		
		return weibo;
	}
	/**
	 * 微博部落，群或班级里面的信息
	 * @param job
	 * @return
	 * @throws Exception
	 */
	public Weibo getGroupClassWeiboItem(StreamReader job) throws Exception
	{
		// Same order as getItem with two booleans inserted after open; in this class only the 5009
		// reader uses it, and swapping the two decoders misaligns every field after open.
		Weibo weibo = new Weibo();
		
		weibo.setId(job.readLong());
		weibo.setContent(job.readString());
		weibo.setImageUrl(job.readString());
		weibo.setAttachmentType(job.readInt());
		weibo.setWeiboType(job.readInt());
		weibo.setAdderId(job.readLong());
		weibo.setAdderName(job.readString());
		weibo.setAdderNotedName(job.readString());
		weibo.setAdderAvatarUrl(job.readString());
		weibo.setAddTime(job.readString());
		weibo.setSource(job.readInt());
		weibo.setCommentCount(job.readInt());
		weibo.setRepostCount(job.readInt());
		weibo.setFavorited(job.readBoolean());
		weibo.setMsgType(job.readInt());
		weibo.setOpen(job.readBoolean());
		
		// 部落、群、班级里的微博新增2个属性：长微博、置顶
		
		weibo.setLongText(job.readBoolean());
		// The top flag comes right after the long-text flag and before the quote block.
		weibo.setTop(job.readBoolean());
		
		// From here on the layout matches getItem's quote block exactly.
		weibo.setQuoteWeiboId(job.readLong());
		weibo.setQuoteWeiboContent(job.readString());
		weibo.setQuoteImageUrl(job.readString());
		weibo.setQuoteAttachmentType(job.readInt());		
		weibo.setQuoteAdderId(job.readLong());
		weibo.setQuoteAdderName(job.readString());
		weibo.setQuoteAdderNotedName(job.readString());
		weibo.setQuoteAdderAvatarUrl(job.readString());
		weibo.setQuoteAddTime(job.readString());
		weibo.setQuoteWeiboSource(job.readInt());
		weibo.setQuoteCommentCount(job.readInt());
		weibo.setQuoteRepostCount(job.readInt());
		
		return weibo;
	}
	
	/**
	 * 获取微博详细
	 */
	protected Weibo getWeiboDetailed() throws Exception
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_WEIBO_DETAILED).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		// The detail response has no counts: after the four skipped bytes comes one record in
		// getItem's layout, not the group/class layout, even though the 5015 request sends a
		// group/class id.
		StreamReader reader = new StreamReader(getBody());
		reader.skip(4);
		
		Weibo item = getItem(reader);
		return item;
	}
	
	/**
	 * 5009	获取指定微聊部落、班级的微博信息列表
	 * @return
	 * @throws Exception
	 */
	protected PageData getHomeWeiboListOfGroupOrClass() throws Exception
	{
		StringBuffer log = new StringBuffer("Deserialize(");
		log.append(CMD_WEIBO_HOME_LIST_OF_GROUP_CLASS).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		// Same page header as the other list readers, but records are decoded with the group/class
		// layout.
		StreamReader reader = new StreamReader(getBody());
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		PageData pd = new PageData();
		Utils.printLog(rest, len);
		pd.setRecordCount(rest);
		
		for (; len > 0; len--)
		{
			// Records here carry the extra long-text and top flags, hence getGroupClassWeiboItem.
			Weibo item = getGroupClassWeiboItem(reader);
			pd.getList().add(item);
		}
		return pd;
	}
	
	/**
	 * 5041	获取用户的标签列表
	 * @return
	 * @throws Exception
	 */
	protected PageData getUserGroupTagList() throws Exception
	{
		StringBuffer log = new StringBuffer("Deserialize(");
		log.append(CMD_GET_USER_GROUP_TAG_LIST).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		// Same page header; each record is a tag rather than a weibo.
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		
		for (int i = 0; i < len; i++)
		{
			pageData.getList().add(getGroupTag(reader));
		}
		
		return pageData;
	}
	
	/**
	 * 微博标签
	 * @param job
	 * @return
	 * @throws Exception
	 */
	protected GroupTag getGroupTag(StreamReader job) throws Exception
	{
		// A tag record is a long id followed by its name string, with nothing else between
		// records.
		long tagId = job.readLong();
		String tagName = job.readString();
		GroupTag tag = new GroupTag(tagId, tagName);
		
		return tag;
	}
	
	/**
	 * 5043	 获取成员所收藏的微博的列表
	 * @return
	 * @throws Exception
	 */
	protected PageData getCollectedWeiboList() throws Exception
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_GET_FAVORITED_WEIBO_LIST).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		// Same page layout and getItem decoder as 5007, used for 5043.
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		
		for (int i = 0; i < len; i++)
		{
			pageData.getList().add(getItem(reader));
		}
		
		return pageData;
	}
	
	/**
	 * 5044	 获取微博热推列表
	 * @return
	 * @throws Exception
	 */
	protected PageData getPopularRepostList() throws Exception
	{
		StringBuffer log = new StringBuffer();
		log.append("Deserialize(").append(CMD_GET_POPULAR_REPOST_LIST).append(") : ");
		log.append("[getCommand() == ").append(getCommand()).append("]");
		Log.d("jxhd_client", log.toString());
		
		// Same page layout and getItem decoder as 5007, used for 5044.
		PageData pageData = new PageData();
		StreamReader reader = new StreamReader(getBody());
		reader.skip(4);
		int rest = reader.readInt();
		int len = reader.readInt();
		Utils.printLog(rest, len);
		pageData.setRecordCount(rest);
		for (; len > 0; len--)
		{
			Weibo item = getItem(reader);
			pageData.getList().add(item);
		}
		
		return pageData;
	}
	
	/*
	############################################################
	#########################<序列化工具>#######################
	############################################################
	*/
	
	/** 最后刷新时间 */
	private String lastRefreshTime;
	/** 用户编号 */
	private long userId;

	
	/** 标签编号 */
	private long userTagId;

	/** 微部落、群、班级ID */
	private long weiGroupClassId;
	/** 微博ID */
	private long weiboId;
	/** 被评论的评论ID */
	private long beCommentedCommentId;
	/** 5011 是否加载微群、班级微博消息*/
	private boolean loadGroupClassMsg;
	/** 5017 发布的微博*/
	private Weibo updateWeibo;
	/** 5018发送微博 转发理由*/
	private String repostText;
	/** 5019 评论内容 */
	private String commentConent;
	/** 5030 搜索内容 */
	private String searchContent;
	/**5054 发送短信内容*/
	private String weiboText;
	/**
	 * @return the weiboText
	 */
	public String getWeiboText() {
		return weiboText;
	}

	/**
	 * @param weiboText the weiboText to set
	 */
	public void setWeiboText(String weiboText) {
		// Read only by 5054, which writes it after the group/class id.
		this.weiboText = weiboText;
	}
	
	/** 微博话题ID */
	private long topicId;
	/** 微博话题收藏标记*/
	public boolean favoriteTopic;
	
	/**
	 * @param lastRefreshTime the lastRefreshTime to set
	 */
	public void setLastRefreshTime(String lastRefreshTime) {
		// Written as-is by 5007, 5008, 5009, 5011, 5044 and four times by 5023; an unset value is
		// null when passed to writeString.
		this.lastRefreshTime = lastRefreshTime;
	}

	/** 最后刷新时间*/
	private String getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setUserId(long userId) {
		// Sent by 5010, 5021, 5022, 5041 and 5043; 0 when unset.
		this.userId = userId;
	}

	private long getUserId() {
		return userId;
	}

	/** 标签编号*/
	private long getUserTagId() {
		return userTagId;
	}
	
	/**
	 * @param userTagId the userTagId to set
	 */
	public void setUserTagId(long userTagId) {
		// Only 5008 sends this.
		this.userTagId = userTagId;
	}

	/**
	 * @description 设置部落/classId
	 * @param weiGroupClassId the weiGroupClassId to set
	 */
	public void setWeiGroupClassId(long weiGroupClassId) {
		// Sent by 5009, 5015, 5017, 5018, 5020 and 5054.
		this.weiGroupClassId = weiGroupClassId;
	}

	/** 部落/classId */
	private long getWeiGroupClassId() {
		return weiGroupClassId;
	}
	
	public void setWeiboId(long weiboId) {
		// Sent by 5015, 5018, 5019, 5020, 5021 and 5022.
		this.weiboId = weiboId;
	}

	/** 微博ID*/
	private long getWeiboId() {
		return weiboId;
	}

	/** 被评论的评论ID*/
	private long getBeCommentedCommentId() {
		return beCommentedCommentId;
	}
	
	public void setBeCommentedCommentId(long beCommentedCommentId)
	{
		// Only 5019 sends this, after the weibo id.
		this.beCommentedCommentId = beCommentedCommentId;
	}
	
	public void setLoadGroupClassMsg(boolean loadGroupClassMsg)
	{
		// Only 5011 sends this, as its last field.
		this.loadGroupClassMsg = loadGroupClassMsg;
	}
	
	/** 是否加载微群、班级微博消息*/
	private boolean isLoadGroupClassMsg()
	{
		return loadGroupClassMsg;
	}
	
	public void setUpdateWeibo(Weibo updateWeibo)
	{
		// The Weibo is kept by reference, so changes made to it before toByteArray run are what
		// 5017 sends; its content, image name and image bytes are read.
		this.updateWeibo = updateWeibo;
	}
	
	/** 转发微博内容 */
	public void setRepostText(String forwardConent)
	{ 
		// Only 5018 sends this, between the group/class id and the weibo id.
		this.repostText = forwardConent; 
	}
	
	/**
	 *  评论内容
	 */
	public void setCommentConent(String commentConent) {
		// Only 5019 sends this, as its first field after the account bytes.
		this.commentConent = commentConent;
	}

	/** 搜索内容*/
	public void setSearchContent(String searchContent)    
	{
		// Only 5030 sends this, after the paging fields.
		this.searchContent = searchContent;
	}
	private String getSearchContent() {
		return searchContent;
	}
	
	
	/** 微博话题ID*/
	private long getTopicId() {
		return topicId;
	}
	
	public void setTopicId(long topicId)
	{
		this.topicId = topicId;
	}
	
	/**获取话题收藏标志*/
	private boolean isFavoriteTopic()
	{
		return favoriteTopic;
	}

	public void setFavoriteTopic(boolean favoriteTopic)
	{
		this.favoriteTopic = favoriteTopic;
	}
}
