/*
 * Client calls for attendance card-swipe data and a comment feed. Each public method builds a
 * parameter map with a CMD code, posts it, and maps the JSON reply into PageData lists of Card,
 * CardDaily, CardDaily.Recode or CommentDialog items, or into an int array of counts. Requests go
 * either through Transport.doPost followed by checkValid, or through TransportUpdateUtils.doPost;
 * statCard picks the first only when both bounds equal today's server date. Class, child and user
 * come from static fields of UserInfoService, so those must be set before the calls. Most methods
 * log failures, pass them to handleException and return null, false or zeros, but
 * getCureentDateCardParent and getUrlByMessageId let exceptions out.
 */
package com.selritia.jxhd.client.yxt.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.CommentDialog;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.Card;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.datamodel.user.Children;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardService extends BaseService {
	private static final String TAG = "CardService";
	/**
	 * Command codes. listComment is also the key cleared from CacheDataHttp after a comment is
	 * added or removed.
	 */
	public static final int listCmdParent = 40103;
	public static final int listCmd = 40104;
	public static final int listComment = 70103;

	/**
	 * Returns a page of raw swipe records for the current class and child, filtered by the Card's
	 * student name and time range. Count is the server's total and is set separately from the
	 * entries actually parsed, so a skipped entry makes the two differ.
	 */
	public PageData getList(int pageSize, int pageIndex, Card mCard) {
		PageData pageData = null;
		try {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", "40101");
			parameters.put("PageSize", pageSize);
			parameters.put("PageIndex", pageIndex);
			parameters.put("ClassId", UserInfoService.CurrentClassId);
			parameters.put("UserId", UserInfoService.CurrentChildrenId);
			parameters.put("UserName", mCard.getStuName());
			parameters.put("StartTime", mCard.getStarTime());
			parameters.put("EndTime", mCard.getEndTime());

			JSONObject jo = checkValid(Transport.doPost(parameters));
			int count = jo.optInt("Count");
			JSONArray ja = jo.getJSONArray("List");
			pageData = new PageData();
			for (int i = 0, size = ja.length(); i < size; i++) {
				try {
					JSONObject o = ja.getJSONObject(i);
					Card card = new Card();
					card.setCardId(o.getLong("MessageId"));
					card.setDbl_type(o.getString("InOutType"));
					card.setDdl_SwingCardType(o.getString("SwingCardType"));
					card.setCardTime(o.getString("SwingCardTime"));
					card.setStuName(o.getString("UserName"));
					pageData.getList().add(card);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}

	/**
	 * Returns daily summaries for the current class on one day. It sends the fixed UserType 50,
	 * the same value statCard sends, and returns null when getCardDailyList fails.
	 */
	public PageData getListTeacher(int pageSize, int pageNo, String queryDay) {
		PageData pageData = null;
		try {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", listCmd);
			parameters.put("PageSize", pageSize);
			parameters.put("PageIndex", pageNo);
			parameters.put("ClassId", UserInfoService.CurrentClassId);
			parameters.put("UserType", 50);
			parameters.put("SwingCardDate", queryDay);

			pageData = getCardDailyList(parameters);
		} catch (Exception e) {
		}

		return pageData;
	}

	/**
	 * Returns daily summaries for one student over a time range. Only studentId, starTime and
	 * endTime of the given CardDaily are read.
	 */
	public PageData getListParent(int pageSize, int pageNo, CardDaily mCard) {
		PageData pageData = null;
		try {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", listCmdParent);
			parameters.put("PageSize", pageSize);
			parameters.put("PageIndex", pageNo);
			parameters.put("UserId", mCard.studentId);
			parameters.put("StartTime", mCard.starTime);
			parameters.put("EndTime", mCard.endTime);

			pageData = getCardDailyList(parameters);
		} catch (Exception e) {
		}

		return pageData;
	}

	/**
	 * Shared parser for the teacher and parent lists. Each entry becomes a CardDaily with its
	 * in/out swipes added in reply order. When SwingCardRecordsInDay is absent, optJSONArray gives
	 * null, length() throws, and the per-entry catch skips that whole day.
	 */
	private PageData getCardDailyList(HashMap<String, Object> parameters) {
		PageData pageData = null;
		try {
			JSONObject jo = TransportUpdateUtils.doPost(parameters);
			int count = jo.optInt("Count");
			JSONArray ja = jo.getJSONArray("List");
			pageData = new PageData();
			for (int i = 0, size = ja.length(); i < size; i++) {
				try {
					JSONObject o = ja.getJSONObject(i);
					CardDaily card = new CardDaily();
					card.swingCardDay = o.getString("SwingCardDay");
					card.studentName = o.getString("UserName");
					card.userFace = o.getString("UserFaceUrl");
					card.studentId = o.getLong("UserId");
					card.isImage = o.optBoolean("IsImage");
					card.isVideo = o.optBoolean("IsVideo");
					JSONArray subArray = o.optJSONArray("SwingCardRecordsInDay");
					for(int k = 0, len = subArray.length(); k < len; k++){
						JSONObject oo = subArray.getJSONObject(k);
						card.addSwingCardRecord(oo.getString("InOutType"), oo.getString("SwingCardTime"));
					}
					pageData.getList().add(card);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}
	
	/**
	 * Requests page 1 with size 1 for the current child over the whole server date, so at most the
	 * first daily record comes back. That record gets the date's calendar fields. The method
	 * returns null when the list is empty or when getListParent returned null.
	 */
	public CardDaily getCureentDateCardParent() throws Exception {
		try {
			String date = Tools.getServerDate();
			CardDaily card = new CardDaily();
			card.studentId = UserInfoService.CurrentChildrenId;
			card.starTime = date + " 00:00:00";
			card.endTime = date + " 23:59:59";

			PageData pageData = getListParent(1, 1, card);
			CardDaily daily = null;
			if(pageData != null && pageData.getList().size() > 0){
				Date dataTime = new SimpleDateFormat("yyyy-MM-dd").parse(date);
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTime(dataTime);
				daily = (CardDaily)pageData.getList().get(0);
				daily.day = mCalendar.get(Calendar.DAY_OF_MONTH); // 当前日
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
				// Sunday 0 and Saturday 6. MONTH is zero-based, so January gives 0.
				daily.dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK) - 1; // 当前星期
				daily.month = mCalendar.get(Calendar.MONTH); // 当前月份
			}
			return daily;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			throw e;
		}
	}

	/**
	 * Returns the absent, late and early-out counts for the current class, always in a three-entry
	 * array. The array stays all zero if anything throws, for example a null startTime, so zeros
	 * can mean either a quiet period or a failure.
	 */
	public int[] statCard(String startTime, String endTime) {
		int[] result = new int[3];
		try {
			String date = Tools.getServerDate();
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", "40102");
			parameters.put("UserType", 50);
			parameters.put("ClassId", UserInfoService.CurrentClassId);
			parameters.put("StartTime", startTime);
			parameters.put("EndTime", endTime);

			JSONObject jo = null;
			// Only a range that both starts and ends on the server's current date goes through
			// Transport.doPost with checkValid; any other range uses TransportUpdateUtils.doPost.
			if (startTime.equals(date)
					&& endTime.equals(date)) {
				jo = checkValid(Transport.doPost(parameters));
			} else {
				jo = TransportUpdateUtils.doPost(parameters);
			}

			result[0] = jo.optInt("Absent"); // 缺勤人数
			result[1] = jo.optInt("LateInSchool"); // 迟到人数
			result[2] = jo.optInt("EarlyOutSchool"); // 早退人数
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Adds three calendar fields for the server date to statCard's three counts: index 3 is the
	 * day of month, 4 is the weekday with Sunday as 0, and 5 is the zero-based month. For a
	 * Saturday, the 14th of March, indices 3 to 5 are 14, 6 and 2. If parsing fails, these three
	 * stay 0.
	 */
	public int[] statTodateCard() {
		String date = Tools.getServerDate();
		int[] result = statCard(date, date);
		int[] temp = new int[result.length + 3];
		for (int i = 0; i < result.length; i++) {
			temp[i] = result[i];
		}

		try {
			Date dataTime = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(dataTime);
			temp[temp.length - 3] = mCalendar.get(Calendar.DAY_OF_MONTH); // 当前日
			temp[temp.length - 2] = mCalendar.get(Calendar.DAY_OF_WEEK) - 1; // 当前星期
			temp[temp.length - 1] = mCalendar.get(Calendar.MONTH); // 当前月份

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return temp;
	}

	/**
	 * Returns per-swipe records for the current class on one day. With an empty studentName the
	 * filter is attendanceType; otherwise the filter is the name and attendanceType is not sent.
	 */
	public PageData getDetailCardData(int pageSize, int pageIndex, CardDaily cardDaily) {
		PageData pageData = null;
		try {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", "40108");
			parameters.put("PageSize", pageSize);
			parameters.put("PageIndex", pageIndex);
			parameters.put("ClassId", UserInfoService.CurrentClassId);
			parameters.put("SwingCardDate", cardDaily.swingCardDay);
			if (TextUtils.isEmpty(cardDaily.studentName))
				parameters.put("AttendanceType", cardDaily.attendanceType);
			else
				parameters.put("UserName", cardDaily.studentName);

			JSONObject jo = TransportUpdateUtils.doPost(parameters);
			int count = jo.optInt("Count");
			JSONArray ja = jo.getJSONArray("List");
			pageData = new PageData();
			for (int i = 0, size = ja.length(); i < size; i++) {
				try {
					JSONObject o = ja.getJSONObject(i);
					CardDaily.Recode recode = new CardDaily.Recode();
					recode.studenName = o.getString("UserName");
					recode.inOutType = o.getString("InOutType");
					recode.swingCardTime = o.getString("SwingCardTime");
					pageData.getList().add(recode);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}

	/**
	 * Sends an attendance SMS of msgType to sendIds, a single string passed unchanged. Success is
	 * decided by isAddSuccess on the checked reply.
	 */
	public boolean sendMsg(String sendIds, int msgType) {
		boolean success = false;
		try {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", "40109");
			parameters.put("UserIds", sendIds);
			parameters.put("AttendanceSmsType", msgType);

			JSONObject jo = checkValid(Transport.doPost(parameters));
			success = isAddSuccess(jo);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			success = false;
		}
		return success;
	}

	/**
	 * Returns image and video entries for one student on one day. Each Recode takes its name from
	 * the passed card, not the reply, and videoUrl comes from the "RTSP" field. A missing
	 * MessageId drops that entry, and no record count is set.
	 */
	public  PageData getDetailCardImageAndVideo(CardDaily card) {
		PageData pageData = null;
		try {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", 40110);
			parameters.put("UserId", card.studentId);
			parameters.put("SwingCardDate", card.swingCardDay);

			JSONObject jo = TransportUpdateUtils.doPost(parameters);
			JSONArray ja = jo.getJSONArray("List");
			pageData = new PageData();
			for (int i = 0,len = ja.length(); i < len; i++) {
				try {
					JSONObject o = ja.getJSONObject(i);
					CardDaily.Recode recode = new CardDaily.Recode();
					recode.studenName = card.studentName;
					recode.id = o.getLong("MessageId");
					recode.inOutType = o.optString("InOutType");
					recode.swingCardTime = o.optString("SwingCardTime");
					recode.thumbnailUrl = o.optString("ThumbnailUrl");
					recode.imageUrl = o.optString("ImageUrl");
					recode.videoUrl = o.optString("RTSP");
					
					pageData.getList().add(recode);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			pageData = null;
		}
		return pageData;
	}

	/**
	 * Does not catch, so a failed post or a reply rejected by checkValid reaches the caller. The
	 * id and card-view flag are set before VideoService.json2PlayInfo fills the rest from the
	 * reply.
	 */
	public PlayInfo getUrlByMessageId(long messageId) throws Exception {
		PlayInfo playInfo = null;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("CMD", 40111);
		parameters.put("MessageId", messageId);

		JSONObject jo = checkValid(Transport.doPost(parameters));
		playInfo = new PlayInfo();
		playInfo.id = messageId;
		playInfo.isCardView = true;
		VideoService.json2PlayInfo(playInfo, jo); // 让VideoService来处理数据

		return playInfo;
	}

	/**
	 * Loads every comment in one page by sending Integer.MAX_VALUE as PageSize. Face, name and
	 * position are the same for every item because they come from the current user, not from the
	 * reply.
	 */
	public PageData getCommentList() {
		PageData mPageData = null;
		try {
			HashMap<String, Object> mParameters = new HashMap<String, Object>();
			mParameters.put("CMD", listComment);
			mParameters.put("PageSize", Integer.MAX_VALUE);
			mParameters.put("PageIndex", 1);

			JSONObject mJsonObject = TransportUpdateUtils.doPost(mParameters);
			JSONArray mJSONArray = mJsonObject.getJSONArray("List");
			mPageData = new PageData();
			// 判断对话框的位置和头像信息
			String userFace = null;
			String userName = "";
			boolean isMoreChildern = false;
			int position = 1;
			UserInfo mUserInfo = UserInfoService.currentUserInfo;
			
			// 60: 家长用户
			if(mUserInfo.getUserType() == 60){
				userFace = mUserInfo.getPhotoUrl();
				userName = mUserInfo.getUsername();
				position = 2;
				isMoreChildern = mUserInfo.getChildrenCount() > 1;
			}
			
			for (int i = 0, length = mJSONArray.length(); i < length; i++) {
				try {
					JSONObject mObject = mJSONArray.getJSONObject(i);
					CommentDialog mCommentDialog = new CommentDialog();
					mCommentDialog.id = String.valueOf(mObject.optLong("MessageId"));
					String receiveName = mObject.optString("ReceiveUserName");
					// With more than one child and a non-empty receiver, the text becomes
					// "ReceiverName : content"; otherwise only the content is used.
					if(isMoreChildern && !TextUtils.isEmpty(receiveName)){
						mCommentDialog.setContent(receiveName +" : "+ mObject.optString("MessageContent"));
					}else{
						mCommentDialog.setContent(mObject.optString("MessageContent"));
					}
					mCommentDialog.setSendTime(mObject.optString("AddTime"));
					mCommentDialog.sendUserFace = userFace;
					mCommentDialog.sendUserName = userName;
					mCommentDialog.position = position;
					mPageData.getList().add(mCommentDialog);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}

			}
		} catch (Exception e) {

			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}

		return mPageData;
	}
	
	/**
	 * Posts a new comment with MessageId 0 to the current child, using receiver id 0 when
	 * CurrentChildren is null. On success it clears the cache entry for listComment, the code that
	 * getCommentList sends.
	 */
	public boolean addComment(String comment) {
		boolean success = false;
		try {
			long childrenId = 0;
			Children mChildren = UserInfoService.CurrentChildren;
			if(mChildren != null){
				childrenId = mChildren.getUserId();
			}
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", 70101);
			parameters.put("MessageContent", comment);
			parameters.put("MessageId", 0);
			parameters.put("ReceiveUserId", childrenId);

			JSONObject jo = checkValid(Transport.doPost(parameters));
			success = isAddSuccess(jo);
			if (success) {
				CacheDataHttp.removeCacheData(listComment);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			handleException(e);
			success = false;
		}
		return success;
	}
	
	/**
	 * Failures here are only printed through Tools.printStackTrace and are not passed to
	 * handleException, so a retry by removeComment3Times stays quiet.
	 */
	private boolean removeComment(long id) {
		boolean success = false;
		try {
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("CMD", 70104);
			parameters.put("MessageId", id);

			JSONObject jo = checkValid(Transport.doPost(parameters));
			success = isAddSuccess(jo);
			if (success) {
				CacheDataHttp.removeCacheData(listComment);
			}
		} catch (Exception e) {
			Tools.printStackTrace(TAG, e);
			success = false;
		}
		return success;
	}
	
	/**
	 * Calls removeComment up to three times, and || stops at the first success. A failure followed
	 * by a success makes two requests and returns true; three failures return false.
	 */
	public boolean removeComment3Times(long id){
		return removeComment(id) || removeComment(id) || removeComment(id);
	}

}
