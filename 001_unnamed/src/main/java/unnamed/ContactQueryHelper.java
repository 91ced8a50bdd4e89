/*
 * Looks up contact details such as display name, contact id, whether an account exists and basic
 * info. It runs selection queries through the inherited query against several views of one content
 * provider. Most lookups try the roster view filtered by user id first. They fall back to the
 * local view, matched by a lookup key that PhoneUtil derives from the reversed number. Whether a
 * later hit overrides an earlier one differs per method. The view Uris are static fields filled by
 * the constructor, so an instance must exist before any lookup, and each method closes its own
 * cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 有关联系人查询的帮助类。
 */
public final class ContactQueryHelper extends EcpDao {

	/**
	 * id mapping for mime types.
	 */
	protected static final int phoneMimeTypeId = (Integer) ContactFieldIndex
			.getNameToIndex().get(ContactField.phone.getValue());

	/**
	 * id mapping for mime types.
	 */
	protected static final int ecpInfoMimeTypeId = (Integer) ContactFieldIndex
			.getNameToIndex().get(ContactField.ecp_info.getValue());

	/**
	 * Static, so all instances share these Uris; every constructor call reassigns them to the same
	 * values, and they are null before the first one.
	 */
	private static Uri contactUri;

	private static Uri contactPhoneViewUri;

	private static Uri cloudContactViewUri;

	private static Uri cloudDataUri;

	private static Uri dataUri;

	private static Uri rosterViewUri;

	private static Uri localViewUri;

	/** 联系人表中需要查询的列 */
	private static final String[] contactColumns = {
		"contact_id",
		"phone",
		"lookupkey",
		"showname",
		"weight",
		"weight_status",
		"mimetype",
		"group_mask",
		"remark",
		"ref_ecp",
		"ecp_account",
		"src",
		"net_contact_id"
	};

	/** 通过userId,is_public 联系人类型查找 */
	private static final String userPublicSelection = "user_id = ? and is_public = ? ";

	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public ContactQueryHelper(Context context) {
		super(context);

		// Every Uri is this prefix plus a table or view name, so all queries go to the same
		// provider authority.
		String uriHead = "content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/";

		contactUri = Uri.parse(uriHead + "ecp.contact");

		contactPhoneViewUri = Uri.parse(uriHead + "ecp.contact_phone_view");

		dataUri = Uri.parse(uriHead + "ecp.data");

		rosterViewUri = Uri.parse(uriHead + "ecp.roster_view");

		localViewUri = Uri.parse(uriHead + "ecp.local_view");

		cloudContactViewUri = Uri.parse(uriHead + "ecp.cloud_contact_view");

		cloudDataUri = Uri.parse(uriHead + "ecp.cloud_data");
	}

	/**
	 * get Uri for contact table.
	 * 
	 * @return
	 */
	private static Uri getContactUri() {
		// Returns null if no ContactQueryHelper has been constructed yet.
		return contactUri;
	}

	/**
	 * 去除逗号分隔字符中有先后顺序，但又完全重复的字符。<br>
	 * 比如abc,def,abc,jklm,abc,def是重复的，应该保留其中一个。
	 * 如果没有重复的字符，那么原样返回。否则，返回去除重复之后的字符。
	 * 去除重复的办法：逐个用逗号分隔字符去对比，发现重复的就去除。
	 * <br>
	 * 
	 * @return
	 */
	private static String deduplicateCommaList(String commaList) {
		// Null, empty or comma-free input is returned unchanged. Only strings containing at least
		// one comma reach the split.
		if (Util.isEmpty(commaList) || commaList.indexOf(",") == -1) {
			return commaList;
		}

		// String.split drops trailing empty strings, so "a,b," splits into [a, b].
		String[] groups = commaList.split(",");

		String resultStr = "";

		ArrayList<String> resultGroup = new ArrayList<String>();

		// The first occurrence wins and order is kept. For example, "abc,def,abc,jklm,abc,def"
		// yields "abc,def,jklm". Matching is exact, so " abc" and "abc" are kept as different
		// items.
		for (String g : groups) {
			if (!resultGroup.contains(g)) {
				resultGroup.add(g);
				resultStr += g + ",";
			}
		}

		// Strips the comma appended after the last kept item.
		resultStr = resultStr.substring(0, resultStr.length() - 1);

		return resultStr;
	}

