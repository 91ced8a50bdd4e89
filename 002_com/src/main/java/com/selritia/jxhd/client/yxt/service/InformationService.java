/*
 * Fetches news-style information from a server by posting parameter maps keyed by command numbers,
 * and turns the JSON replies into InforType catalogs and Infor items. It covers the catalog tree,
 * a page of dated items, one item's detail, the saved list, and saving or unsaving an item.
 * readInforFromJson holds the field parsing that the two list methods share. setDisplayPosition
 * tags each item's place within its date group. Errors are logged; a bad list entry is skipped,
 * and a failed request usually yields null.
 */
package com.selritia.jxhd.client.yxt.service;

import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.information.Infor;
import com.selritia.jxhd.client.yxt.datamodel.information.InforType;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationService extends BaseService {

	/**
	 * Command numbers for the two list requests; savedListCmd is also the key of the cache entry
	 * cleared in saveInformation.
	 */
	public static final int listCmd = 21303;
	public static final int savedListCmd = 21307;

	/**
	 * Builds a two-level tree: each "List" entry becomes an InforType whose children come from its
	 * "SortList". It returns null if the request or reading "List" fails, and otherwise a list
	 * that may be empty.
	 */
	public ArrayList<InforType> getTypeList() {
		ArrayList<InforType> listType = null;
		try {
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("CMD", 21305);
			JSONObject jo = TransportUpdateUtils.doPost(parms);
			JSONArray inforCatalogJsonList = jo.getJSONArray("List");
			listType = new ArrayList<InforType>();
			for (int i = 0, len = inforCatalogJsonList.length(); i < len; i++) {
				try {
					JSONObject inforCatalogJson = inforCatalogJsonList
							.getJSONObject(i);
					InforType inforCatalog = new InforType(
							inforCatalogJson.getLong("CatalogId"),
							inforCatalogJson.getString("Name"));
					JSONArray inforSortJsonList = inforCatalogJson
							.getJSONArray("SortList");
					for (int j = 0, len2 = inforSortJsonList.length(); j < len2; j++) {
						JSONObject inforSortJson = inforSortJsonList
								.getJSONObject(j);
						try {
							// A sort with no readable id or name is logged and skipped, and the
							// rest of its catalog still loads.
							inforCatalog.addChildren(
									inforSortJson.getLong("SortId"),
									inforSortJson.getString("Name"));
						} catch (Exception e) {
							Log.e("InformationService", e.getMessage(), e);
						}
					}
					// Catalogs left with no children are dropped, for example one whose SortList
					// is empty or whose every entry failed.
					if (inforCatalog.size() > 0) {
						listType.add(inforCatalog);
					}
				} catch (Exception e) {
					Log.e("InformationService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
		}

		return listType;
	}

	/**
	 * The reply groups items under dates: each "List" entry has its date text in "Name" and its
	 * items in "Items". The items are flattened into one page in reply order, and each keeps its
	 * group's date.
	 */
	public PageData getList(int pageSize, int pageIndex, long sortId) {
		PageData page = null;
		try {
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("CMD", listCmd);
			parms.put("PageSize", 100);
			parms.put("PageIndex", pageIndex);
			parms.put("SortId", sortId);
			JSONObject jo = TransportUpdateUtils.doPost(parms);
			JSONArray listModule = jo.getJSONArray("List");
			page = new PageData();
			for (int i = 0, len = listModule.length(); i < len; i++) {
				try {
					JSONObject listJson = listModule.getJSONObject(i);
					String date = listJson.getString("Name");
					JSONArray listItemJson = listJson.getJSONArray("Items");
					for (int j = 0, len2 = listItemJson.length(); j < len2; j++) {
						try {
							JSONObject infoJson = listItemJson.getJSONObject(j);
							Infor information = readInforFromJson(infoJson);
							information.date = date;
							information.timeFormat = Tools.formatSmsDateTime(
									date, false);
							// The position is counted within the date group, not the whole page,
							// so each group has its own first and last item.
							setDisplayPosition(information, len2, j);
							page.getList().add(information);
						} catch (Exception e) {
							Log.e("InformationService", e.getMessage(), e);
						}
					}
				} catch (Exception e) {
					Log.e("InformationService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			// After handleException, page stays null and is returned as null.
			handleException(e);
		}
		return page;
	}

	/**
	 * The id comes from the argument, not the reply. A missing Title, Content or AddTime throws,
	 * so null is returned, while IsCollect defaults to false.
	 */
	public Infor get(long infoId) {
		Infor information = null;
		try {
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("CMD", "21304");
			parms.put("InfoId", infoId);
			JSONObject jo = TransportUpdateUtils.doPost(parms);
			information = new Infor();
			information.id = infoId;
			information.title = jo.getString("Title");
			information.content = jo.getString("Content");
			information.addTime = jo.getString("AddTime");
			information.isSaved = jo.optBoolean("IsCollect", false);
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			handleException(e);
			information = null;
		}
		return information;
	}

	// 1: only item, 2: first, 3: middle, 4: last
	private void setDisplayPosition(Infor inforBean, int len, int posion) {
		if (len == 1) {
			inforBean.displayPosition = 1;
		} else {
			if (posion == 0) {
				inforBean.displayPosition = 2;
			} else if (posion == len - 1) {
				inforBean.displayPosition = 4;
			} else {
				inforBean.displayPosition = 3;
			}
		}
	}

	/**
	 * 收藏资讯
	 *
	 * @param operaType
	 *            1：收藏，2：取消收藏
	 */
	public boolean saveInformation(long infoId, boolean operaType) {
		boolean success = false;
		try {
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("CMD", 21306);
			parms.put("InfoId", infoId);
			// True sends OperaType 1 to save, and false sends 2 to cancel.
			parms.put("OperaType", operaType ? 1 : 2);
			JSONObject jo = this.checkValid(Transport.doPost(parms));
			success = isAddSuccess(jo);
			if (success) {
				// The cache entry under savedListCmd is removed only after a successful change,
				// because only then has the saved list changed.
				CacheDataHttp.removeCacheData(savedListCmd);
			}
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			success = false;
		}
		return success;
	}

	public PageData getSavedList(int pageSize, int pageIndex) {
		PageData result = null;
		try {
			HashMap<String, Object> parms = new HashMap<String, Object>();
			parms.put("CMD", savedListCmd);
			parms.put("PageSize", pageSize);
			parms.put("PageIndex", pageIndex);
			JSONObject jo = TransportUpdateUtils.doPost(parms);
			JSONArray listModule = jo.getJSONArray("List");
			result = new PageData();
			for (int i = 0, len = listModule.length(); i < len; i++) {
				try {
					JSONObject infoJson = listModule.getJSONObject(i);
					Infor information = readInforFromJson(infoJson);
					// Every entry here is a saved item, so isSaved is set true whatever IsCollect
					// says.
					information.isSaved = true;
					result.getList().add(information);
				} catch (Exception e) {
					Log.e("InformationService", e.getMessage(), e);
				}
			}
			// If Count is missing, optInt gives 0.
			result.setRecordCount(jo.optInt("Count"));
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			handleException(e);
			result = null;
		}
		return result;
	}

	/**
	 * Only InfoId is required; without it a JSONException reaches the caller, which skips that
	 * item. The other fields fall back to org.json's defaults, an empty string for text and false
	 * for IsCollect.
	 */
	private Infor readInforFromJson(JSONObject infoJson) throws JSONException {
		Infor information = new Infor();
		information.id = infoJson.getLong("InfoId");
		information.title = infoJson.optString("Title");
		information.summary = infoJson.optString("Summary");
		information.imageUrl = infoJson.optString("ImageUrl");
		information.isSaved = infoJson.optBoolean("IsCollect", false);
		return information;
	}

}
