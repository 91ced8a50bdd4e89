/*
 * Reads and writes a school's weekly menu through numbered server commands, each tagged with the
 * current school id from UserInfoService. getList turns the Recipes array into Carte items inside
 * a PageData. updateCarte and deteleCarte send one day's entry, keyed by dayOfWeek, and report the
 * result as a boolean. On failure all three log the error and pass it to handleException instead
 * of throwing it.
 */
package com.selritia.jxhd.client.yxt.service;

import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.carte.Carte;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.Transport;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarteService extends BaseService {
	
	public PageData getList() {
		PageData mPageData = null;
		try {
			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", "50304");
			valueMap.put("OrganizationId", UserInfoService.CurrentSchoolId);
			JSONObject returnObj = checkValid(Transport.doPost(valueMap));
			JSONArray jsonArray = returnObj.getJSONArray("Recipes");
			mPageData = new PageData();
			// A row that fails to parse is logged and skipped, so one bad day does not drop the
			// rest of the week.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject obj = jsonArray.getJSONObject(i);
					Carte item = new Carte();
					item.dayOfWeek = obj.getInt("DayOfWeek");
					item.breakfast = obj.getString("Breakfast");
					item.lunch = obj.getString("Lunch");
					item.highTea = obj.getString("HightTea");

					mPageData.getList().add(item);
				} catch (Exception ex) {
					Log.e("CarteService", ex.getMessage(), ex);
				}
			}
			// The count is the number of rows that parsed, not a server total: with 7 rows of
			// which 1 fails, it is 6.
			mPageData.setRecordCount(mPageData.getList().size());
		} catch (Exception ex) {
			Log.e("CurriculumService", ex.getMessage(), ex);
			handleException(ex);
			// Returning null rather than an empty page tells callers that the whole request
			// failed.
			mPageData = null;
		}
		return mPageData;
	}

	public boolean updateCarte(Carte carte) {
		boolean flg = false;
		try {

			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", "50301");
			valueMap.put("OrganizationId", UserInfoService.CurrentSchoolId);
			// The day number selects which entry is written, and deteleCarte uses the same key to
			// remove one.
			valueMap.put("DayOfWeek", carte.dayOfWeek);
			valueMap.put("Breakfast", carte.breakfast);
			valueMap.put("Lunch", carte.lunch);
			valueMap.put("HighTea", carte.highTea);

			JSONObject returnObj = checkValid(Transport.doPost(valueMap));
			flg = isAddSuccess(returnObj);
		} catch (Exception ex) {
			Log.e("CarteService", ex.getMessage(), ex);
			handleException(ex);
		}
		return flg;
	}

	public boolean deteleCarte(Carte carte) {
		boolean flg = false;
		try {

			HashMap<String, Object> valueMap = new HashMap<String, Object>();
			valueMap.put("CMD", "50302");
			valueMap.put("OrganizationId", UserInfoService.CurrentSchoolId);
			valueMap.put("DayOfWeek", carte.dayOfWeek);
			JSONObject returnObj = checkValid(Transport.doPost(valueMap));
            flg = isAddSuccess(returnObj);
		} catch (Exception ex) {
			Log.e("CarteService", ex.getMessage(), ex);
			handleException(ex);
		}
		return flg;
	}

}
