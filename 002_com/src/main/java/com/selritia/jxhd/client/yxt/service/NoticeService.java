/*
 * Wraps the notice server calls. Each public method takes a Cmd from one of the static factories
 * at the bottom, adds its request parameters, posts it, and maps the returned JSON into Notice,
 * CommentDialog or PageData objects. When one list entry fails to parse, it is logged and skipped.
 * When the whole request fails, the error goes to handleException and the method returns null or
 * false. The two add commands register their matching list command through addDependency.
 */
package com.selritia.jxhd.client.yxt.service;

import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.news.Notice;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.io.File;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeService extends BaseService {

	public NoticeService() {
	}

	public PageData getList(int pageSize, int pageNum, int type) {
		PageData pd;
		try {
			long referenceId;
			// Chooses the ReferenceId from the notice type. Type 2 uses the current class id, and
			// any type other than 0 or 2 uses the current school id; for example, type 1 sends
			// CurrentSchoolId.
			if (type == 0) {// 0为全部NoticeType,所以referenceId为0
				referenceId = 0L;
			} else if (type == 2) {
				referenceId = UserInfoService.CurrentClassId;
			} else {
				referenceId = UserInfoService.CurrentSchoolId;
			}
			Cmd mCmd = getListCmd();
			mCmd.putParam("PageSize", pageSize)
					.putParam("PageIndex", pageNum).putParam("NoticeType", type)
					.putParam("ReferenceId", referenceId);
			JSONObject json = mCmd.post();
			int count = json.optInt("Count");

			JSONArray array = json.getJSONArray("List");

			pd = new PageData();

			// Each entry is parsed in its own try block, so a malformed item drops only that item
			// and the rest of the page survives. Title, time and type name are required; the other
			// fields fall back to opt defaults.
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					Notice item = new Notice();

					item.setId(obj.getLong("NoticeId"));
					item.setTitle(obj.getString("Title"));
					item.setTime(obj.getString("AddTime"));
					item.setTypename(obj.getString("ReferenceName"));
					item.summary = obj.optString("Summary");
					item.imageUrl = obj.optString("ImageUrl");
					item.publishOrg = obj.optString("PublishOrg");
					item.hasAttachment = obj.optBoolean("HasAttachment");
					pd.getList().add(item);
				} catch (Exception e) {
					Log.e("NoticeService", e.getMessage(), e);
				}
			}

			// The record count is the server's total from "Count", not the size of this page, so
			// it can be larger than the list.
			pd.setRecordCount(count);

		} catch (Exception e) {
			Log.e("NoticeService", e.getMessage(), e);
			handleException(e);
			pd = null;
		}

		return pd;
	}

	public PageData getCommentList(long id) {
		PageData pd;
		try {

			Cmd mCmd = getCommentListCmd();
			// A page size of Integer.MAX_VALUE on page 1 asks the server for every comment in one
			// response.
			mCmd.putParam("PageSize", Integer.MAX_VALUE)
					.putParam("PageIndex", 1).putParam("NoticeId", id);

			JSONArray array = mCmd.post().getJSONArray("List");

			// currentUserInfo must be set. If it is null, the exception reaches the outer catch
			// and the method returns null.
			long myId = UserInfoService.currentUserInfo.getUserId();
			pd = new PageData();

			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					CommentDialog item = new CommentDialog();
					item.id = String.valueOf(obj.getLong("ReplyId"));
					item.sendUserFace = obj.optString("AdderFace");
					item.sendUserName = obj.getString("Adder");
					item.setContent(obj.getString("Content"));
					item.setSendTime(obj.getString("AddTime"));

					long senderId = obj.getLong("AdderId");

					item.sendUserId = String.valueOf(senderId);

					// Comments whose sender id matches the current user get position 2; all others
					// keep CommentDialog's default position.
					if (senderId == myId) {
						item.position = 2;
					}
					pd.getList().add(item);
				} catch (Exception e) {
					Log.e("NoticeService", e.getMessage(), e);
				}
			}

		} catch (Exception e) {
			Log.e("NoticeContentService", e.getMessage(), e);
			handleException(e);
			pd = null;
		}
		return pd;
	}

	public Notice get(long noticeId) {

		Notice item;
		try {

			Cmd mCmd = getItemCmd();
			mCmd.putParam("NoticeId", noticeId);

			JSONObject json = mCmd.post();

			item = new Notice();

			// The id comes from the argument rather than the response.
			item.setId(noticeId);
			item.setTitle(json.getString("Title"));
			item.setTime(json.getString("AddTime"));
			item.setAuthor(json.getString("Adder"));
			item.setContent(json.getString("Content"));
			// "Comments" is read with getInt, so a response without it fails the whole fetch and
			// returns null, while a missing PublishOrg only yields an empty string.
			item.commentNum = json.getInt("Comments");
			item.publishOrg = json.optString("PublishOrg");

		} catch (Exception e) {
			Log.e("NoticeContentService", e.getMessage(), e);
			handleException(e);
			item = null;
		}
		return item;
	}

	public boolean add(long noticeId, int type, long referenceId, String title,
			String content, String publishOrg, boolean sendSms,
			HashSet<File> files) {

		boolean ret;
		try {

			Cmd mCmd = getAddCmd();

			mCmd.putParam("NoticeId", 0).putParam("NoticeType", type)
					.putParam("ReferenceId", referenceId)
					.putParam("Title", title).putParam("PublishOrg", publishOrg)
					.putParam("Content", content).putParam("SendSms", sendSms)
					.putParam("Data", files);

			JSONObject json = mCmd.post();

			// Success is decided by BaseService.isAddSuccess, from both the response and the
			// command that produced it.
			ret = isAddSuccess(json, mCmd);
		} catch (Exception e) {
			Log.e("NoticeContentService", e.getMessage(), e);
			handleException(e);
			ret = false;
		}

		return ret;
	}

	// 新增评论
	public boolean addComment(long noticeId, String content) {
		// Stays false when the post or the result check throws.
		boolean flag = false;
		try {
			Cmd mCmd = getCommentAddCmd();
			mCmd.putParam("ReplyId", 0).putParam("NoticeId", noticeId)
					.putParam("Content", content);
			JSONObject json = mCmd.post();
			flag = isAddSuccess(json, mCmd);
		} catch (Exception e) {
			Log.e("NoticeContentService", e.getMessage(), e);
			handleException(e);
		}
		return flag;
	}

	public static Cmd getListCmd() {
		return new Cmd(20102);
	}

	public static Cmd getItemCmd() {
		return new Cmd(20103);
	}

	public static Cmd getCommentListCmd() {
		return new Cmd(20105);
	}

	public static Cmd getAddCmd() {
		// The add command is tied to the notice list command through addDependency.
		Cmd mCmd = new Cmd(20101, true);
		mCmd.addDependency(getListCmd());
		return mCmd;
	}

	public static Cmd getCommentAddCmd() {
		// The comment add command is tied to the comment list command in the same way.
		Cmd mCmd = new Cmd(20104, true);
		mCmd.addDependency(getCommentListCmd());
		return mCmd;
	}
}
