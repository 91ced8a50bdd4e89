/*
 * Reads and writes rows of a user table through the content URI held in the static userUri, using
 * the query, insert, update and delete calls inherited from EcpDao. Lookups select rows by
 * user_id, or, for the last-login readers, by is_passwd and is_inited both equal to YesNo.Y with
 * the newest login_time first. Each reader opens a Cursor, copies columns into a User, a list or a
 * single String, and closes the cursor in a finally block. Each writer builds ContentValues from
 * only the fields that pass its checks and updates the row matching user_id. Most methods catch
 * exceptions and report null, an empty list or false instead of throwing, and a UserDao must be
 * constructed first because that is where userUri is set.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class UserDao extends EcpDao {

	/**
	 * Shared by all instances and set only in the constructor, so it holds null until the first
	 * UserDao is built; each later construction writes the same value again.
	 */
	public static Uri userUri;

	public UserDao(Context context) {
		super(context);
		userUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.user");
	}

	/**
	 * Returns the most recently logged-in user whose password-saved and initialized flags are both
	 * Y, or null when no row matches or the read fails. Only the eleven listed columns are read,
	 * so fields such as status, mobile or login_time keep their User defaults; getUser returns the
	 * full record.
	 */
	public final User getLastLoginUser() {

		Cursor cursor = null;
		User user = null;
		try {
			String[] columns = new String[] {
				"user_id", "passwd", "ecp_number",
				"realname",  "nickname",
				"key", "remark",  "imsi",
				"bind_phone", "img_blob", "permission"
			};
			// Both placeholders take YesNo.Y, so a user whose is_passwd or is_inited is N is never
			// chosen.
			String selection = "is_passwd" + " = ? and "
							+ "is_inited" + " = ? ";
			String[] selectionArgs = new String[] {
				YesNo.Y.getValue(), YesNo.Y.getValue()
			};
			// The row limit travels inside the sort-order argument: login_time descending puts the
			// newest login first and "limit 1 offset 0" keeps only that row, so login times 100
			// and 200 yield the row with 200.
			cursor = query(userUri, columns, selection, selectionArgs,"login_time desc limit 1 offset 0");// 倒序，最后一条
			if(cursor != null) {
				// Indexes are looked up once, before the cursor moves; a column missing from the
				// result gives -1, and reading it then throws, which the catch logs.
				int userIdIndex = cursor.getColumnIndex("user_id");
				int userPwdIndex = cursor.getColumnIndex("passwd");
				int ecpNumberIndex = cursor.getColumnIndex("ecp_number");
				int realnameIndex = cursor.getColumnIndex("realname");
				int nicknameIndex = cursor.getColumnIndex("nickname");
				int keyIndex = cursor.getColumnIndex("key");
				int imsiIndex = cursor.getColumnIndex("imsi");
				
				int bindPhoneIndex=cursor.getColumnIndex("bind_phone");
				int imgIndex=cursor.getColumnIndex("img_blob");
				int permissionIndex=cursor.getColumnIndex("permission");
				int remarkIndex=cursor.getColumnIndex("remark");
				
				// moveToFirst returns false on an empty result, leaving user null.
				if (cursor.moveToFirst()) {
					user = new User();
					user.user_id = cursor.getString(userIdIndex);
					user.passwd = cursor.getString(userPwdIndex);
					user.ecp_number = cursor.getString(ecpNumberIndex);
					user.realname = cursor.getString(realnameIndex);
					user.nickname = cursor.getString(nicknameIndex);
					user.key = cursor.getString(keyIndex);
					user.imsi = cursor.getString(imsiIndex);
					
					user.bind_phone=cursor.getString(bindPhoneIndex);
					// The image column is read as raw bytes with getBlob, not as text.
					user.img_blob=cursor.getBlob(imgIndex);
					user.permission=cursor.getString(permissionIndex);
					user.remark=cursor.getString(remarkIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			// Runs after success and failure alike, so the cursor is handed back even when a
			// column read throws; cursor is still null here if query itself failed.
			closeCursor(cursor);
		}

		// If an exception is thrown after the User is created, the partly filled object is
		// returned rather than null.
		return user;
	}

	/**
	 * Returns the nickname of the first row whose user_id equals userId, or null when nothing
	 * matches or the query fails.
	 */
	private String getNickname(String userId) {
		String nickName = null;
		Cursor cursor = null;
		try {
			String[] columns = new String[] {
				"nickname",
			};
			String selection = "user_id" + " = ?";
			String[] selectionArgs = new String[] {
				userId
			};
			// No sort order is given, so if several rows share a user_id the value comes from
			// whichever row the result lists first.
			cursor = query(userUri, columns, selection, selectionArgs, null);
			if(cursor != null) {
				int nicknameIndex = cursor.getColumnIndex("nickname");
				if (cursor.moveToFirst()) {
					nickName = cursor.getString(nicknameIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return nickName;
	}

	/**
	 * Uses the same selection and ordering as getLastLoginUser but projects only user_id, for
	 * callers that need just the id.
	 */
	public final String getLastLoginUserId() {
		String userId = null;

		Cursor cursor = null;
		try {
			String[] columns = new String[] {
					"user_id"
			};
			String selection = "is_passwd" + " = ? and " + "is_inited" + " = ? ";
			String[] selectionArgs = new String[] {
					YesNo.Y.getValue(), YesNo.Y.getValue()
			};
			cursor = query(userUri, columns, selection, selectionArgs,"login_time" + " desc limit 1 offset 0");
			if(cursor != null) {
				int userIdIndex = cursor.getColumnIndex("user_id");
				if (cursor.moveToFirst()) {
					userId = cursor.getString(userIdIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return userId;
	}

	/**
	 * Returns every row with is_passwd and is_inited both Y as User objects in a raw ArrayList.
	 * The list is empty, never null, when nothing matches, and an error partway through returns
	 * the users collected so far.
	 */
	private ArrayList getUserList() {
		ArrayList userList = new ArrayList();

		Cursor cursor = null;
		try {
			String[] columns = new String[] {
					"user_id", "passwd", "ecp_number",
					"realname", "nickname", "key",
					"imsi", "img_blob"
			};
			String selection = "is_passwd" + " = ? and " + "is_inited" + " = ? ";
			String[] selectionArgs = new String[] {
				YesNo.Y.getValue(), YesNo.Y.getValue()
			};
			// No limit here, unlike the last-login queries, so all qualifying users come back in
			// descending login_time order.
			cursor = query(userUri, columns, selection, selectionArgs,"login_time" + " desc ");
			
			if(cursor != null) {
				int userIdIndex = cursor.getColumnIndex("user_id");
				int userPwdIndex = cursor.getColumnIndex("passwd");
				int ecpNumberIndex = cursor.getColumnIndex("ecp_number");
				int realnameIndex = cursor.getColumnIndex("realname");
				int nicknameIndex = cursor.getColumnIndex("nickname");
				int keyIndex = cursor.getColumnIndex("key");
				int imsiIndex = cursor.getColumnIndex("imsi");
				int userImageIndex = cursor.getColumnIndex("img_blob");

				// A fresh cursor sits before the first row, so moveToNext both starts and advances
				// the walk, and it returns false at once on an empty result.
				while (cursor.moveToNext()) {
					User user = new User();
					user.user_id = cursor.getString(userIdIndex);
					user.passwd = cursor.getString(userPwdIndex);
					user.ecp_number = cursor.getString(ecpNumberIndex);
					user.realname = cursor.getString(realnameIndex);
					user.nickname = cursor.getString(nicknameIndex);
					user.key = cursor.getString(keyIndex);
					user.imsi = cursor.getString(imsiIndex);
					user.img_blob=cursor.getBlob(userImageIndex);
					userList.add(user);
				}
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return userList;
	}

	/**
	 * Copies the draft's thumbnail bytes and thumbnail path onto the user's row. A null thumbnail
	 * or a path that fails Util.isNotEmpty is left out, so the stored value for that column is
	 * kept.
	 */
	public final boolean updateUserImage(String mUserId, MediaDraft draft) {
		try {
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] {
				mUserId
			};
			ContentValues values = new ContentValues();
			 byte[] headImaegBt=draft.thumbnail;
			 if(headImaegBt!=null){
				 values.put("img_blob", headImaegBt);
			 }
			String path=draft.thumbPath;
			if( Util.isNotEmpty(path)){
				values.put("img_path", path);
			}
			// When neither value is present no update is issued, yet the method still returns
			// true; false comes only from an exception, such as a null draft.
			if(values.size() > 0) {
				update(userUri, values, selection, selectionArgs);
			}
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * Loads the full row for userId by passing a null projection, which requests all columns, and
	 * maps each column into the matching User field. Returns null when no row matches or the query
	 * fails.
	 */
	public final User getUser(String userId) {
		AppLog.logTagTwo("getUser"+userId);
		User user = null;

		Cursor cursor = null;
		try {
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[]{
				userId
			};
			cursor = query(userUri, null, selection, selectionArgs, null);

			if (cursor != null) {
				if (cursor.moveToFirst()){
					user = new User();
					// Each field looks up its own column index. A name absent from the table
					// yields -1, the read throws, and the catch logs it while the partly filled
					// user is still returned.
					user.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
					user.passwd = cursor.getString(cursor.getColumnIndex("passwd"));
					user.is_passwd = cursor.getString(cursor.getColumnIndex("is_passwd"));
					user.status = cursor.getString(cursor.getColumnIndex("status"));
					user.is_sound = cursor.getString(cursor.getColumnIndex("is_sound"));
					user.is_vibrator = cursor.getString(cursor.getColumnIndex("is_vibrator"));
					user.ecp_number = cursor.getString(cursor.getColumnIndex("ecp_number"));
					user.bind_phone = cursor.getString(cursor.getColumnIndex("bind_phone"));
					user.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					user.second_mobile = cursor.getString(cursor.getColumnIndex("second_mobile"));
					user.officevpn = cursor.getString(cursor.getColumnIndex("officevpn"));
					user.mobilevpn = cursor.getString(cursor.getColumnIndex("mobilevpn"));
					user.realname = cursor.getString(cursor.getColumnIndex("realname"));
					user.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
					user.img_blob = cursor.getBlob(cursor.getColumnIndex("img_blob"));
					user.img_path = cursor.getString(cursor.getColumnIndex("img_path"));
					user.sex = cursor.getString(cursor.getColumnIndex("sex"));
					user.email = cursor.getString(cursor.getColumnIndex("email"));
					user.remark = cursor.getString(cursor.getColumnIndex("remark"));
					user.sms_sign = cursor.getString(cursor.getColumnIndex("sms_sign"));// 短信签名
					user.is_inited = cursor.getString(cursor.getColumnIndex("is_inited"));
					user.syn_roster = cursor.getString(cursor.getColumnIndex("syn_roster"));
					user.syn_pab = cursor.getString(cursor.getColumnIndex("syn_pab"));
					user.syn_eba = cursor.getString(cursor.getColumnIndex("syn_eba"));
					user.syn_mobile = cursor.getString(cursor.getColumnIndex("syn_mobile"));
					user.key = cursor.getString(cursor.getColumnIndex("key"));
					user.imsi = cursor.getString(cursor.getColumnIndex("imsi"));
					user.permission = cursor.getString(cursor.getColumnIndex("permission"));
					// The stored business code text is turned back into an ErrorCode through
					// ErrorCode.fromCode; insertUser stores it through getCode.
					user.businessStatus = ErrorCode.fromCode(cursor.getString(cursor
							.getColumnIndex("businesscode")));
					user.CallPhoneType = cursor.getString(cursor.getColumnIndex("callphone_type"));
					user.sendSMSType = cursor.getString(cursor.getColumnIndex("sendsms_type"));
					// login_time is read as a long, matching the millisecond value that insertUser
					// writes.
					user.login_time = cursor.getLong(cursor.getColumnIndex("login_time"));
				}
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return user;
	}

	/**
	 * Inserts a new row built from user and returns true once insert returns without throwing. A
	 * user whose user_id or passwd is reported empty by Util.isEmpty is refused with false before
	 * any work. Every other field is added only when non-empty, and flag fields only when equal to
	 * Y or N (M or F for sex), so invalid values are dropped rather than stored.
	 */
	public final boolean insertUser(User user) {
		try {
			if (Util.isEmpty(user.user_id) || Util.isEmpty(user.passwd)) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("user_id", user.user_id);
			if (Util.isNotEmpty(user.passwd))
				values.put("passwd", user.passwd);
			if (!Util.isEmpty(user.is_passwd)
					&& (user.is_passwd.equals(YesNo.Y.getValue()) || user.is_passwd.equals(YesNo.N.getValue())))
				values.put("is_passwd", user.is_passwd);// Y/N
			if (!Util.isEmpty(user.status))
				values.put("status", user.status);
			if (!Util.isEmpty(user.is_sound)
					&& (user.is_sound.equals(YesNo.Y.getValue()) || user.is_sound.equals(YesNo.N.getValue())))
				values.put("is_sound", user.is_sound);// Y/N
			if (!Util.isEmpty(user.is_vibrator)
					&& (user.is_vibrator.equals(YesNo.Y.getValue()) || user.is_vibrator.equals(YesNo.N.getValue())))
				values.put("is_vibrator", user.is_vibrator);// Y/N
			if (!Util.isEmpty(user.ecp_number))
				values.put("ecp_number", user.ecp_number);
			if (!Util.isEmpty(user.bind_phone))
				values.put("bind_phone", user.bind_phone);
			if (!Util.isEmpty(user.mobile))
				values.put("mobile", user.mobile);
			if (!Util.isEmpty(user.second_mobile))
				values.put("second_mobile", user.second_mobile);
			if (!Util.isEmpty(user.officevpn))
				values.put("officevpn", user.officevpn);
			if (!Util.isEmpty(user.mobilevpn))
				values.put("mobilevpn", user.mobilevpn);
			if (!Util.isEmpty(user.realname))
				values.put("realname", user.realname);
			if (!Util.isEmpty(user.nickname))
				values.put("nickname", user.nickname);
			if (Util.isNotEmpty(user.img_path))
				values.put("img_path", user.img_path);
			// Only M and F are accepted here, while updateUserInfo also accepts Gender.O, so an O
			// value is dropped on insert but can be stored by a later update.
			if (!Util.isEmpty(user.sex) && (user.sex.equals(Gender.M.getValue()) || user.sex.equals(Gender.F.getValue())))
				values.put("sex", user.sex);// M/F
			if (!Util.isEmpty(user.email))
				values.put("email", user.email);
			if (!Util.isEmpty(user.remark))
				values.put("remark", user.remark);
			if (!Util.isEmpty(user.sms_sign))
				values.put("sms_sign", user.sms_sign);// 短信签名
			if (!Util.isEmpty(user.key))
				values.put("key", user.key);
			// 默认Y
			if (!Util.isEmpty(user.is_inited)
					&& (user.is_inited.equals(YesNo.Y.getValue()) || user.is_inited.equals(YesNo.N.getValue())))
				values.put("is_inited", user.is_inited);
			else values.put("is_inited", YesNo.Y.getValue());

			// 同步
			if (!Util.isEmpty(user.syn_roster)
					&& (user.syn_roster.equals(YesNo.Y.getValue()) || user.syn_roster.equals(YesNo.N.getValue())))
				values.put("syn_roster", user.syn_roster);
			if (!Util.isEmpty(user.syn_pab)
					&& (user.syn_pab.equals(YesNo.Y.getValue()) || user.syn_pab.equals(YesNo.N.getValue())))
				values.put("syn_pab", user.syn_pab);
			if (!Util.isEmpty(user.syn_eba)
					&& (user.syn_eba.equals(YesNo.Y.getValue()) || user.syn_eba.equals(YesNo.N.getValue())))
				values.put("syn_eba", user.syn_eba);
			if (!Util.isEmpty(user.syn_mobile)
					&& (user.syn_mobile.equals(YesNo.Y.getValue()) || user.syn_mobile.equals(YesNo.N.getValue())))
				values.put("syn_mobile", user.syn_mobile);

			if (!Util.isEmpty(user.imsi))
				values.put("imsi", user.imsi);
			if (!Util.isEmpty(user.permission))
				values.put("permission", user.permission);
			// A null businessStatus makes getCode throw, which the catch turns into false; an
			// empty code is stored as the code of ErrorCode.UNKNOWN instead.
			if (!Util.isEmpty(user.businessStatus.getCode()))
				values.put("businesscode", user.businessStatus.getCode());
			else values.put("businesscode",  ErrorCode.UNKNOWN.getCode());
			
			
			if (!Util.isEmpty(user.sendSMSType))
				values.put("sendsms_type", user.sendSMSType);
			if (!Util.isEmpty(user.CallPhoneType))
				values.put("callphone_type", user.CallPhoneType);
			
			// A non-positive login_time is replaced by the current time in milliseconds, so 0
			// becomes new Date().getTime() and the new row ranks as the latest login for
			// getLastLoginUser.
			if(user.login_time > 0) {
				values.put("login_time", user.login_time);
			} else {
				values.put("login_time", (new Date()).getTime());
			}

			// Whatever insert returns is ignored; success is judged only by the absence of an
			// exception.
			insert(userUri, values);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * Updates the row for user_id. Login-related fields (password, flags, imsi, key, bind_phone,
	 * login_time) are written only when present and valid. When update_portrait is true the
	 * profile fields are written too, each passed through Util.NullToString except status, so
	 * absent profile values overwrite the stored ones instead of being skipped.
	 */
	public final boolean updateUser2(String user_id, User user, boolean update_portrait) {
		AppLog.logTagTwo("updateUser() " + user);
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}

			ContentValues values = new ContentValues();
			String selection = "user_id"+ " = ? ";
			String[] selectionArgs = new String[] {
				user_id
			};

			if (Util.isNotEmpty(user.passwd))
				values.put("passwd", user.passwd);
			if (!Util.isEmpty(user.is_passwd) 
				&& (user.is_passwd.equals(YesNo.Y.getValue()) 
					|| user.is_passwd.equals(YesNo.N.getValue())))
				values.put("is_passwd", user.is_passwd);// Y/N
			if (!Util.isEmpty(user.is_inited) 
				&& (user.is_inited.equals(YesNo.Y.getValue()) 
					|| user.is_inited.equals(YesNo.N.getValue())))
				values.put("is_inited", user.is_inited);
			if (!Util.isEmpty(user.imsi))
				values.put("imsi", user.imsi);
			if(!Util.isEmpty(user.key))
				values.put("key", user.key);
			
			if(!Util.isEmpty(user.bind_phone))
			  values.put("bind_phone", user.bind_phone);
			  

			// Unlike insertUser, a non-positive login_time is not replaced here, so the stored
			// time stays as it was.
			if(user.login_time > 0) {
				values.put("login_time", user.login_time);
			}

			if (update_portrait) {
				// status is passed without NullToString, so a null status is written as a null
				// value.
				values.put("status", user.status);
				values.put("ecp_number", Util.NullToString(user.ecp_number));
				values.put("mobile", Util.NullToString(user.mobile));// 设置默认值
				values.put("second_mobile", Util.NullToString(user.second_mobile));// 设置默认值
				values.put("officevpn", Util.NullToString(user.officevpn));// 设置默认值
				values.put("mobilevpn", Util.NullToString(user.mobilevpn));// 设置默认值
				values.put("realname", Util.NullToString(user.realname));
				values.put("nickname", Util.NullToString(user.nickname));
				values.put("img_path", Util.NullToString(user.img_path));
				values.put("sex", Util.NullToString(user.sex));
				values.put("email", Util.NullToString(user.email));
				values.put("remark", Util.NullToString(user.remark));
				values.put("sms_sign", Util.NullToString(user.sms_sign));// 短信签名
			}

			update(userUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * Writes each editable profile field that is non-null. An empty string counts as present and
	 * is stored, which lets a caller clear a field, whereas null leaves it unchanged.
	 */
	public final boolean updateUserInfo(String user_id, User user) {
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}
			ContentValues values = new ContentValues();
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };
			if (user.realname != null) {
				values.put("realname", user.realname);
			}
			if (user.nickname != null) {
				values.put("nickname", user.nickname);
			}
			if (user.remark != null) {
				values.put("remark", user.remark);
			}
			if (user.mobile != null) {
				values.put("mobile", user.mobile);
			}
			if (user.second_mobile != null) {
				values.put("second_mobile", user.second_mobile);
			}
			if (user.email != null) {
				values.put("email", user.email);
			}
			
			// sex must equal the M, F or O value to be stored; any other value, including empty,
			// is ignored.
			if (user.sex != null && (user.sex.equals(Gender.M.getValue())
							|| user.sex.equals(Gender.F.getValue())
							|| user.sex.equals(Gender.O.getValue()))) {
				values.put("sex", user.sex);
			}
			// update is called even when values ended up empty.
			update(userUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * Replaces the stored password for user_id with the result of Util.NullToString(passwd); only
	 * an empty user_id or an exception gives false.
	 */
	public final boolean updatePassword(String user_id, String passwd) {
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}

			ContentValues values = new ContentValues();
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };

			values.put("passwd", Util.NullToString(passwd));
			update(userUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * Follows the same pattern as updatePassword: refused only for an empty user_id, otherwise the
	 * value from Util.NullToString(permission) is stored.
	 */
	public final boolean updatePermission(String user_id, String permission) {
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}

			ContentValues values = new ContentValues();
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };

			values.put("permission", Util.NullToString(permission));
			update(userUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}


	/**
	 * Reads city_code for userId and returns null when no row matches or the query fails.
	 */
	public final String getCityCode(String userId) {
		String cityCode = null;
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "city_code" };
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { userId };
			cursor = query(userUri, columns, selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cityCode = cursor.getString(cursor
							.getColumnIndex("city_code"));
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return cityCode;
	}

	/**
	 * Unlike the public updaters, this has no try/catch, so an exception from update reaches the
	 * caller; an empty userId returns without writing.
	 */
	private void updateCityCode(String userId, String cityCode) {
		if (Util.isEmpty(userId)) {
			return;
		}

		ContentValues values = new ContentValues();
		String selection = "user_id" + " = ? ";
		String[] selectionArgs = new String[] { userId };

		values.put("city_code", cityCode);
		update(userUri, values, selection, selectionArgs);
	}

	/**
	 * Reads one column by name. column serves both as the projection and to find the index, so it
	 * must name a real column, or the read fails, is logged, and null is returned.
	 */
	public final String getUserColumn(String userId, String column) {
		String result = null;
		Cursor cursor = null;
		try {
			String[] columns = new String[] { column };
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { userId };
			cursor = query(userUri, columns, selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(column));
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	/**
	 * Writes only the four sync flags, each only when it is Y or N, and returns true even when
	 * none qualified and update ran with no values.
	 */
	public final boolean updateSynFlags(String user_id, User user) {
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}
			ContentValues values = new ContentValues();
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };

			// 同步
			if (!Util.isEmpty(user.syn_roster)
					&& (user.syn_roster.equals(YesNo.Y.getValue()) || user.syn_roster
							.equals(YesNo.N.getValue())))
				values.put("syn_roster", user.syn_roster);
			if (!Util.isEmpty(user.syn_pab)
					&& (user.syn_pab.equals(YesNo.Y.getValue()) || user.syn_pab
							.equals(YesNo.N.getValue())))
				values.put("syn_pab", user.syn_pab);
			if (!Util.isEmpty(user.syn_eba)
					&& (user.syn_eba.equals(YesNo.Y.getValue()) || user.syn_eba
							.equals(YesNo.N.getValue())))
				values.put("syn_eba", user.syn_eba);
			if (!Util.isEmpty(user.syn_mobile)
					&& (user.syn_mobile.equals(YesNo.Y.getValue()) || user.syn_mobile
							.equals(YesNo.N.getValue())))
				values.put("syn_mobile", user.syn_mobile);

			update(userUri, values, selection, selectionArgs);
		} catch (Exception e) {
			logError(e);
			return false;
		}
		return true;
	}

	/**
	 * Stores businessCode only when non-empty. Exceptions here are swallowed without logError, so
	 * a failure shows only as false.
	 */
	public final boolean updateBusinessCode(String user_id, String businessCode) {
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}
			ContentValues values = new ContentValues();
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };
			if (!Util.isEmpty(businessCode)) {
				values.put("businesscode", businessCode);
			}
			update(userUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reads sms_sign for user_id and returns null when no row matches or the query fails.
	 */
	public final String getSmsSign(String user_id) {
		String smsSign = null;
		Cursor cursor = null;
		try {
			String[] columns = new String[] {"sms_sign" };
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };
			cursor = query(userUri, columns, selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					smsSign = cursor.getString(cursor.getColumnIndex("sms_sign"));
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return smsSign;
	}

	/**
	 * An empty bindPhone leaves the stored number untouched, whereas updateSmsSettings writes an
	 * empty string to clear it. Exceptions return false without logging.
	 */
	public final boolean updateBindPhone(String user_id, String bindPhone) {
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}
			ContentValues values = new ContentValues();
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };
			if (!Util.isEmpty(bindPhone)) {
				values.put("bind_phone", bindPhone);
			}
			update(userUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An empty bind_phone or sms_sign is written as an empty string and so clears the stored
	 * value, while an empty sendSMSType or CallPhoneType leaves its column unchanged. Exceptions
	 * return false without logging.
	 */
	private boolean updateSmsSettings(String user_id, User user) {
		try {
			if (Util.isEmpty(user_id)) {
				return false;
			}
			ContentValues values = new ContentValues();
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] { user_id };
			if (!Util.isEmpty(user.bind_phone))
				values.put("bind_phone", user.bind_phone);
			else values.put("bind_phone", "");
			
			if (!Util.isEmpty(user.sms_sign)) {
				values.put("sms_sign", user.sms_sign);
			}else {
                values.put("sms_sign", "");
            }
			if (!Util.isEmpty(user.sendSMSType)) {
				values.put("sendsms_type", user.sendSMSType);
			}
			if (!Util.isEmpty(user.CallPhoneType)) {
				values.put("callphone_type", user.CallPhoneType);
			}
			update(userUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes rows matching user_id; true means delete returned without throwing, not that a row
	 * existed.
	 */
	private boolean deleteUser(String user_id) {
		try {
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] {
				user_id
			};
			delete(userUri, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * Stores skinPackageName in the skin column with no emptiness check and no try/catch, so an
	 * exception from update reaches the caller.
	 */
	private void updateSkin(String userId, String skinPackageName) {
		ContentValues values = new ContentValues();
		String selection = "user_id" + " = ? ";
		String[] selectionArgs = new String[] {
			userId
		};

		values.put("skin", skinPackageName);
		update(userUri, values, selection, selectionArgs);
	}

	/**
	 * Only one column is projected, so index 0 is the skin column; returns null when no row
	 * matches or the query fails.
	 */
	private String getSkin(String userId) {
		String skinPackageName = null;
		Cursor cursor = null;
		try {
			String[] columns = new String[] {
				"skin"
			};
			String selection = "user_id" + " = ? ";
			String[] selectionArgs = new String[] {
				userId
			};
			cursor = query(userUri, columns, selection, selectionArgs, null);

			if(cursor != null) {
				if (cursor.moveToFirst()) {
					skinPackageName = cursor.getString(0);
				}
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return skinPackageName;
	}
}