	/**
	 * 通过user_id和易联账号查询联系人显示名称<br>
	 * 先按号码在本地查，再到云端查，云端查到的名称优先。
	 * 
	 * @param userId
	 * @param account
	 * @return 都查不到时返回null
	 */
	public final String getShowName(String userId, String account) {
		// Stays null when neither lookup finds a row.
		String showName = null;

		Cursor localCursor = null;

		try {
			String[] columns = { "showname" };

			String selection = "lookupkey = ? ";

			String[] selectionArgs = { PhoneUtil.getMinMatchKey(PhoneUtil
					.reversePhone(account)) };

			// The local lookup is matched only by the number's lookup key and is not filtered by
			// user id.
			localCursor = query(localViewUri, columns, selection, selectionArgs,
					null);

			// Only the first matching row is read; other rows with the same key are ignored.
			if (localCursor != null && localCursor.getCount() > 0
					&& localCursor.moveToFirst()) {
				int showNameIndex = localCursor
						.getColumnIndex("showname");

				showName = localCursor.getString(showNameIndex);
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so the roster lookup below still runs after a local
			// failure.
			logError(e);
		} finally {
			closeCursor(localCursor);
		}

		// Runs even when the local lookup already found a name. A roster hit overwrites it, so the
		// cloud name takes priority. When the roster has no row, the local name is returned.
		Cursor cloudCursor = null;
		try {
			String[] columns = { "showname" };

			String selection = "user_id = ? and "
					+ "ecp_account = ? ";

			String[] selectionArgs = { userId, account };

			cloudCursor = query(rosterViewUri, columns, selection,
					selectionArgs, null);

			if (cloudCursor != null && cloudCursor.getCount() > 0
					&& cloudCursor.moveToFirst()) {
				int showNameIndex = cloudCursor
						.getColumnIndex("showname");

				showName = cloudCursor.getString(showNameIndex);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cloudCursor);
		}

		return showName;
	}

	/**
	 * 通过联系人ID得到联系人名称
	 * 
	 * @param contactId
	 * @return
	 */
	private String queryContactName(int contactId) {
		// Looks up by the contact table's _id. The result is null when there is no row or the
		// query throws.
		String name = null;

		Cursor cursor = null;

		try {
			String[] columns = { "showname" };

			String selection = "_id = ? ";

			String[] selectionArgs = { String.valueOf(contactId) };

			cursor = query(contactUri, columns, selection, selectionArgs,
					null);

			if (cursor != null && cursor.moveToFirst()) {
				int showNameIndex = cursor
						.getColumnIndex("showname");

				name = cursor.getString(showNameIndex);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return name;
	}

	/**
	 * 通过手机号码得到联系人contact id<br>
	 * 
	 * @param phone
	 * @param userId
	 * @return 找不到返回-1
	 */
	public final int getContactIdByPhone(String phone, String userId) {
		// -1 means not found; it is also returned when the query throws.
		int contactId = -1;

		try {
			String[] columns = { "contact_id" };

			String selection = "user_id = ? and "
					+ "lookupkey = ? ";

			// Filtered by user id and matched on the lookup key, so numbers that reduce to the
			// same key match the same contact.
			String[] selectionArgs = {
					userId,
					PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone)) };

			Cursor cursor = query(contactPhoneViewUri, columns, selection,
					selectionArgs, null);

			if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
				int contactIdIndex = cursor
						.getColumnIndex("contact_id");
				contactId = cursor.getInt(contactIdIndex);
			}

			// The cursor is closed inside the try after reading, not in a finally block.
			closeCursor(cursor);
		} catch (Exception e) {
			logError(e);
		}

		return contactId;
	}

	/**
	 * 通过user_id和易联账号查询联系人contact id<br>
	 * 本类内部调用，数据库查询。先查云端，查不到再按号码查本地。
	 * 
	 * @param userId
	 * @param account
	 * @return 找到返回联系人id，找不到返回-1。
	 */
	private int getContactId(String userId, String account) {
		// Empty user id or account returns -1 without querying.
		if (Util.isEmpty(userId) || Util.isEmpty(account)) {
			return -1;
		}

		int contactId = -1;
		boolean hasFound = false;


		Cursor cloudCursor = null;
		try {
			String[] columns = { "contact_id" };

			// A roster row matches when the account equals either the row's phone lookup key or
			// its ecp_account. This lets one argument serve as a number or as an account.
			String selection = "user_id = ? and ("
					+ "lookupkey = ? or "
					+ "ecp_account = ? )";

			String[] selectionArgs = {
					userId,
					PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(account)),
					account };

			cloudCursor = query(rosterViewUri, columns, selection,
					selectionArgs, null);

			if (cloudCursor != null && cloudCursor.getCount() > 0
					&& cloudCursor.moveToFirst()) {
				// hasFound is set only when a roster row exists. The local fallback therefore runs
				// when there is no row and also when the roster query throws.
				hasFound = true;

				int contactIdIndex = cloudCursor
						.getColumnIndex("contact_id");

				contactId = cloudCursor.getInt(contactIdIndex);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cloudCursor);
		}

