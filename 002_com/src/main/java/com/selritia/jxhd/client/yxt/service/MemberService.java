/*
 * Fetches contact-book data by posting command maps through one shared TransportHttp and turning
 * the JSON replies into Member, UserFile and PageData objects. The paged list reads parse each row
 * on its own, so a malformed row is logged and dropped while the rest of the page survives. The
 * contact-picker methods build GroupMember groups from those lists, using the logged-in user held
 * in UserInfoService.currentUserInfo. Writes switch the transport's cache flag off and then drop
 * the cached replies for the commands they make stale, and clear does the same for both list
 * commands.
 */
package com.selritia.jxhd.client.yxt.service;

import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.member.GroupMember;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.UserFile;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.TransportHttp;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberService extends BaseService {
	/**
	 * Every request of this service goes through this one transport; update sets its cache flag to
	 * false and nothing here sets it back, so later requests on the same instance see the flag as
	 * update left it.
	 */
	TransportHttp mTransport = new TransportHttp(true);

	/**
	 * 通讯录，班级列表
	 * 
	 * @param PageSize
	 *            分页条数
	 * @param PageIndex
	 *            第几页
	 * @param ClassId
	 *            班级id
	 * @param UserType
	 *            人员类型
	 * @return
	 */
	public PageData getList(int PageSize, int PageIndex, long ClassId,
			int UserType, boolean isOnlyMobile) {
		// Created before the request so that any failure still returns a non-null, possibly empty
		// page; getMemberList and getMemberListForGroup iterate the result without a null check
		// and rely on this.
		PageData entities = new PageData();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20001");
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			params.put("ClassId", ClassId);
			params.put("UserType", UserType);
			params.put("HadMobile", isOnlyMobile);
			JSONObject result = mTransport.doPost(params);

			// 获取记录总数
			int recordCount = result.optInt("Count");
			// A missing List array throws and ends in the outer catch, giving an empty page with
			// no record count set; Count above is the server total across all pages, so it can
			// exceed the rows kept here.
			JSONArray list = result.getJSONArray("List");
			for (int i = 0; i < list.length(); i++) {
				// Each row has its own try, so a row missing any required key (for example no
				// Mobile) is logged and skipped while later rows are still added.
				try {
					JSONObject obj = list.getJSONObject(i);
					Member entity = new Member();
					entity.setId(obj.getLong("UserId"));
					entity.setUsername(obj.getString("Name"));
					entity.setPosition(obj.getString("PositionName"));
					entity.setUserType(obj.getInt("UserType"));
					entity.setImgUrl(obj.getString("ImageUrl"));
					entity.setPhone(obj.getString("Mobile"));
					// SyncUserId falls back to the user id as text, so a row with UserId 42 and no
					// SyncUserId gets "42".
					entity.setSyncUserId(obj.optString("SyncUserId",
							String.valueOf(entity.getId())));
					entities.getList().add(entity);
				} catch (Exception e) {
					Log.e("MemberService", e.getMessage(), e);
				}
			}
			entities.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
		}
		return entities;
	}

	/**
	 * 通讯录，班级列表
	 * 
	 * @param PageSize
	 *            分页条数
	 * @param PageIndex
	 *            第几页
	 * @param ClassId
	 *            班级id
	 * @param UserType
	 *            人员类型
	 * @return
	 */
	public PageData getList(int PageSize, int PageIndex, long ClassId,
			int UserType) {
		// Same request with HadMobile sent as false.
		return getList(PageSize, PageIndex, ClassId, UserType, false);
	}

	/**
	 * 发短信 通讯录， 人个资料获取
	 * 
	 * @param UserId
	 *            用户id
	 * @return
	 */
	public UserFile get(long UserId) {
		// Stays null on any failure, so callers must null-check; every field below uses a required
		// getter, so one absent key such as Email discards the whole profile.
		UserFile entity = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20007");
			params.put("UserId", UserId);
			JSONObject info = mTransport.doPost(params);
			entity = new UserFile();
			entity.setUserId(info.getLong("UserId"));
			entity.setName(info.getString("Name"));
			entity.setPosition(info.getString("Career"));
			entity.setBirthday(info.getString("Birthday"));
			entity.setComeFrom(info.getString("ComeFrom"));
			entity.setUniversity(info.getString("University"));
			entity.setMemo(info.getString("Memo"));
			entity.setMobile(info.getString("Mobile"));
			entity.setEmail(info.getString("Email"));
			entity.setImageUrl(info.getString("ImageUrl"));
			entity.setFile(info.getString("FileInfo"));
			entity.setSax(info.getInt("Sex"));

		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
			entity = null;
		}
		return entity;
	}

	/**
	 * 通讯录，上级列表
	 * 
	 * @param PageSize
	 *            分页条数
	 * @param PageIndex
	 *            第几页
	 * @param SchoolId
	 *            学校ID
	 * @param UserType
	 *            人员类型
	 * @return
	 */
	public PageData getSchoolList(int PageSize, int PageIndex, long SchoolId,
			String UserType, boolean isOnlyMobile) {
		PageData entities = new PageData();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20002");
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			params.put("SchoolId", SchoolId);
			params.put("UserType", UserType);
			params.put("HadMobile", isOnlyMobile);

			JSONObject result = mTransport.doPost(params);
			// 获取记录总数
			int recordCount = result.optInt("Count");
			// Same parsing as getList, including the per-row skip and the SyncUserId fallback;
			// only the command, SchoolId and the string UserType differ.
			JSONArray list = result.getJSONArray("List");
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject obj = list.getJSONObject(i);
					Member entity = new Member();
					entity.setId(obj.getLong("UserId"));
					entity.setUsername(obj.getString("Name"));
					entity.setPosition(obj.getString("PositionName"));
					entity.setUserType(obj.getInt("UserType"));
					entity.setImgUrl(obj.getString("ImageUrl"));
					entity.setPhone(obj.getString("Mobile"));
					entity.setSyncUserId(obj.optString("SyncUserId",
							String.valueOf(entity.getId())));
					entities.getList().add(entity);
				} catch (Exception e) {
					Log.e("MemberService", e.getMessage(), e);
				}
			}
			entities.setRecordCount(recordCount);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
		}
		return entities;
	}

	/**
	 * 通讯录，上级列表
	 * 
	 * @param PageSize
	 *            分页条数
	 * @param PageIndex
	 *            第几页
	 * @param SchoolId
	 *            学校ID
	 * @param UserType
	 *            人员类型
	 * @return
	 */
	public PageData getSchoolList(int PageSize, int PageIndex, long SchoolId,
			String UserType) {
		return getSchoolList(PageSize, PageIndex, SchoolId, UserType, false);
	}

	/**
	 * 个人中心，保存父母信息
	 * 
	 * @param item
	 *            父母信息实体
	 * @return
	 */
	public boolean update(UserFile item, byte[] datas) {
		boolean success = false;
		try {
			// Writes must not be answered from cache, so caching is switched off before posting.
			mTransport.setCacheData(false);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20011");
			params.put("UserId", 0);
			params.put("Email", item.getEmail());
			params.put("Birthday", item.getBirthday());
			// The two numbers are joined with a comma, so "123" and "456" go out as "123,456"; an
			// unset number is sent as the text null.
			params.put("Telephone", item.telephotone1 + "," + item.telephotone2);
			params.put("Sex", item.getSax());
			params.put("Sign", item.sign);
			params.put("Data", Utils.writeDataToFile(datas));
			JSONObject result = mTransport.doPost(params);
			// 清空缓存
			CacheDataHttp.removeCacheData(20007);
			success = isAddSuccess(result);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
		}
		return success;
	}

	/**
	 * 选择联系人：按班级分组的家长（每个班级一组，CMD 20001）
	 */
	public ArrayList<GroupMember> getMemberList() {
		ArrayList<GroupMember> groups = new ArrayList<GroupMember>();
		UserInfo user = UserInfoService.currentUserInfo;
		// With no logged-in user or no class list the picker gets an empty list instead of
		// failing.
		if (user == null || user.getClassList() == null) {
			return groups;
		}
		for (Department clazz : user.getClassList()) {
			// PageSize Integer.MAX_VALUE with PageIndex 1 asks for the whole class in one page;
			// the user type 60 is passed through unchanged.
			PageData page = getList(Integer.MAX_VALUE, 1, clazz.getDepartmentId(), 60);
			GroupMember group = new GroupMember(clazz.getDepartmentId(), clazz.getDepartmentName());
			// If getList failed, the page is empty and the class still appears as a group with no
			// members.
			for (Object item : page.getList()) {
				group.addMember((Member) item);
			}
			groups.add(group);
		}
		return groups;
	}

	/**
	 * 选择联系人：全校老师为一组（CMD 20002）
	 */
	public ArrayList<GroupMember> getMemberListForGroup() {
		ArrayList<GroupMember> groups = new ArrayList<GroupMember>();
		UserInfo user = UserInfoService.currentUserInfo;
		if (user == null) {
			return groups;
		}
		// One request fetches the whole school with user type "40", again in a single page of
		// Integer.MAX_VALUE rows.
		PageData page = getSchoolList(Integer.MAX_VALUE, 1, user.getSchoolId(), "40");
		GroupMember group = new GroupMember(user.getSchoolId(), "老师");
		// The group id is the school id, and its type marks it as the teacher group.
		group.type = GroupMember.TEACHER;
		for (Object item : page.getList()) {
			group.addMember((Member) item);
		}
		groups.add(group);
		return groups;
	}

	// 离开选择联系人时清除通讯录缓存，下次重新获取
	public void clear() {
		// Drops the cached replies for 20001 and 20002, the commands getList and getSchoolList
		// send.
		CacheDataHttp.removeCacheData(20001, 20002);
	}
}
