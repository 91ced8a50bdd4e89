/*
 * Sends topic requests to the server and decodes the replies. Each public method fills a new
 * TopicCommand with a command code and its parameters, submits it through the instance's
 * Transport, runs the inherited checkValid on the reply and wraps the reply in a fresh
 * TopicCommand to read it. Page lists come from the deserializeBody map under the key
 * PageData.classString(); getTopicHomeWeiboList returns that whole map, and favoriteTopic reads a
 * boolean instead. Exceptions are printed and not rethrown, so callers only see null or false.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.TopicCommand;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.util.Map;

public class TopicService extends BaseService {
	/**
	 * Created along with each service object, so every request from one TopicService instance goes
	 * through this same Transport.
	 */
	Transport transport = new Transport();

	/**
	 * Only stores the Activity in the field inherited from BaseService; no request is sent until a
	 * method is called.
	 */
	public TopicService(Activity activtiy){
		this.activity = activtiy;
	}

	public PageData getFavoritedTopicList(int pageSize, int pageNum,
			long userId,long weiGroupClassId) {
		// Stays null unless every step succeeds; a failed submit, a rejected reply, or a body
		// without the expected entry all end with null being returned.
		PageData pageTData = null;
		TopicCommand command = new TopicCommand();
		command.setCommand(5032);
		command.setPageSize(pageSize);
		command.setPageNum(pageNum);
		command.setUserId(userId);
		command.setWeiGroupClassId(weiGroupClassId);
		try {
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			TopicCommand recvCommand = new TopicCommand(baseCommand);
			Map<String, Object> maps = recvCommand.deserializeBody();
			// If the body has no entry under PageData.classString(), get yields null and casting
			// null succeeds, so the method returns null without an exception.
			pageTData = (PageData) maps.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageTData;
	}

	public Map<String, Object> getTopicHomeWeiboList(long userId, long topicId,
			long weiGroupClassId, int pageSize, int pageNum,
			String lastRefreshTime) {
		// The whole decoded map is returned instead of one PageData, so callers read the entries
		// they need by key; null means some step threw.
		Map<String, Object> map = null;
		TopicCommand command = new TopicCommand();
		command.setCommand(5033);
		command.setUserId(userId);
		command.setTopicId(topicId);
		command.setWeiGroupClassId(weiGroupClassId);
		command.setPageSize(pageSize);
		command.setPageNum(pageNum);
		command.setLastRefreshTime(lastRefreshTime);
		try {
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			TopicCommand recvCommand = new TopicCommand(baseCommand);
			map = recvCommand.deserializeBody();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public PageData getTopicHomeNewWeiboList(long userId, long topicId,
			long weiGroupClassId, int pageSize, int pageNum,
			String lastRefreshTime) {
		PageData pageTData = null;
		TopicCommand command = new TopicCommand();
		command.setCommand(5034);
		command.setUserId(userId);
		command.setTopicId(topicId);
		command.setWeiGroupClassId(weiGroupClassId);
		command.setPageSize(pageSize);
		command.setPageNum(pageNum);
		command.setLastRefreshTime(lastRefreshTime);
		try {
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			TopicCommand recvCommand = new TopicCommand(baseCommand);
			Map<String, Object> maps = recvCommand.deserializeBody();
			pageTData = (PageData) maps.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageTData;
	}

	public boolean favoriteTopic(long userId, long topicId, boolean favorite) {
		boolean result = false;
		TopicCommand command = new TopicCommand();
		command.setCommand(5042);
		command.setUserId(userId);
		command.setTopicId(topicId);
		command.setFavorite(favorite);
		try {
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			TopicCommand recvCommand = new TopicCommand(baseCommand);
			result = recvCommand.getResult();
			Log.d("jxhd_client", "favoriteTopic return " + result);
		} catch (Exception e) {
			e.printStackTrace();
			// Reset here so that any exception makes the method report false, even one thrown by
			// the log call after result was already read.
			result = false;
		}
		return result;
	}

	public PageData getPopularTopicList(int pageSize, int pageNum,
			String lastRefreshTime) {
		PageData pageTData = null;
		// Only paging and the refresh time are sent for the popular list; no user id or group or
		// class id is set.
		TopicCommand command = new TopicCommand();
		command.setCommand(5046);
		command.setPageSize(pageSize);
		command.setPageNum(pageNum);
		command.setLastRefreshTime(lastRefreshTime);
		try {
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			TopicCommand recvCommand = new TopicCommand(baseCommand);
			Map<String, Object> maps = recvCommand.deserializeBody();
			pageTData = (PageData) maps.get(PageData.classString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageTData;
	}
}
