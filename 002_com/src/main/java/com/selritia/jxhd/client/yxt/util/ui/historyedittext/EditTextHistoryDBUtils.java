/*
 * Stores and reads per-user text-field history rows through a shared DbUtils instance. The string
 * add builds a row from the current user id, tag, text and current time, then hands it to the
 * object add. The object add deletes any row with the same user, tag and text before saving, so
 * re-entering a text replaces its older row. query filters by user id and, when given, tag and
 * text, and returns the newest rows up to a limit. Every method catches its exceptions and logs
 * them under one tag.
 */
package com.selritia.jxhd.client.yxt.util.ui.historyedittext;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.datamodel.sqlite.EditTextHistory;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.DbUtils;
import com.selritia.jxhd.client.yxt.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yxt.util.db.table.KeyValue;

import java.util.ArrayList;
import java.util.Date;

/**
 * EditText历史记录
 * 
 */
public class EditTextHistoryDBUtils {

	private static final DbUtils dbUtils = DbUtils.getInstance();

	/**
	 * 增加
	 */
	public static void add(String tag, String text) {
		try {
			// Nothing is stored when either tag or text is null or empty.
			boolean isEmpty = isEmpty(tag, text);
			if (!isEmpty) {
				EditTextHistory mEditTextHistory = new EditTextHistory();
				// With no signed-in user the id is 0, so all such rows share that id.
				mEditTextHistory.setUserId(getUserId());
				mEditTextHistory.setTag(tag);
				mEditTextHistory.setText(text);
				mEditTextHistory.setAddTime(new Date());
				add(mEditTextHistory);
			}
		} catch (Exception e) {
			log("add", e);
		}
	}

	/**
	 * 查询
	 */
	public static ArrayList<EditTextHistory> query(String tag) {
		// The default limit is the 5 newest rows.
		return query(tag, null, 5);
	}

	/**
	 * 查询
	 */
	public static ArrayList<EditTextHistory> query(String tag, String text) {
		return query(tag, text, 5);
	}

	/**
	 * 查询
	 */
	public static ArrayList<EditTextHistory> query(String tag, int count) {
		return query(tag, null, count);
	}

	/**
	 * 查询
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<EditTextHistory> query(String tag, String text,
			int count) {
		try {
			WhereBuilder where = new WhereBuilder();
			where.append(new KeyValue("userId", getUserId()), "=");

			if (!TextUtils.isEmpty(tag)) {
				where.append(new KeyValue("tag", tag), "=");
			}
			if (!TextUtils.isEmpty(text)) {
				where.append(new KeyValue("text", text), "=");
			}

			// count is appended straight into the SQL suffix; for example, count 5 gives ORDER BY
			// addTime DESC LIMIT 5.
			ArrayList<EditTextHistory> result = (ArrayList<EditTextHistory>) dbUtils.findAll(
					EditTextHistory.class, where, " ORDER BY addTime DESC LIMIT " + count);
			for (EditTextHistory editTextHistory : result) {
				editTextHistory.print();
			}
			return result;
		} catch (Exception e) {
			log("query", e);
		}
		// This is reached only after an exception, so callers must expect null.
		return null;
	}

	/**
	 * 添加
	 */
	public static void add(EditTextHistory mEditTextHistory) {
		try {
			// The matching row is removed first so that the saved row, with its new addTime, is
			// the only one for this user, tag and text.
			remove(mEditTextHistory);// 先删除了
			dbUtils.saveBindingId(mEditTextHistory);
		} catch (Exception e) {
			log("add", e);
		}
	}

	/**
	 * 移去
	 */
	private static void remove(EditTextHistory mEditTextHistory) {
		try {
			WhereBuilder where = new WhereBuilder();
			where.append(new KeyValue("userId", mEditTextHistory
					.getUserId()), "=");
			where.append(new KeyValue("tag", mEditTextHistory.getTag()), "=");
			where.append(new KeyValue("text", mEditTextHistory.getText()), "=");
			dbUtils.delete(EditTextHistory.class, where);
		} catch (Exception e) {
			log("remove", e);
		}
	}
	
	/**
	 * 获取用户标识
	 */
	private static long getUserId() {
		return (UserInfoService.currentUserInfo != null) ? UserInfoService.currentUserInfo.getUserId() : 0L;
	}

	/**
	 * 清空所有数据
	 */
	public static void clean() {
		try {
			// No condition is passed here, unlike remove and query, so this is not limited to the
			// current user.
			dbUtils.delete(EditTextHistory.class, null);
		} catch (Exception e) {
			log("remove", e);
		}
	}

	/**
	 * 是否为空
	 */
	private static boolean isEmpty(String... params) {
		// Returns true at the first null or empty argument, and false when there is none,
		// including when there are no arguments.
		boolean result = false;
		for (String param : params) {
			if (TextUtils.isEmpty(param)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 记录日志
	 */
	private static void log(String msg, Exception exception) {
		Log.e("EditTextHistoryDBUserUtils", msg, exception);
	}
}
