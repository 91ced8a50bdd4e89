/*
 * Wraps the server's microblog operations as calls that each build a WeiboCommand1_8 request
 * carrying one numeric command code and that operation's parameters, submit it through the
 * instance's Transport, pass the reply to checkValid and rewrap the reply to read it. List, count
 * and detail queries deserialize the reply body into a map and take one object keyed by its type's
 * classString. Write actions such as post, repost, comment, delete, favorite and SMS sync return
 * the reply's boolean result instead. Each method catches any Exception, prints it and returns
 * null or false, so callers cannot tell a failed request from an empty or negative answer.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.WeiboCommand1_8;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.weibo.NewInfoCount;
import com.selritia.jxhd.client.yxt.datamodel.weibo.Weibo;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.util.Map;

/**
 * 微博业务类
 */
public class WeiboService1_8 extends BaseService {
	/**
	 * The one Transport that every request method submits through; it is created in the
	 * constructor, so each service instance has its own and no instance shares it.
	 */
	Transport transport;

	/**
	 * Builds the transport and stores the caller's Activity in the activity field inherited from
	 * BaseService; no request can be sent before both are set.
	 */
	public WeiboService1_8(Activity activtiy) {
		transport = new Transport();
		this.activity = activtiy;
	}

	/**
	 * 微博首页微博列表获取方法
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @param lastRefreshTime
	 * @return
	 */
	public PageData getHomeWeiboList(int pageSize,
			int pageNum, String lastRefreshTime) {
		// Stays null unless every step succeeds; a null return covers a transport failure, an
		// exception from checkValid or deserialization, and a reply map with no PageData entry,
		// because Map.get then yields null and casting null succeeds.
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5007 selects the home list; the same build, submit, check, rewrap and
			// deserialize sequence repeats in every list method, which differ only in the code and
			// the fields set before submit.
			command.setCommand(5007);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setLastRefreshTime(lastRefreshTime);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			// The BaseCommand returned by transport is rewrapped as a WeiboCommand1_8 so that
			// deserializeBody and getResult can read it.
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			// The map is keyed by the expected type's classString; a value of another type under
			// this key fails the cast with ClassCastException, which the catch turns into a null
			// return.
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			// Exceptions are printed here and not rethrown, so the caller sees only the null
			// result.
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 按照自定义TAB标签获取微博列表业务方法
	 * 
	 * @param typeTag
	 * @param pageSize
	 * @param pageNum
	 * @param lastRefreshTime
	 * @return
	 */
	public PageData getHomeWeiboListByTag(long typeTag,
			int pageSize, int pageNum, String lastRefreshTime) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5008 adds the tag id to the paging and refresh-time fields that
			// getHomeWeiboList sends.
			command.setCommand(5008);
			command.setUserTagId(typeTag);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setLastRefreshTime(lastRefreshTime);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 个人详情微博列表通用接口
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @param userId
	 * @return
	 */
	public PageData getMemberWeiboList(
			int pageSize, int pageNum, long userId) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5010 pages by userId and sends no lastRefreshTime.
			command.setCommand(5010);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setUserId(userId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;

	}

	/**
	 * 微博@我的列表获取方法
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @return
	 */
	public PageData getAtMeWeiboList(int pageSize,
			int pageNum, String lastRefreshTime, boolean loadGroupClassMsg) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5011 sends the loadGroupClassMsg flag along with the paging and refresh-time
			// fields.
			command.setCommand(5011);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setLastRefreshTime(lastRefreshTime);
			command.setLoadGroupClassMsg(loadGroupClassMsg);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 获取新信息数
	 * 
	 * @return
	 */
	public NewInfoCount getNewInfoCount(String lastRefreshTime) {
		// Null on any failure, the same as the list methods.
		NewInfoCount infoCount = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Only lastRefreshTime goes with 5023, and the reply holds a NewInfoCount under its
			// own classString key.
			command.setCommandType(5023);
			command.setLastRefreshTime(lastRefreshTime);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			infoCount = (NewInfoCount) res.get(NewInfoCount.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infoCount;
	}

	/**
	 * 获取微博内容搜索结果列表方法
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @param searchContent
	 * @return
	 */
	public PageData searchWeiboContentList(int pageSize,
			int pageNum, String searchContent) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5030 sends the search text exactly as given; nothing here trims or checks it,
			// even when it is null or empty.
			command.setCommand(5030);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setSearchContent(searchContent);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 微博详情获取方法
	 * 
	 * @param weiboId
	 * @param weiGroupClassId
	 * @return
	 */
	public Weibo getWeiboDetailed(long weiboId,
			long weiGroupClassId) {
		Weibo wb = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5015 needs both the weibo id and the group or class id; the result is a single
			// Weibo, or null on failure.
			command.setCommand(5015);
			command.setWeiboId(weiboId);
			command.setWeiGroupClassId(weiGroupClassId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			wb = (Weibo) res.get(Weibo.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wb;
	}

	/**
	 * 微博发表方法
	 * 
	 * @param weiGroupClassId
	 * @param content
	 * @param imageName
	 * @param imageUrl
	 * @return
	 */
	public boolean updateWeibo(long weiGroupClassId, String content,
			String imageName, String imageUrl) {
		// False covers both a server-reported failure and any exception, since both leave this
		// default in place.
		boolean flag = false;
		try {
			Weibo updateWeibo = new Weibo();
			updateWeibo.setContent(content);
			updateWeibo.setImageName(imageName);
			// Bytes are attached only for a non-null path that is not blank after trimming; for
			// example "  " trims to "" and is skipped. imageName is set in every case.
			if (imageUrl != null && !imageUrl.trim().equals("")) {
				// An exception while reading the image ends the method before anything is
				// submitted, and it returns false.
				byte[] imageByte = Utils.image2Bytes(imageUrl);
				updateWeibo.setImageBytes(imageByte);
			}
			WeiboCommand1_8 command = new WeiboCommand1_8();
			command.setCommand(5017);
			command.setWeiGroupClassId(weiGroupClassId);
			// The post's content travels as a Weibo object inside the command, not as separate
			// command fields.
			command.setUpdateWeibo(updateWeibo);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			// For write actions getResult supplies the boolean outcome from the reply, and no body
			// map is deserialized.
			flag = com.getResult();
			Log.d("jxhd_client", "updateWeibo return " + flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 微博转发方法
	 * 
	 * @param weiGroupClassId
	 * @param repostText
	 * @param weiboId
	 * @return
	 */
	public boolean repostWeibo(long weiGroupClassId,
			String repostText, long weiboId) {
		boolean flag = false;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5018 carries the repost text together with the id of the weibo being reposted.
			command.setCommand(5018);
			command.setWeiGroupClassId(weiGroupClassId);
			command.setRepostText(repostText);
			command.setWeiboId(weiboId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			flag = com.getResult();
			Log.d("jxhd_client", "repostWeibo return " + flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 微博评论方法
	 * 
	 * @param commentConent
	 * @param weiboId
	 * @param beCommentedCommentId
	 * @return
	 */
	public boolean commentWeibo(String commentConent, long weiboId,
			long beCommentedCommentId) {
		boolean flag = false;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5019 sends beCommentedCommentId beside the weibo id to name the comment being
			// replied to.
			command.setCommand(5019);
			command.setCommentConent(commentConent);
			command.setWeiboId(weiboId);
			command.setBeCommentedCommentId(beCommentedCommentId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			flag = com.getResult();
			Log.d("jxhd_client", "commentWeibo return " + flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 微博删除请求方法
	 * 
	 * @param weiboId
	 * @param weiGroupClassId
	 * @return
	 */
	public boolean deleteWeibo(long weiboId, long weiGroupClassId) {
		boolean flag = false;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5020 identifies the weibo by both its id and its group or class id.
			command.setCommand(5020);
			command.setWeiboId(weiboId);
			command.setWeiGroupClassId(weiGroupClassId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			flag = com.getResult();
			Log.d("jxhd_client", "deleteWeibo return " + flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 微博收藏请求方法
	 * 
	 * @param userId
	 * @param weiboId
	 * @return
	 */
	public boolean favoriteWeibo(long userId, long weiboId) {
		boolean flag = false;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5021 sends the same userId and weiboId fields as unfavoriteWeibo; the two calls
			// differ only in the command code.
			command.setCommand(5021);
			command.setUserId(userId);
			command.setWeiboId(weiboId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			flag = com.getResult();
			Log.d("jxhd_client", "favoriteWeibo return " + flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 微博取消收藏请求方法
	 * 
	 * @param userId
	 * @param weiboId
	 * @return
	 */
	public boolean unfavoriteWeibo(long userId, long weiboId) {
		boolean flag = false;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5022 undoes 5021 for the same user and weibo pair, and its reply is read the
			// same way.
			command.setCommand(5022);
			command.setUserId(userId);
			command.setWeiboId(weiboId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			flag = com.getResult();
			Log.d("jxhd_client", "unfavoriteWeibo return " + flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 首页分组、班级微博列表分页获取方法
	 * 
	 * @param weiGroupClassId
	 * @param pageSize
	 * @param pageNum
	 * @param lastRefreshTime
	 * @return
	 */
	public PageData getHomeWeiboListOfGroupOrClass(
			long weiGroupClassId, int pageSize, int pageNum,
			String lastRefreshTime) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5009 limits the home list to one group or class; the fields are the same as
			// getHomeWeiboList plus weiGroupClassId.
			command.setCommand(5009);
			command.setWeiGroupClassId(weiGroupClassId);
			command.setPageNum(pageNum);
			command.setPageSize(pageSize);
			command.setLastRefreshTime(lastRefreshTime);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 获取学校首页分组列表
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @param userId
	 * @return
	 */
	public PageData getGroupTags(int pageSize, int pageNum,
			long userId) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5041 pages by userId, and its PageData is read by the same classString lookup
			// as the weibo lists.
			command.setCommand(5041);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setUserId(userId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 获取我收藏的微博列表
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @param userId
	 * @return
	 */
	public PageData getCollectedWeiboList(int pageSize,
			int pageNum, long userId) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5043 pages the user's favorites by userId, the counterpart of the entries that
			// favoriteWeibo adds.
			command.setCommand(5043);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setUserId(userId);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 获取分号大V微博转发排名
	 * 
	 * @param pageSize
	 * @param pageNum
	 * @param lastRefreshTime
	 * @return
	 */
	public PageData getPopularRepostList(int pageSize,
			int pageNum, String lastRefreshTime) {
		PageData pd = null;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5044 pages the repost ranking using the same paging and refresh-time fields as
			// the home list.
			command.setCommand(5044);
			command.setPageSize(pageSize);
			command.setPageNum(pageNum);
			command.setLastRefreshTime(lastRefreshTime);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			Map<String, Object> res = com.deserializeBody();
			pd = (PageData) res.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * 获取同步至发送短信的结果
	 * 
	 * @return
	 */
	public boolean getSynchronizeToSendSmsResult(long weiClassId,
			String weiboText) {
		boolean flag = false;
		try {
			WeiboCommand1_8 command = new WeiboCommand1_8();
			// Code 5054 puts weiClassId into the group or class id field and sends weiboText;
			// despite the method name, the result is only the boolean in the reply.
			command.setCommand(5054);
			command.setWeiGroupClassId(weiClassId);
			command.setWeiboText(weiboText);
			BaseCommand receiveCommand = transport.submit(command);
			checkValid(receiveCommand);
			WeiboCommand1_8 com = new WeiboCommand1_8(receiveCommand);
			flag = com.getResult();
			Log.d("jxhd_client", "getSynchronizeToSendSmsResult return " + flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
