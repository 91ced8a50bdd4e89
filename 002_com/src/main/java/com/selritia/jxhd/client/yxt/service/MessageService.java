/*
 * Reads and sends SMS and system messages by posting command maps, mostly through one shared
 * TransportHttp, and maps the JSON replies into Message, School and PageData objects. List reads
 * parse each entry on its own, so a malformed entry is logged and skipped, while a failure of the
 * request itself returns null; this differs from the contact lists in MemberService, which return
 * an empty page. Two private readers share the mapping between the full-message and dialog reads.
 * Every send or delete first turns the transport's cache flag off, then drops the cached replies
 * of the list commands it makes stale. The message-centre list instead goes through
 * TransportUpdateUtils, which is tied to the pull-to-refresh list it is given.
 */
package com.selritia.jxhd.client.yxt.service;

import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.datamodel.member.School;
import com.selritia.jxhd.client.yxt.datamodel.message.Message;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.TransportHttp;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends BaseService {
	// 获取短信内容
	private final int list = 20604;
	/**
	 * These three command ids are the ones whose cached replies are dropped after update and
	 * sendSms; the full list sends the first, and the per-contact list sends the same number as
	 * listDialog.
	 */
	private final int listApp = 20601;
	private final int listDialog = 20612;

	/**
	 * Shared by every request of this service; update, sendSms and removeMsg3Times set its cache
	 * flag to false and none sets it back.
	 */
	private TransportHttp mTransport = null;

	public MessageService() {
		mTransport = new TransportHttp(true);
	}

	/**
	 * 短信中心
	 * 
	 * @param PageSize
	 *            分页条数
	 * @param PageIndex
	 *            第几页
	 * @param Type
	 *            是否是己发
	 * @param SortMode
	 *            排序
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	public PageData getList(int PageSize, int PageIndex, int Type,
			int SortMode, String beginTime, String endTime) {
		// Unlike the contact lists, a failed request returns null rather than an empty page, so
		// callers must null-check.
		PageData entities = null;
		try {
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			entityParams.put("CMD", this.list);
			entityParams.put("PageSize", PageSize);
			entityParams.put("PageIndex", PageIndex);
			entityParams.put("Type", Type);
			entityParams.put("SmsType", SortMode);
			entityParams.put("BeginTime", beginTime);
			entityParams.put("EndTime", endTime);

			JSONObject result = mTransport.doPost(entityParams);
			// 获取记录总数
			int recordCount = result.optInt("Count");
			// A missing List throws into the outer catch and gives null, whereas a bad entry
			// inside it only drops that entry; Count is the server total, so it can exceed the
			// entries kept.
			JSONArray list = result.getJSONArray("List");
			entities = new PageData();
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject obj = list.getJSONObject(i);
					Message entity = readMessageFromJson(obj);
					entities.getList().add(entity);
				} catch (Exception e) {
					Log.e("MessageService", e.getMessage(), e);
				}
			}
			entities.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
			entities = null;
		}
		return entities;
	}

	/**
	 * 短信中心
	 * 
	 * @param PageSize
	 *            分页条数
	 * @param PageIndex
	 *            第几页
	 * @param Type
	 *            是否是己发
	 * @param SortMode
	 *            排序
	 * @return
	 */
	public PageData getList(int PageSize, int PageIndex, int Type, int SortMode) {
		// Passes null for both time bounds; a call with four int literals resolves to this
		// overload, so reaching the per-contact list needs a long final argument such as 5L.
		return getList(PageSize, PageIndex, Type, SortMode, null, null);
	}

	/**
	 * 短信对话列表
	 * 
	 * @param pageSize
	 * @param pageIndex
	 * @param Type
	 * @param SortMode
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public PageData getDialogMessageList(int pageSize, int pageIndex, int Type,
			int SortMode, String beginTime, String endTime) {
		PageData data = null;
		try {
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			entityParams.put("CMD", 20611);
			entityParams.put("PageSize", pageSize);
			entityParams.put("PageIndex", pageIndex);
			entityParams.put("Type", Type);
			entityParams.put("SmsType", SortMode);
			entityParams.put("BeginTime", beginTime);
			entityParams.put("EndTime", endTime);

			JSONObject result = mTransport.doPost(entityParams);
			// No Count is read here, so the page's record count stays at whatever PageData starts
			// with.
			JSONArray list = result.getJSONArray("List");
			data = new PageData();
			for (int i = 0; i < list.length(); i++) {
				try {
					Message entity = readDialogMessageFromJson(list
							.getJSONObject(i));
					data.getList().add(entity);
				} catch (Exception e) {
					Log.e("MessageService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	public PageData getDialogMessageList(int pageSize, int pageIndex, int Type,
			int SortMode) {
		// Same request with null begin and end times.
		return getDialogMessageList(pageSize, pageIndex, Type, SortMode, null,
				null);
	}

	/**
	 * 短信对话列表
	 * 
	 * @param receiverId
	 *            接收者的id
	 * @param SortMode
	 *            短信类型
	 * @param PageSize
	 * @param PageIndex
	 * @return
	 */
	public PageData getList(int PageSize, int PageIndex, int SortMode,
			long receiverId) {
		// Fetches the conversation with one user; entries are parsed with the dialog reader and
		// then marked by sender.
		PageData entities = null;
		try {
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			entityParams.put("CMD", 20612);
			entityParams.put("PageSize", PageSize);
			entityParams.put("PageIndex", PageIndex);
			entityParams.put("SmsType", SortMode);
			entityParams.put("UserId", receiverId);

			JSONObject result = mTransport.doPost(entityParams);
			// 获取记录总数
			int recordCount = result.optInt("Count");
			JSONArray list = result.getJSONArray("List");
			entities = new PageData();
			for (int i = 0; i < list.length(); i++) {
				try {
					Message entity = readDialogMessageFromJson(list
							.getJSONObject(i));
					// isLeft marks entries sent by the other party: with receiverId 7, an entry
					// whose SenderId is 7 gets true, and any other entry keeps the value Message
					// starts with.
					if(entity.getSenderId()== receiverId){
						entity.isLeft=true;
					}
					entities.getList().add(entity);
				} catch (Exception e) {
					Log.e("MessageService", e.getMessage(), e);
				}
			}
			entities.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
			entities = null;
		}
		return entities;
	}

	/**
	 * Returns null when the request fails or any required field is missing, because the assignment
	 * from readMessageFromJson never happens.
	 */
	public Message get(long MessageId) {
		Message entity = null;
		try {
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			entityParams.put("CMD", "20602");
			entityParams.put("MessageId", MessageId);

			JSONObject obj = mTransport.doPost(entityParams);
			entity = readMessageFromJson(obj);
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
		}
		return entity;
	}

	/**
	 * Json取短信实体
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private Message readMessageFromJson(JSONObject obj) throws JSONException {
		// Keys read with get are required and throw JSONException when absent; those read with opt
		// default to "" or 0, so older replies without attachments still parse.
		Message entity = new Message();
		entity.setSendId(obj.getLong("MessageId"));
		entity.setSenderId(obj.getLong("SenderId"));
		entity.setSenderName(obj.getString("SenderName"));
		entity.setSmsContent(obj.getString("SmsContent"));
		entity.setSendTime(obj.getString("SendTime"));
		entity.setSendMode(obj.getString("SendMode"));
		entity.setSendType(obj.getString("SendType"));
		entity.setState(obj.getString("State"));
		entity.setReceiverList(obj.optString("ReceiverList", ""));
		entity.setNumberList(obj.optString("NumberList", ""));
		entity.sendUserFace = obj.optString("SenderLogo", "");
		entity.fileAddress = obj.optString("SmsAttr", "");
		entity.contentType = obj.optInt("AttrType", 0);
		return entity;
	}

	/**
	 * json短信对话实体
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	private Message readDialogMessageFromJson(JSONObject obj)
			throws JSONException {
		Message entity = new Message();
		// Every dialog entry gets the constant send id 100 rather than a value from the reply.
		entity.setSendId(100);
		entity.setSmsContent(obj.getString("SmsContent"));
		entity.setSendTime(obj.getString("SendTime"));
		entity.setSenderId(obj.getLong("SenderId"));
		entity.setSenderName(obj.getString("SenderName"));
		entity.sendUserFace = obj.optString("SenderLogo", "");
		// DialogCount defaults to 0 when the reply leaves it out.
		entity.dialogCount = obj.optInt("DialogCount", 0);
		entity.fileAddress = obj.optString("SmsAttr", "");
		entity.contentType = obj.optInt("AttrType", 0);
		return entity;
	}

	/**
	 * 短信中心，发送短信
	 * 
	 * @param items
	 *            短信实体
	 * @return
	 */
	public Boolean update(Message items) {
		Boolean success = false;
		try {
			// A send must not be served from cache, so caching is turned off first.
			mTransport.setCacheData(false);
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			entityParams.put("CMD", "20603");
			entityParams.put("SenderName", items.getSenderName());
			entityParams.put("SmsContent", items.getSmsContent());
			entityParams.put("SendTime", items.getSendTime());
			entityParams.put("SendType", items.getSendType());
			entityParams.put("SmsType", items.getMessageType());
			entityParams.put("ReceiverList", items.getReceiverList());
			entityParams.put("NumberList", items.getNumberList());
			// 是否包含签名
			entityParams.put("Sign_AddSenderName", items.signAddSenderName);
			entityParams.put("Sign_SenderName", items.signSenderName);
			entityParams.put("Sign_AddSchool", items.signAddSchool);
			entityParams.put("Sign_SchoolPosition", items.signSchoolPosition);
			entityParams.put("Sign_AddDate", items.signAddDate);
			entityParams.put("Sign_AddPhone", items.signAddPhone);
			entityParams.put("AttrType", items.contentType);
			// Only content types 1 and 2 attach a file, built from fileAddress and sent as Data;
			// any other type sends text fields only.
			if (items.contentType == 1 || items.contentType == 2) {
				File f = new File(items.fileAddress);
				entityParams.put("Data", f);
			}

			JSONObject result = mTransport.doPost(entityParams);
			// 清空缓存
			CacheDataHttp.removeCacheData(this.list, this.listApp,
					this.listDialog);
			success = isAddSuccess(result);
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
		}
		return success;
	}

	/**
	 * 短信中心，发送短信
	 * 
	 * @param message
	 *            短信实体
	 * @return
	 */
	public boolean sendSms(Message message) {
		boolean success = false;
		try {
			mTransport.setCacheData(false);
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			entityParams.put("CMD", "20605");
			// The receiver list string is sent as ReceiverId; unlike update, no time, send type or
			// attachment is included.
			entityParams.put("ReceiverId", message.getReceiverList());
			entityParams.put("Content", message.getSmsContent());

			entityParams.put("Sign_AddSenderName", message.signAddSenderName);
			entityParams.put("Sign_SenderName", message.signSenderName);
			entityParams.put("Sign_AddSchool", message.signAddSchool);
			entityParams
					.put("Sign_SchoolPosition", message.signSchoolPosition);
			entityParams.put("Sign_AddDate", message.signAddDate);
			entityParams.put("Sign_AddPhone", message.signAddPhone);

			JSONObject result = mTransport.doPost(entityParams);
			// 清空缓存
			CacheDataHttp.removeCacheData(this.list, this.listApp,
					this.listDialog);
			success = isAddSuccess(result);
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
		}
		return success;
	}

	/**
	 * 取下级部门及人员
	 * 
	 * @param domain
	 * @param deptId
	 * @param gradeType
	 * @return
	 */
	public School getSchoolChild(int domain, long deptId, int gradeType,
			String userType, boolean isShowPhone, long id) {
		School entity = null;
		try {
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			entityParams.put("CMD", "20003");
			entityParams.put("Type", domain);
			// The department id goes out under the key GradeId.
			entityParams.put("GradeId", deptId);
			entityParams.put("GradeType", gradeType);
			entityParams.put("UserType", userType);
			entityParams.put("HadMobile", isShowPhone);

			JSONObject result = mTransport.doPost(entityParams);
			// On any failure the partly filled School is replaced by null; a missing ClassList or
			// UserList array fails the whole call, while a bad entry in either array is only
			// skipped.
			entity = new School();
			// 获取部门列表
			JSONArray deptArray = result.getJSONArray("ClassList");
			List<Department> mDeptArray = new ArrayList<Department>();
			for (int i = 0; i < deptArray.length(); i++) {
				try {
					JSONObject obj = deptArray.getJSONObject(i);
					Department deptItem = new Department();
					deptItem.setDepartmentId(obj.getLong("ClassId"));
					deptItem.setDepartmentName(obj.getString("Name"));
					deptItem.setDeptType(obj.getInt("Type"));
					deptItem.setDeptAttribute(obj.getInt("Property"));
					mDeptArray.add(deptItem);
				} catch (Exception e) {
					Log.e("MemberService", e.getMessage(), e);
				}
			}
			entity.setDeptList(mDeptArray);

			// 获取人员列表
			JSONArray userArray = result.getJSONArray("UserList");
			List<Member> mUserArray = new ArrayList<Member>();
			for (int i = 0; i < userArray.length(); i++) {
				try {
					JSONObject obj = userArray.getJSONObject(i);
					Member item = new Member();
					item.setId(obj.getLong("UserId"));
					item.setUsername(obj.getString("Name"));
					item.setPosition(obj.getString("PositionName"));
					item.setUserType(obj.getInt("UserType"));
					item.setImgUrl(obj.getString("ImageUrl"));
					item.setPhone(obj.getString("Mobile"));
					// Members read here get no SyncUserId, unlike the contact lists in
					// MemberService.
					mUserArray.add(item);
				} catch (Exception e) {
					Log.e("MemberService", e.getMessage(), e);
				}
			}
			entity.setMemberList(mUserArray);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
			entity = null;
		}
		return entity;
	}

	/**
	 * 消息中心：按消息类型统计的消息列表（时间轴同一列表，按关键字查找）
	 * 
	 * @param search
	 *            关键字
	 * @param msgKey
	 *            消息类型, 逗号分隔
	 * @param lvh
	 *            下拉刷新时的列表
	 * @return 请求失败时为null
	 */
	public PageData getStatMsgList(String search, String msgKey, int pageSize,
			int pageIndex, ListViewHelper lvh) {
		PageData pageData = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Sends the command held in PanelService.sysMsgListCmd, scoped to the static current
			// class id in UserInfoService.
			map.put("CMD", PanelService.sysMsgListCmd);
			map.put("DepartmentId", UserInfoService.CurrentClassId);
			map.put("MsgKey", msgKey);
			map.put("Search", search);
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageIndex);
			// Posted through TransportUpdateUtils with the pull-to-refresh list rather than
			// mTransport, so the shared cache flag does not apply here.
			JSONObject json = TransportUpdateUtils.doPost(map, lvh);
			JSONArray array = json.getJSONArray("List");
			// One CircleService instance converts every entry with its system-message reader;
			// entries it cannot read are skipped.
			CircleService circleService = new CircleService();
			pageData = new PageData();
			for (int i = 0; i < array.length(); i++) {
				try {
					pageData.getList().add(circleService.readSysMsgFromJson(array.getJSONObject(i)));
				} catch (Exception e) {
					Log.e("MessageService", e.getMessage(), e);
				}
			}
			// Count is read after the loop and defaults to 0 when absent; on failure pageData may
			// still be null, as the javadoc says.
			pageData.setRecordCount(json.optInt("Count"));
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
		}
		return pageData;
	}

	/**
	 * 消息中心：删除与一个人（UserId）或一个群（GroupKey）的某类（MsgKey）消息
	 */
	public boolean removeMsg3Times(HashMap<String, Object> map) {
		boolean success = false;
		try {
			// Writes CMD into the caller's map, so the map is changed after the call; the caller
			// supplies UserId or GroupKey plus MsgKey.
			map.put("CMD", "20622");
			mTransport.setCacheData(false);
			JSONObject result = mTransport.doPost(map);
			// Drops cached replies for the command getStatMsgList sends, so a later fetch of the
			// list reflects the deletion.
			CacheDataHttp.removeCacheData(PanelService.sysMsgListCmd);
			success = isAddSuccess(result);
		} catch (Exception e) {
			Log.e("MessageService", e.getMessage(), e);
			handleException(e);
		}
		return success;
	}
}