		Cursor cursor = null;

		try {
			// The local fallback ignores user id and matches the account only as a phone lookup
			// key.
			if (!hasFound) {
				String[] columns = { "contact_id" };

				String selection = "lookupkey = ? ";

				String[] selectionArgs = { PhoneUtil.getMinMatchKey(PhoneUtil
						.reversePhone(account)) };

				cursor = query(localViewUri, columns, selection, selectionArgs,
						null);

				if (cursor != null && cursor.getCount() > 0
						&& cursor.moveToFirst()) {
					int contactIdIndex = cursor
							.getColumnIndex("contact_id");

					contactId = cursor.getInt(contactIdIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return contactId;
	}

	/**
	 * 判断联系人是否有易联账号<br>
	 * 先查云端，查不到再按号码查本地。
	 * 
	 * @param userId
	 * @param refEcp
	 * @return
	 */
	private Boolean hasEcpAccount(String userId, String refEcp) {
		// Empty inputs give false without any query; the result is a boxed Boolean, never null on
		// the paths shown.
		if (Util.isEmpty(userId) || Util.isEmpty(refEcp)) {
			return false;
		}

		Boolean hasFound = false;

		Cursor cursor = null;

		try {
			String[] projection = { "ecp_account" };

			// Uses the same either-key-or-account match as getContactId.
			String selection = "user_id = ? and ("
					+ "lookupkey = ? or "
					+ "ecp_account = ? )";

			String[] selectionArgs = {
					userId,
					PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(refEcp)),
					refEcp };

			cursor = query(rosterViewUri, projection, selection, selectionArgs,
					null);

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				String ecpAccount = cursor
						.getString(cursor
								.getColumnIndex("ecp_account"));

				// A matching row alone is not enough; its ecp_account must be non-null and
				// non-empty.
				if (ecpAccount != null && ecpAccount.length() > 0) {
					hasFound = true;
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		Cursor cursor2 = null;

		try {
			if (!hasFound) {
				// The local view exposes the account under the column phone_ecpaccount rather than
				// ecp_account.
				String[] projection = { "phone_ecpaccount" };

				String selection = "lookupkey = ? ";

				String[] selectionArgs = { PhoneUtil.getMinMatchKey(PhoneUtil
						.reversePhone(refEcp)) };

				cursor2 = query(localViewUri, projection, selection,
						selectionArgs, null);

				if (cursor2 != null && cursor2.getCount() > 0
						&& cursor2.moveToFirst()) {
					String ecpAccount = cursor2
							.getString(cursor2
									.getColumnIndex("phone_ecpaccount"));

					if (ecpAccount != null && ecpAccount.length() > 0) {
						hasFound = true;
					}
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor2);
		}

		return hasFound;
	}

	/**
	 * 通过user_id和易联账号查询联系人contact id<br>
	 * 云端查不到时按号码查本地。
	 * 
	 * @param userId
	 * @param refEcp
	 * @return 找不到返回-1
	 */
	public final int getContactIdByAccount(String userId, String refEcp) {
		// Unlike getContactId, the roster is matched on ecp_account only, not on the lookup key,
		// and empty inputs are not rejected up front.
		int contactId = -1;
		boolean hasFound = false;

		Cursor cloudCursor = null;
		try {
			String[] columns = { "contact_id" };

			String selection = "user_id = ? and "
					+ "ecp_account = ? ";

			String[] selectionArgs = { userId, refEcp };

			cloudCursor = query(rosterViewUri, columns, selection,
					selectionArgs, null);

			if (null != cloudCursor && cloudCursor.getCount() > 0
					&& cloudCursor.moveToFirst()) {
				hasFound = true;

				int contactIdIndex = cloudCursor
						.getColumnIndex("contact_id");

				contactId = cloudCursor.getInt(contactIdIndex);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cloudCursor);
		}

		Cursor cursor = null;

		try {
			// The local fallback is matched by the lookup key derived from refEcp, so refEcp is
			// treated as a phone number here.
			if (!hasFound) {
				String[] columns = { "contact_id" };

				String selection = "lookupkey = ? ";

				String[] selectionArgs = { PhoneUtil.getMinMatchKey(PhoneUtil
						.reversePhone(refEcp)) };

				cursor = query(localViewUri, columns, selection, selectionArgs,
						null);

				if (null != cursor && cursor.getCount() > 0
						&& cursor.moveToFirst()) {
					int contactIdIndex = cursor
							.getColumnIndex("contact_id");

					contactId = cursor.getInt(contactIdIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return contactId;
	}

	/**
	 * 判断是否存在data4为该号码、ref_ecp为1的手机号或易联信息数据
	 * 
	 * @param phone
	 * @return
	 */
	private boolean hasRefEcpData(String phone) {
		// Returns false when no row matches or the query throws.
		Cursor cursor = null;

		boolean ret = false;
		try {
			String[] columns = { "ref_ecp" };

			String selection = "(mimetype = ? or "
					+ "mimetype = ? ) and "
					+ "data4 = ? and "
					+ "ref_ecp = ? ";

			// The mime type ids are converted to strings because selection arguments are strings.
			// A row counts if it is of either the phone or ecp info type, its data4 equals phone
			// exactly with no lookup key, and its ref_ecp is "1".
			String[] selectionArgs = {
					String.valueOf(phoneMimeTypeId),
					String.valueOf(ecpInfoMimeTypeId),
					phone,
					"1" };

			cursor = query(dataUri, columns, selection, selectionArgs, null);

			// Only the row count matters; no column is read.
			if (cursor != null && cursor.getCount() > 0) {
				ret = true;
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return ret;
	}

	/**
	 * 获取联系人信息
	 * 
	 * @param userId
	 * @param refEcp
	 *            手机号，非空时优先于易联账号作为查询条件
	 * @param ecpAccount
	 * @return
	 */
	private MenuItem2 getContactInfo(String userId, String refEcp,
			String ecpAccount) {
		MenuItem2 item = null;

		// Returns null when both identifiers are empty, without querying.
		if (Util.isEmpty(refEcp) && Util.isEmpty(ecpAccount)) {
			return item;
		}

		Cursor cloudCursor = null;

		try {
			String[] columns = { "contact_id",
					"phone", "showname",
					"ecp_account" };

			String[] selectionArgs = null;

			String selection = "user_id = ? and ";

			// Matches on ecp_account only when refEcp is empty.
			if (Util.isNotEmpty(ecpAccount) && Util.isEmpty(refEcp)) {
				selection += "ecp_account =?";

				selectionArgs = new String[2];

				selectionArgs[0] = userId;

				selectionArgs[1] = ecpAccount;
			}

			// When refEcp is non-empty, this replaces any earlier argument array, so the phone
			// always wins. For example, refEcp "x" with ecpAccount "y" queries phone = "x".
			if (Util.isNotEmpty(refEcp)) {
				selection += "phone =?";

				selectionArgs = new String[2];

				selectionArgs[0] = userId;

				selectionArgs[1] = refEcp;
			}

			cloudCursor = query(contactPhoneViewUri, columns, selection,
					selectionArgs, null);

			if (cloudCursor != null) {
				int contactIdIndex = cloudCursor
						.getColumnIndex("contact_id");

				int phoneIndex = cloudCursor
						.getColumnIndex("phone");

				int showNameIndex = cloudCursor
						.getColumnIndex("showname");

				int ecpAccountIndex = cloudCursor
						.getColumnIndex("ecp_account");

				if (cloudCursor.moveToFirst()) {
					item = new MenuItem2();

					// MenuItem2 is used as a holder: kind gets contact_id, title the phone, url
					// the display name and icon the ecp account.
					item.kind = cloudCursor.getInt(contactIdIndex);

					item.title = cloudCursor.getString(phoneIndex);

					item.url = cloudCursor.getString(showNameIndex);

					item.icon = cloudCursor
							.getString(ecpAccountIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cloudCursor);
		}

		return item;
	}

	/**
	 * 通过user_id和易联账号查询公共联系人的contact id，找不到返回-1
	 */
	private int getPublicContactId(String userId, String refEcp) {
		// Only rows flagged as public match.
		Cursor cloudCursor = null;
		try {
			String[] columns = { "contact_id" };

			String selection = "user_id = ? and "
					+ "ecp_account = ? and  "
					+ "is_public = '1' ";

			String[] selectionArgs = { userId, refEcp };

			cloudCursor = query(contactPhoneViewUri, columns, selection,
					selectionArgs, null);

			if (cloudCursor != null && cloudCursor.moveToFirst()) {

				// Column 0 is contact_id, the only projected column. Returning here still runs the
				// finally block, which closes the cursor.
				return cloudCursor.getInt(0);
			}
		} catch (Exception e) {
			// Errors are printed rather than logged through logError, and the method returns -1.
			e.printStackTrace();
		} finally {
			closeCursor(cloudCursor);
		}
		return -1;
	}
}
