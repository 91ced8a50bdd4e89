/*
 * Reads and writes a per-user settings row through a content provider, keyed by the user_id
 * column. insertSetting and updateSetting build the same ContentValues from a UserSettings object,
 * copying only fields that pass the emptiness checks, then hand them to the inherited insert or
 * update. querySetting does the reverse, mapping one cursor row back onto a new UserSettings. All
 * three use the static contentUri, which the constructor assigns, so a DAO must be constructed
 * before any of these calls. Failures are logged and reported as false or null rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

/**
 * 系统设置表
 *
 */
public final class SystemSettingDao extends EcpDao {
	/**
	 * Static, so every instance shares it; each constructor call reassigns the same provider URI
	 * for the system table.
	 */
	private static Uri contentUri;

	public SystemSettingDao(Context _context) {
		super(_context);
		contentUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.system");
	}

	/**
	 * 往系统设置表插入系统设置
	 */
	public final boolean insertSetting(UserSettings settings) {
		// Returns false without touching the provider when settings is null or has no userId,
		// since the row is identified by that id.
		boolean result = false;
		if(settings == null || Util.isEmpty(settings.userId)){
			return result;
		}
		try {
			ContentValues initialValues = new ContentValues();
			if (Util.isNotEmpty(settings.userId)) {
				initialValues.put("user_id", settings.userId);
			}
			if (Util.isNotEmpty(settings.currentNum)) {
				initialValues.put("current_num", settings.currentNum);
			}
			// Unlike the other fields, userName is written whenever it is non-null, so an empty
			// string is stored into last_image; querySetting reads the same column back into
			// userName.
			if (settings.userName != null) {
				initialValues.put("last_image", settings.userName);
			}
			if (Util.isNotEmpty(settings.flagSound)) {
				initialValues.put("flag_sound", settings.flagSound);
			}
			if (Util.isNotEmpty(settings.flagVibrate)) {
				initialValues.put("flag_vibrate", settings.flagVibrate);
			}
			if (Util.isNotEmpty(settings.deskMsgPopSwitch)) {
				initialValues.put("desk_msg_pop_switch", settings.deskMsgPopSwitch);
			}
			if (Util.isNotEmpty(settings.addInviteContent)) {
				initialValues.put("is_add_invite_content", settings.addInviteContent);
			}
			if (Util.isNotEmpty(settings.receiverLocalMsg)) {
				initialValues.put("receiver_local_msg", settings.receiverLocalMsg);
			}
			if (Util.isNotEmpty(settings.receiverEcpMsg)) {
				initialValues.put("receiver_ecp_msg", settings.receiverEcpMsg);
			}
			if (Util.isNotEmpty(settings.smspushAllow)) {
				initialValues.put("smspush_allow", settings.smspushAllow);
			}
			if (Util.isNotEmpty(settings.defaultSendSmsSwitchEcp)) {
				initialValues.put("default_send_sms_with_ecp", settings.defaultSendSmsSwitchEcp);
			}
			if (Util.isNotEmpty(settings.ecpFlag)) {
				initialValues.put(SystemColumns.searchMeCode, settings.ecpFlag);
			}
			if (Util.isNotEmpty(settings.extraInfo)) {
				initialValues.put(SystemColumns.recommCode, settings.extraInfo);
			}
			// Fields skipped above are left out of the values, so the provider decides their
			// stored value on insert.
			Uri returnUri = insert(contentUri, initialValues);
			AppLog.logTagTwo("插入系统设置后的URI=" + returnUri);
			// True means only that insert did not throw; the returned URI is logged, not checked.
			result = true;
		} catch (Exception _e) {
			logError(_e);
			result = false;
		}
		return result;
	}

