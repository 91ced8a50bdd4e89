/*
 * Sends and reads circle messages. addComment posts a text, audio or image message to one user or
 * to a group, then clears the cached lists that the send makes stale. getMsgListByUserId fetches a
 * whole conversation and turns each row into a SysMsg through readSysMsgFromJson. userMsgListCmd
 * is both the fetch command and the cache key cleared after a send, while list and listApp name
 * further caches cleared after a group send. Errors are logged with printStackTrace: addComment
 * then returns false and the list fetch returns null.
 */
package com.selritia.jxhd.client.yxt.service;

import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.circle.Topic;
import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleService extends BaseService {

	public final static int listApp = 20601;
	public final static int list = 20604;
	public final static int userMsgListCmd = 21033;

	public PageData getCircleList(int pageSize, int pageNum) {
		PageData mPageData = new PageData();
		ArrayList<Topic> list = new ArrayList<Topic>();
		list.add(new Topic());
		list.add(new Topic());
		mPageData.setList(list);
		return mPageData;
	}
	
	public PageData getTopicList(int pageSize, int pageNum, int circleSchoolId) {
		PageData mPageData = new PageData();
		ArrayList<Topic> list = new ArrayList<Topic>();
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		mPageData.setList(list);
		return mPageData;
	}
	
	public PageData getTopicCommentList(int pageSize, int pageNum, int topicId) {
		PageData mPageData = new PageData();
		ArrayList<Topic> list = new ArrayList<Topic>();
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		list.add(new Topic());
		mPageData.setList(list);
		return mPageData;
	}
	
	public boolean addTopic() {
		return true;
	}
	
	public boolean addReport() {
		return true;
	}
	
	/**
	 * Either returnUserId or groupKey selects the receiver. Each is sent only when non-empty, and
	 * which caches are cleared afterwards depends on whether returnUserId was set.
	 */
	public boolean addComment(String returnUserId, String groupKey, MessageDialog msg) {
		boolean isSuccess = false;
		try {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", 21034);
			valueMap.put("MsgKey", "sms");
			valueMap.put("Content", msg.smsContent);
			valueMap.put("AttrType", msg.contentType);

			if (msg.contentType == 1 || msg.contentType == 2) {// audio,image
				String savePath = msg.fileAddress;
				// For both attachment types the File object goes into the parameter map under
				// Data, next to the text fields.
				File file = new File(savePath);
				valueMap.put("Data", file);
			}
			if (msg.contentType == 1) {// audio
				valueMap.put("AttrAudioLength", msg.recordTime);
			}
			if (!TextUtils.isEmpty(returnUserId)) {
				valueMap.put("ReceiverId", returnUserId);
			}

			if (!TextUtils.isEmpty(groupKey)) {
				valueMap.put("GroupKey", groupKey);
			}

			JSONObject jsonObject = checkValid(Transport.doPost(valueMap));
			isSuccess = isAddSuccess(jsonObject);
			// Caches are cleared only after a successful post. A direct message clears the
			// conversation cached under UserId=<id>. Otherwise the group conversation under
			// GroupKey=<key> is cleared, along with both circle lists.
			if (isSuccess) {
				if (!TextUtils.isEmpty(returnUserId)){
					CacheDataHttp.removeCacheData(userMsgListCmd, "UserId="+returnUserId);
				} else {
					CacheDataHttp.removeCacheData(userMsgListCmd, "GroupKey="+groupKey);
					CacheDataHttp.removeCacheData(new int[]{CircleService.list,CircleService.listApp});
				}
			}
		} catch (Exception ex) {
			Tools.printStackTrace("MessageService", ex);
			handleException(ex);
		}
		return isSuccess;
	}

	public PageData getMsgListByUserId(String returnUserId, String groupKey, String msgKey) {
		PageData mPageData = null;
		try {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", userMsgListCmd);
			// A single page of Integer.MAX_VALUE rows asks for the whole conversation in one
			// request.
			valueMap.put("PageSize", Integer.MAX_VALUE);
			valueMap.put("PageIndex", 1);
			valueMap.put("MsgKey", msgKey);
			valueMap.put("UserId", returnUserId);
			if (!TextUtils.isEmpty(groupKey)) {
				valueMap.put("GroupKey", groupKey);
			}
			JSONObject returnObj = TransportUpdateUtils.doPost(valueMap);
			JSONArray jsonArray = returnObj.getJSONArray("List");
			mPageData = new PageData();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject obj = jsonArray.getJSONObject(i);
					SysMsg item = readSysMsgFromJson(obj);
					item.groupKey = returnObj.optString("GroupKey");
					// Rows whose sender id equals returnUserId get position 1 and take their user
					// id, name and face from the response's top level. All other rows keep their
					// own sender fields.
					if (item.sendUserId.equals(returnUserId)) {
						item.position = 1;
						item.sendUserId = returnObj.optString("UserId");
						item.sendUserName = returnObj.optString("UserName");
						item.sendUserFace = returnObj.optString("UserFace");
					}
					mPageData.getList().add(item);
				} catch (Exception ex) {
					Tools.printStackTrace("MessageService", ex);
				}
			}
			// After the reverse, the list is in the opposite of the order the server sent.
			Collections.reverse(mPageData.getList());
		} catch (Exception ex) {
			Tools.printStackTrace("MessageService", ex);
			mPageData = null;
		}
		return mPageData;
	}

	/**
	 * MessageId, MsgKey, RelationId, Title and Content are required: if one is missing,
	 * JSONException is thrown and the caller's per-row catch skips that row. Every other field
	 * falls back to a default.
	 */
	public SysMsg readSysMsgFromJson(JSONObject obj) throws JSONException {
		SysMsg item = new SysMsg();
		item.messageId = obj.getString("MessageId");
		item.msgKey = obj.getString("MsgKey");
		item.relationId = obj.getString("RelationId");
		item.title = obj.getString("Title");
		item.setSmsContent(obj.getString("Content"));
		item.departmentId = obj.optString("DepartmentId");
		item.studentId = obj.optString("StudentId");
		item.sendUserName = obj.optString("AdderName");
		item.sendUserId = obj.optString("AdderId");
		item.setAddTime(obj.optString("AddTime"));
		item.groupKey = obj.optString("GroupKey");
		item.fileAddress = obj.optString("MessageAttr");
		item.smallImageUrl = obj.optString("AttrSmallImage");
		item.contentType = obj.optInt("AttrType");
		item.recordTime = obj.optInt("AttrAudioLength");
		item.notReadCount = obj.optInt("NotReadCount");
		item.attrAudioLength = obj.optInt("AttrAudioLength");
		item.isNew = obj.optBoolean("IsNew");
		item.sendUserFace = obj.optString("UserFace");
		item.userId = obj.optString("UserId");
		// IsTiming defaults to the field's current value. Only a timed message gets setTime, taken
		// from SendTimeFormat, then SendTime, then the existing sendTime.
		item.isSetTime = obj.optBoolean("IsTiming", item.isSetTime);
		item.webUrl = obj.optString("WebUrl", "");
		if (item.isSetTime){
			item.setTime = obj.optString("SendTimeFormat", obj.optString("SendTime", item.sendTime));
		}
		// When the adder fields are empty, the sender name and id fall back to UserName and
		// UserId.
		if (TextUtils.isEmpty(item.sendUserName)) {
			item.sendUserName = obj.optString("UserName");
		}
		if (TextUtils.isEmpty(item.sendUserId)) {
			item.sendUserId = item.userId;
		}
		JSONArray jsonArray = obj.optJSONArray("UserFaceList");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Only indexes 0 to 4 are considered, and empty entries among them are skipped.
				// Entries from index 5 on are ignored, even if earlier ones were empty.
				if (i < 5 && !TextUtils.isEmpty(jsonArray.getString(i))) {
					item.addUserFace(jsonArray.getString(i));
				}
			}
		}
		return item;
	}

}
