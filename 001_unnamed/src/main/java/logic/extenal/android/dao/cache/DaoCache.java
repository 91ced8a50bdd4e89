/*
 * Caches contact data for one user in three static maps: phone to account, account to phone, and
 * lookup key to contact id. getInstance stores the content resolver and registers an observer on
 * the contact phone view. Each getter fills all the maps from that view through loadContacts and
 * addData when its own map is empty. getInstance must run before any getter, since loading queries
 * through the resolver it stores.
 */
package logic.extenal.android.dao.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import logic.util.Util;

import unnamed.AppSession;
import unnamed.DaoCacheObserver;

public class DaoCache {
	private static DaoCache instance;

	private static ReentrantLock lock = new ReentrantLock();
	
	private static String userId;

	/**
	 * phone to account
	 */
	private static HashMap phoneToAcc = new HashMap();

	/**
	 * account to phone
	 */
	private static HashMap accToPhone = new HashMap();

	/**
	 * lookup key to contact id
	 */
	private static HashMap lookUpKeyToId = new HashMap();

	private static ContentResolver resolver;
	
	private static ContentObserver observer;

	private DaoCache(String aUserId) {
		userId = aUserId;
	}

	public static DaoCache getInstance(Context aContext, String aUserId) {
		// A different user id wipes the previous user's data and resets instance, so the block
		// below runs again for the new user.
		if(DaoCache.userId != null && !DaoCache.userId.equals(aUserId)){
			clear();
		}
		
		if (instance == null) {
			instance = new DaoCache(aUserId);
			resolver = aContext.getContentResolver();
			// Unregisters an earlier observer so it is not left in place alongside the new one.
			if(observer != null){
				resolver.unregisterContentObserver(observer);
				observer = null;
			}
			observer = new DaoCacheObserver(null);
			resolver.registerContentObserver(Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view"), true, observer);
		}
		return instance;
	}

	private static void loadContacts() {
		// With no id given to getInstance, the account from the session bundle is used; if that is
		// also empty, nothing is loaded and the maps stay empty.
		if(Util.isEmpty(userId)){
			if(AppSession.getUserBundle() != null){
				userId = AppSession.getUserBundle().getString("account");
			}
			if(Util.isEmpty(userId)){
				System.out.println("------------DaoCache user_id is null----------");
				return;
			}
		}
		
		String[] mProjection = { "contact_id", "phone", "lookupkey","ecp_account" };
		String mSelectionClause = "user_id = ? ";
		String[] mSelectionArgs = { userId };
		String aOrderBy = null;
		Uri uri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, mProjection, mSelectionClause, mSelectionArgs, aOrderBy);
			if (cursor != null) {
				int content_id_index = cursor.getColumnIndex("contact_id");
				int phone_index = cursor.getColumnIndex("phone");
				int lookup_key_index = cursor.getColumnIndex("lookupkey");
				int acc_index = cursor.getColumnIndex("ecp_account");
				while (cursor.moveToNext()) {
					int contact_id = cursor.getInt(content_id_index);
					String phone = cursor.getString(phone_index);
					String lookup_key = cursor.getString(lookup_key_index);
					String acc = cursor.getString(acc_index);
					// Rows are merged into the existing maps without clearing them, so refresh()
					// adds or overwrites entries but keeps ones no longer in the view.
					DaoCache.addData(contact_id, phone, lookup_key, acc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void addData(int contactId, String phone, String lookUpKey,
			String account) {
		try{
			lock.lock();
			// Phone and account are stored in both directions only when both are present, and a
			// contact id of 0 or less or an empty lookup key skips the third map. Example: (5,
			// "123", null, "a") fills only the two phone maps.
			if (Util.isNotEmpty(phone) && Util.isNotEmpty(account)) {
				phoneToAcc.put(phone, account);
				accToPhone.put(account, phone);
			}
	
			if ((contactId > 0) && Util.isNotEmpty(lookUpKey)) {
				lookUpKeyToId.put(lookUpKey, contactId);
			}
		}finally {
			lock.unlock();
		}
	}

	public static HashMap getPhoneToAcc() {
		if (phoneToAcc.isEmpty()) {
			loadContacts();
		}
		return phoneToAcc;
	}

	public static HashMap getAccToPhone() {
		if (accToPhone.isEmpty()) {
			loadContacts();
		}
		return accToPhone;
	}

	public static HashMap getLookUpKeyToId() {
		if (lookUpKeyToId.isEmpty()) {
			loadContacts();
		}
		return lookUpKeyToId;
	}

	public static void clear() {
		instance = null;
		userId = null;
		phoneToAcc.clear();
		accToPhone.clear();
		lookUpKeyToId.clear();
		if(observer != null){
			resolver.unregisterContentObserver(observer);
			observer = null;
		}
	}

	public static void refresh() {
		loadContacts();
	}
}