	/**
	 * 修改系统设置
	 */
	public final boolean updateSetting(UserSettings settings) {
		boolean result = false;
		if(settings == null || Util.isEmpty(settings.userId)){
			return result;
		}
		try {
			// Same field mapping as insertSetting; keys left out are not touched by update, so a
			// partly filled UserSettings changes only the columns it carries.
			ContentValues initialValues = new ContentValues();
			if (Util.isNotEmpty(settings.userId)) {
				initialValues.put("user_id", settings.userId);
			}
			if (Util.isNotEmpty(settings.currentNum)) {
				initialValues.put("current_num", settings.currentNum);
			}
			if (settings.userName != null) {
				initialValues.put("last_image", settings.userName);
			}
			if (Util.isNotEmpty(settings.flagSound)) {
				initialValues.put("flag_sound", settings.flagSound);
			}
			if (Util.isNotEmpty(settings.flagVibrate)) {
				initialValues.put("flag_vibrate", settings.flagVibrate);
			}
			if (Util.isNotEmpty(settings.deskMsgPopSwitch)) {
				initialValues.put("desk_msg_pop_switch", settings.deskMsgPopSwitch);
			}
			if (Util.isNotEmpty(settings.addInviteContent)) {
				initialValues.put("is_add_invite_content", settings.addInviteContent);
			}
			if (Util.isNotEmpty(settings.receiverLocalMsg)) {
				initialValues.put("receiver_local_msg", settings.receiverLocalMsg);
			}
			if (Util.isNotEmpty(settings.receiverEcpMsg)) {
				initialValues.put("receiver_ecp_msg", settings.receiverEcpMsg);
			}
			if (Util.isNotEmpty(settings.smspushAllow)) {
				initialValues.put("smspush_allow", settings.smspushAllow);
			}
			if (Util.isNotEmpty(settings.defaultSendSmsSwitchEcp)) {
				initialValues.put("default_send_sms_with_ecp", settings.defaultSendSmsSwitchEcp);
			}
			if (Util.isNotEmpty(settings.ecpFlag)) {
				initialValues.put(SystemColumns.searchMeCode, settings.ecpFlag);
			}
			if (Util.isNotEmpty(settings.extraInfo)) {
				initialValues.put(SystemColumns.recommCode, settings.extraInfo);
			}
			// 设置要更新的行
			String where = "user_id = ? ";
			String[] selectionArgs = new String[] { String.valueOf(settings.userId) };
			// The row count returned by update is not inspected, so result is true whenever no
			// exception occurs, including when no row has this user_id.
			update(contentUri, initialValues, where, selectionArgs);
			result = true;
		} catch (Exception _e) {
			logError(_e);
			result = false;
		}
		return result;
	}

	/**
	 * 查询系统设置
	 */
	public final UserSettings querySetting(String uid) {
		// An empty uid returns null before querying, the same value returned when no row matches
		// or an exception is caught.
		if(Util.isEmpty(uid)){
			return null;
		}
		UserSettings settings = null;
		Cursor cursor = null;
		try {
			String selection = "( user_id = ?  ) ";
			String[] selectionArgs = { uid };
			cursor = query(contentUri, null, selection, selectionArgs, null);
			if (cursor != null) {
				// Column indexes are looked up once, before moving the cursor, and reused for the
				// row.
				int cl_currentnum = cursor.getColumnIndex("current_num");
				int cl_username = cursor.getColumnIndex("last_image");
				int cl_flagsound = cursor.getColumnIndex("flag_sound");
				int cl_flagvibrate = cursor.getColumnIndex("flag_vibrate");
				int cl_deskmsgpopswitch = cursor.getColumnIndex("desk_msg_pop_switch");
				int cl_addinvitecontent = cursor.getColumnIndex("is_add_invite_content");
				int cl_receiverlocalmsg = cursor.getColumnIndex("receiver_local_msg");
				int cl_receiverecpmsg = cursor.getColumnIndex("receiver_ecp_msg");
				int cl_smspushallow = cursor.getColumnIndex("smspush_allow");
				int cl_defaultsendsmsswitchecp = cursor.getColumnIndex("default_send_sms_with_ecp");
				int cl_searchmecode = cursor.getColumnIndex(SystemColumns.searchMeCode);
				int cl_recommcode =	cursor.getColumnIndex(SystemColumns.recommCode);
				// Only the first matching row is read; userId is taken from the argument rather
				// than from the cursor.
				if (cursor.moveToFirst()) {
					settings = new UserSettings();
					settings.userId = uid;
					settings.currentNum = cursor.getString(cl_currentnum);
					settings.userName = cursor.getString(cl_username);
					// The flag columns are read as integers and turned back into strings, e.g. a
					// stored 1 comes back as "1", so these fields come back as numeric text.
					settings.flagSound = String.valueOf(cursor.getInt(cl_flagsound));
					settings.flagVibrate = String.valueOf(cursor.getInt(cl_flagvibrate));
					settings.deskMsgPopSwitch = String.valueOf(cursor.getInt(cl_deskmsgpopswitch));
					settings.addInviteContent = String.valueOf(cursor.getInt(cl_addinvitecontent));
					settings.receiverLocalMsg = String.valueOf(cursor.getInt(cl_receiverlocalmsg));
					settings.receiverEcpMsg = String.valueOf(cursor.getInt(cl_receiverecpmsg));
					settings.smspushAllow = String.valueOf(cursor.getInt(cl_smspushallow));
					settings.defaultSendSmsSwitchEcp = String.valueOf(cursor.getInt(cl_defaultsendsmsswitchecp));
					settings.ecpFlag = String.valueOf(cursor.getInt(cl_searchmecode));
					settings.extraInfo = String.valueOf(cursor.getInt(cl_recommcode));
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			// Runs on every path, including after a caught exception, so the cursor is released
			// before returning.
			closeCursor(cursor);
		}
		return settings;
	}
}
