/*
 * Sends update requests built from UpdateInfoCommand through a per-instance Transport and reads
 * back the server's answer. Each method sets a command code and its fields, submits the command,
 * runs the inherited checkValid, then wraps the reply in a new UpdateInfoCommand before reading
 * it. Exceptions are caught in each method and turned into null, 0 or false; updateUserInfo and
 * sectinalizeUser also log them and pass them to handleException.
 */
package com.selritia.jxhd.client.yxt.service.weibo;

import android.app.Activity;
import android.util.Log;

import com.selritia.jxhd.client.yxt.command.BaseCommand;
import com.selritia.jxhd.client.yxt.command.weibo.UpdateInfoCommand;
import com.selritia.jxhd.client.yxt.datamodel.weibo.UpdateInfo;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.util.Map;

/**
 * 微博更新信息服务
 * */
public class UpdateInfoService extends BaseService {
	Transport transport = new Transport();

	public UpdateInfoService(Activity activity) {
		this.activity = activity;
	}

	// 获取更新信息
	public UpdateInfo getItem(String weiboRefreshTime,
			String atMeRefreshTime, String commentMeRefreshTime, String privateLetterRefreshTime) {
		UpdateInfo updateInfo = null;
		try {
			// The four refresh times travel inside one UpdateInfo request object; each argument
			// goes to the setter of the same name, whatever the order of the calls.
			UpdateInfo requstItem = new UpdateInfo();
			requstItem.setAtMeRefreshTime(atMeRefreshTime);
			requstItem.setWeiboRefreshTime(weiboRefreshTime);
			requstItem.setCommentMeRefreshTime(commentMeRefreshTime);
			requstItem.setPrivateLetterRefreshTime(privateLetterRefreshTime);
			UpdateInfoCommand command = new UpdateInfoCommand();
			command.setCommand(5023);
			command.setRequstItem(requstItem);
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			UpdateInfoCommand recvCommand = new UpdateInfoCommand(baseCommand);
			Map<String, Object> maps = recvCommand.deserializeBody();
			// The reply's UpdateInfo is looked up under UpdateInfo.classString(); a body without
			// that key gives null here.
			updateInfo = (UpdateInfo) maps.get(UpdateInfo.classString());
		} catch (Exception e) {
			e.printStackTrace();
			updateInfo = null;
		}
		return updateInfo;
	}

	// 更新用户信息
	public int updateUserInfo(String userName) {
		// 0 is both the start value and the failure value, so a server reply of 0 looks the same
		// to the caller as an exception.
		int result = 0;
		try {
			UpdateInfoCommand command = new UpdateInfoCommand();
			command.setCommand(5047);
			command.setUserName(userName);
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);

			UpdateInfoCommand recvCommand = new UpdateInfoCommand(baseCommand);
			result = recvCommand.getUpdateUserInfoResult();
			Log.d("jxhd_client", "updateUserInfo return " + result);

		} catch (Exception e) {
			Log.e("UpdateInfoService", e.getMessage(), e);
			handleException(e);
			result = 0;
		}
		return result;
	}
	
	public boolean sectinalizeUser(long receiverId, long groupId){
		boolean result = false;
		try {
			UpdateInfoCommand command = new UpdateInfoCommand();
			command.setCommand(5053);
			// The receiverId parameter is sent as the command's user id, together with the group
			// id.
			command.setUserId(receiverId);
			command.setGroupId(groupId);
			BaseCommand baseCommand = transport.submit(command);
			checkValid(baseCommand);
			
			UpdateInfoCommand recvCommand = new UpdateInfoCommand(baseCommand);
			result = recvCommand.getResult();
			Log.d("jxhd_client", "sectinalizeUser return " + result);
			
		} catch (Exception e) {
			Log.e("UpdateInfoService", e.getMessage(), e);
			handleException(e);
			result = false;
		}
		return result;
	}
}
