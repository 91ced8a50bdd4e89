/*
 * Fetches dormitory attendance pages, room occupants and the building tree, and records students
 * entering or leaving a dormitory. Queries go through TransportUpdateUtils.doPost and build
 * Dormidory or Building items. Adds and removes go through Transport.doPost with checkValid, and
 * on success they drop cached data for the list command. The school id is read once per instance,
 * and getList updates isSafeSchoolsDormManage from each response. On failure the list methods
 * return null and the writes return false.
 */
package com.selritia.jxhd.client.yxt.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.dormitory.Building;
import com.selritia.jxhd.client.yxt.datamodel.dormitory.Dormidory;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DormitoryService extends BaseService {

	public final static int studentList = 40502;
	public final static int add = 40503;
	public final static int list = 40504;
	public final static int delete = 40505;
	public final static int buildingData = 40506;
	private String tag = "DormitoryService";
	/**
	 * This value is captured when the service is constructed, so a later change to CurrentSchoolId
	 * does not reach an existing instance.
	 */
	private long mSchoolId = UserInfoService.CurrentSchoolId;
    /**
     * The flag starts false and keeps its last value when a response lacks
     * IsSafeSchoolsDormManage.
     */
    public boolean isSafeSchoolsDormManage = false;

	public PageData getList(int pageSize, int pageNum, Bundle bundle) {
        PageData mPageData = null;
		try {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", list);
			valueMap.put("PageSize", pageSize);
			valueMap.put("PageIndex", pageNum);
			valueMap.put("SchoolId", mSchoolId);
            // Today's date from Tools.getLocalDate is the default attendance date, and a non-empty
            // Dtime in the bundle replaces it. Each bundle filter is sent only when it is present
            // and non-empty, and a null bundle sends no filters.
            valueMap.put("AttendanceTime", Tools.getLocalDate());
            if (bundle != null){
                if (bundle.containsKey("Dtime") && !TextUtils.isEmpty(bundle.getString("Dtime"))){
                    valueMap.put("AttendanceTime", bundle.getString("Dtime"));
                }
                if (bundle.containsKey("Dname") && !TextUtils.isEmpty(bundle.getString("Dname"))){
                    valueMap.put("Name", bundle.getString("Dname"));
                }
                if (bundle.containsKey("DfloorId") && !TextUtils.isEmpty(bundle.getString("DfloorId"))){
                    valueMap.put("FloorId", bundle.getString("DfloorId"));
                }
                if (bundle.containsKey("DroomId") && !TextUtils.isEmpty(bundle.getString("DroomId"))){
                    valueMap.put("RoomId", bundle.getString("DroomId"));
                }
            }
			JSONObject returnObj = TransportUpdateUtils.doPost(valueMap);
            final int count = returnObj.optInt("Count");
			JSONArray jsonArray = returnObj.getJSONArray("List");
            isSafeSchoolsDormManage = returnObj.optBoolean("IsSafeSchoolsDormManage", isSafeSchoolsDormManage);
			mPageData = new PageData();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				try {
					mPageData.getList().add(readFromJson(jsonArray.getJSONObject(i)));
				} catch (Exception ex) {
					Tools.printStackTrace(tag, ex);
				}
			}
            // The record count is the server's Count, not the number of rows parsed, so paging
            // keeps the full total even when some rows fail. A missing Count gives 0.
            mPageData.setRecordCount(count);
		} catch (Exception ex) {
			Tools.printStackTrace(tag, ex);
			handleException(ex);
			mPageData = null;
		}
		return mPageData;
	}

    public PageData getStudentList(int pageSize, int pageNum, String floorId, String roomId) {
        PageData mPageData = null;
        try {
            HashMap<String, Object> valueMap = new HashMap<String, Object>();
            valueMap.put("CMD", studentList);
            valueMap.put("PageSize", pageSize);
            valueMap.put("PageIndex", pageNum);
            // When a room id is given it narrows the query and the floor id is not sent. With no
            // room id, the floor id is sent as it is, even if empty.
            if (TextUtils.isEmpty(roomId)){
                valueMap.put("FloorId", floorId);
            } else {
                valueMap.put("RoomId", roomId);
            }
            JSONObject returnObj = TransportUpdateUtils.doPost(valueMap);
            final int count = returnObj.optInt("Count");
            JSONArray jsonArray = returnObj.getJSONArray("List");
            mPageData = new PageData();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    mPageData.getList().add(readFromJson(jsonArray.getJSONObject(i)));
                } catch (Exception ex) {
                    Tools.printStackTrace(tag, ex);
                }
            }
            mPageData.setRecordCount(count);
        } catch (Exception ex) {
            Tools.printStackTrace(tag, ex);
            handleException(ex);
            mPageData = null;
        }
        return mPageData;
    }

	public ArrayList<Building> getBuildingData() {
		ArrayList<Building> mDatas = null;
		try {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", buildingData);
			valueMap.put("SchoolId", mSchoolId);
            valueMap.put("type", 3);
			JSONArray jsonArray = TransportUpdateUtils.doPost(valueMap).getJSONArray("List");
			mDatas = new ArrayList<Building>();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				try {
					mDatas.add(readBuildingFromJson(jsonArray.getJSONObject(i)));
				} catch (Exception ex) {
					Tools.printStackTrace(tag, ex);
				}
			}
		} catch (Exception ex) {
			Tools.printStackTrace(tag, ex);
			handleException(ex);
			mDatas = null;
		}
		return mDatas;
	}

    /**
     * Every field is read with opt methods, so a missing key yields 0 or an empty string instead
     * of an exception.
     */
    private Dormidory readFromJson(JSONObject obj) {
        Dormidory item = new Dormidory();
        item.id = obj.optLong("AttendanceId");
        item.userId = obj.optLong("UserId");
        item.name = obj.optString("UserName");
        item.picPath = obj.optString("UserFaceUrl");

        item.className = obj.optString("ClassName");
        item.buildingName = obj.optString("BuildingName");
        item.roomNo = obj.optString("RoomNo");
        item.bedNo = obj.optString("BedNo");
        item.state = obj.optString("Type");
        item.addTime = obj.optString("AttendanceTime");
        return item;
    }


    /**
     * Builds the tree recursively: each object's List array becomes its childs. A node without a
     * List logs the exception and is returned with no children. A child that fails to parse is
     * skipped without losing its siblings.
     */
    private Building readBuildingFromJson(JSONObject obj) {
        Building item = new Building();
        item.id = obj.optLong("DormBuildingId");
        item.name = obj.optString("Name");
        item.picPath = obj.optString("UserFaceUrl");
        item.type = obj.optInt("Type");
        try {
            JSONArray jsonArray = obj.getJSONArray("List");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    item.childs.add(readBuildingFromJson(jsonArray.getJSONObject(i)));
                } catch (Exception ex) {
                    Tools.printStackTrace(tag, ex);
                }
            }
        } catch (Exception ex) {
            Tools.printStackTrace(tag, ex);
        }
        return item;
    }

	/**
	 * 添加进寝室 3次重试
	 *
	 * @return
	 */
	public boolean addDormidory3Time(String mIds) {
        // The || chain stops at the first success, so there are at most three posts. An attempt
        // that throws also logs and calls handleException.
        return addDormidory(mIds) || addDormidory(mIds) || addDormidory(mIds);
    }

	/**
	 * 添加进寝室
	 *
	 * @return
	 */
	public boolean addDormidory(String mIds) {
		boolean mFlg = false;
		try {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", add);
			valueMap.put("UserIds", mIds);
			// The record time is taken from Tools.getLocalDate at the moment of the post.
			valueMap.put("RecordTime", Tools.getLocalDate());
			JSONObject returnObj = checkValid(Transport.doPost(valueMap));
			mFlg = isAddSuccess(returnObj);
			// After a successful add, only the cached data for the list command is dropped.
			if (mFlg) CacheDataHttp.removeCacheData(list);
		} catch (Exception ex) {
			Tools.printStackTrace(tag, ex);
			handleException(ex);
		}
		return mFlg;
	}

    /**
     * 离开寝室删除
     *
     * @return
     */
    public boolean removeDormidory3Time(String id) {
        // Follows the same retry pattern as addDormidory3Time: up to three attempts, stopping at
        // the first success.
        return removeDormidory(id) || removeDormidory(id) || removeDormidory(id);
    }

    /**
	 * 离开寝室删除
	 *
	 * @return
	 */
	public boolean removeDormidory(String id) {
		boolean mFlg = false;
		try {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", delete);
			// Removal is keyed by the attendance record id, the same value that readFromJson
			// stores in item.id from AttendanceId.
			valueMap.put("AttendanceId", id);
			JSONObject returnObj = checkValid(Transport.doPost(valueMap));
			mFlg = isAddSuccess(returnObj);
			if (mFlg) CacheDataHttp.removeCacheData(list);
		} catch (Exception ex) {
			Tools.printStackTrace(tag, ex);
			handleException(ex);
		}
		return mFlg;
	}
}
