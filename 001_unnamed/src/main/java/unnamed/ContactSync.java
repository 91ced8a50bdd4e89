/*
 * Copies the device's contacts into a provider's contact and data tables for one user id. Each
 * device contact is linked to a public contact row, and data rows are attached to it by phone
 * min-match key. syncContacts runs the steps in a fixed order. It reads the existing links,
 * indexes the provider's rows by min-match key into phoneToContactId and contactNames, and unlinks
 * contacts that left the device. It then refreshes or links the contacts still present, inserts
 * rows for the rest, and finally splits or recreates contacts whose records were moved or left
 * unclaimed. The steps share four cache fields, which clearCaches empties and nulls at the end.
 * buildContactPack turns a flat list of phone entries into the per-contact pack that syncContacts
 * takes.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.SparseArray;
import android.util.SparseIntArray;

import base.tina.core.log.LogPrinter;
import base.tina.external.io.IoUtil;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.base.TContactPack;
import com.pelnelor.tina.android.plugin.contacts.base.TContactProfile;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonePack;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneProfile;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import logic.util.Util;

/**
 * Each syncContacts call builds its caches at the start and clears them at the end, so the four
 * cache fields carry nothing from one call to the next.
 */
public final class ContactSync extends EcpContactProvider {

	public final static int MIMETYPE_ORGANIZATION = 2;
	public final static int MIMETYPE_NOTE = 3;
	public final static int MIMETYPE_NAME = 5;
	public final static int MIMETYPE_PHONE = 2;
	public final static int MIMETYPE_EMAIL = 3;
	public final static int MIMETYPE_ADDRESS = 5;
	public final static int MIMETYPE_EXTRA = 8;
	public final static int MIMETYPE_GROUP = 13;

	/**
	 * Read from RawContacts; column 0 (contact_id) becomes the key of the version map in
	 * updateExistingContacts.
	 */
	public final static String[] PROJECTION_RAW_CONTACT = { "contact_id", "version" };

	/**
	 * A null selection and null arguments make the raw-contact query return every row.
	 */
	public final static String SELECTION_NONE = null;

	public final static String[] SELECTION_ARGS_NONE = null;

	String TAG2 = "CONTACT";
	/**
	 * Min-match key to public contact id, built from rows of type ecpInfoMimeId with data9 = 0; a
	 * later row with the same key overwrites an earlier one.
	 */
	private HashMap phoneToContactId;
	/**
	 * Public contact id to the comma-joined min-match keys it held when the index was built, e.g.
	 * 12 -> "a,b"; used to find leftover keys and to split stale contacts.
	 */
	private SparseArray contactNames;
	/**
	 * Public contact ids that lost their device link or had records moved to another contact;
	 * applyPendingChanges drains it, and clearCaches sets it to null, so syncContacts creates it
	 * again.
	 */
	private Set staleContactIds = new HashSet<Integer>(7);
	/**
	 * Keys that no device phone claims any more, stored under increasing keys 0, 1, 2 and so on;
	 * insertNewContacts removes keys it claims, and applyPendingChanges gives each remaining key
	 * its own contact.
	 */
	private SparseArray orphanNames;
	/**
	 * Static, so every construction overwrites it for all instances.
	 */
	private static Uri LOCAL_VIEW_URI2;
	private final GroupDao2 rosterGroups;

	public ContactSync(Context context) {
		super(context);
		rosterGroups = new GroupDao2(context);
		LOCAL_VIEW_URI2 = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.local_view");
	}

	// 本地联系人id -> (公开id << 8 | 记录的本地版本)
	private SparseIntArray getPublicIds(String userId) {

		// Rows with local_contact_id 0 are unlinked and left out. The result is null when the
		// cursor is null or empty, and callers treat that as no links. Only the low 8 bits of the
		// version survive packing: _id 37 with version 260 gives 37 << 8 | 4 = 9476, which unpacks
		// as 9476 >>> 8 = 37 and 9476 & 0xFF = 4.
		Cursor cursor = query(contactUri, new String[] { "_id", "local_contact_id", "local_contact_version" }, "user_id=? AND local_contact_id>?", new String[] { userId, "0" }, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					SparseIntArray ids = new SparseIntArray();
					while (cursor.moveToNext()) {
						ids.put(cursor.getInt(1), (cursor.getInt(0) << 8) | (cursor.getInt(2) & 0xFF));
					}
					return ids;
				}
				return null;
			} finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Empties and nulls all four caches; syncContacts calls it last and creates each cache it
	 * needs again at its start.
	 */
	private void clearCaches() {
		if (phoneToContactId != null)
			phoneToContactId.clear();
		phoneToContactId = null;
		if (contactNames != null)
			contactNames.clear();
		contactNames = null;
		if (staleContactIds != null)
			staleContactIds.clear();
		staleContactIds = null;
		if (orphanNames != null)
			orphanNames.clear();
		orphanNames = null;
	}

	private void loadEcpIndex(String userId) {

		if (phoneToContactId == null)
			phoneToContactId = new HashMap(8);
		if (contactNames == null) {
			contactNames = new SparseArray(7);
		}
		// Rows come sorted by contact_id, so all keys of one contact arrive together and can be
		// joined into one string.
		Cursor cursor = query(dataUri, new String[] { "contact_id", "data4", "data7" }, "mimetype=? AND user_id=? and data9 = ? ", new String[] { String.valueOf(ecpInfoMimeId), userId, "0" }, "contact_id ASC");

		String joinedKeys = null;
		if (cursor != null) {
			try {
				int lastContactId = 0;
				while (cursor.moveToNext()) {
					String minMatchKey = cursor.getString(1);
					int contactId = cursor.getInt(0);
					phoneToContactId.put(minMatchKey, contactId);
					// A row with the same contact as the one before extends the joined string, and
					// every row rewrites that contact's entry, so the last write holds all of its
					// keys.
					if (lastContactId == contactId) {
						joinedKeys = joinedKeys + "," + minMatchKey;
					} else {
						lastContactId = contactId;
						joinedKeys = minMatchKey;
					}
					contactNames.put(lastContactId, joinedKeys);
				}
			} finally {
				cursor.close();
			}
		}
	}

	private void removeStaleContacts(SparseIntArray publicIds, SparseIntArray localIds, String userId) throws RemoteException, OperationApplicationException {

		// With no existing links there is nothing to unlink.
		if ((publicIds == null) || (publicIds.size() == 0))
			return;
		ArrayList operations = new ArrayList(8);
		int count = publicIds.size();
		// All operations collect into one batch, which is applied once the index passes the end.
		for (int j = 0;; j++) {
			if (j >= count) {
				if (!operations.isEmpty()) {
					resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
					operations.clear();
				}
				return;
			}
			int rawContactId = publicIds.keyAt(j);
			int publicId = publicIds.valueAt(j) >>> 8;
			// syncContacts stores -1 for every raw id in the pack, so 0 here means the device
			// contact is gone; a null localIds (empty pack) unlinks every entry.
			int mapped = localIds == null ? 0 : localIds.get(rawContactId, 0);
			if (mapped != 0) {
				continue;
			}
			// Deletes only the rows this side wrote (ref_local 1).
			operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND ref_local=?", new String[] { String.valueOf(publicId), "1" }).build());
			// If roster_count is above 0, the contact row stays but loses its device link and
			// name; the delete that follows matches only roster_count 0, so at most one of the two
			// affects the row.
			operations.add(ContentProviderOperation.newUpdate(contactUri)
					.withSelection("user_id=? AND _id=? AND roster_count>?", new String[] { userId, String.valueOf(publicId), "0" })
					// 清除公开通讯录id
					.withValue("local_contact_id", 0)
					// 清除公开通讯录姓名
					.withValue("showname", null).withValue("local_contact_version", 1).build());
			operations.add(ContentProviderOperation.newDelete(contactUri).withSelection("user_id=? and _id=? AND roster_count=?", new String[] { userId, String.valueOf(publicId), "0" }).build());
			// Queued for splitting in applyPendingChanges; zeroing the entry clears the link for
			// later readers of publicIds.
			staleContactIds.add(publicId);
			publicIds.put(rawContactId, 0);
		}
	}

	private void updateExistingContacts(TContactPack contactPack, SparseIntArray publicIds, SparseIntArray localIds, String userId) throws RemoteException, OperationApplicationException {

		if ((contactPack == null) || (contactPack.profiles.isEmpty()))
			return;
		ArrayList operations = new ArrayList(8);

		// Sorted by _id, so when several raw contacts share a contact_id, the version of the last
		// one is kept.
		Cursor rawCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, PROJECTION_RAW_CONTACT, SELECTION_NONE, SELECTION_ARGS_NONE, "_id ASC");
		SparseIntArray rawVersions = new SparseIntArray(contactPack.getCount());
		if (rawCursor != null) {
			try {
				while (rawCursor.moveToNext()) {
					rawVersions.put(rawCursor.getInt(0), rawCursor.getInt(1));
				}
			} finally {
				rawCursor.close();
			}
		}
		// Fetched once; its kind and update time go into every group row written below.
		ContactGroup2 rosterGroup = rosterGroups.queryGroup(userId, ContactGroup2.groupIdMobile);

		Iterator profileIterator = contactPack.profiles.iterator();

		while (profileIterator.hasNext()) {

			TContactProfile profile = (TContactProfile) profileIterator.next();
			int rawContactID = profile.getContactID();
			// A missing id yields version 0; the value stays on the profile because
			// insertNewContacts writes it for profiles not handled here.
			int version = (profile.local_raw_version = rawVersions.get(rawContactID));
			// 右移8位得到公开id, 低8位是记录的本地版本
			int packedId = publicIds == null ? 0 : publicIds.get(rawContactID, 0);
			int publicId = packedId >>> 8;
			int storedVersion = packedId & 0xFF;
			// An already linked contact leaves the pack here, so insertNewContacts will not create
			// a second public contact for it.
			if (publicId > 0) {
				profileIterator.remove();
				localIds.put(rawContactID, publicId);
				// When the raw version is greater than the stored one, every row this side wrote
				// for the contact is deleted and rewritten from the profile.
				if (version > storedVersion) {
					operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_local=?", new String[] { String.valueOf(publicId), String.valueOf(phoneMimeId), "1" }).build());
					operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_ecp=? AND ref_local=?", new String[] { String.valueOf(publicId), String.valueOf(nameMimeId), "0", "1" }).build());
					// 删除旧的头像
					operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_ecp=? AND ref_local=?", new String[] { String.valueOf(publicId), String.valueOf(photoMimeId), "0", "1" }).build());
					// 删除建立的群组关系
					operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_ecp=? AND ref_local=?", new String[] { String.valueOf(publicId), String.valueOf(groupMimeId), "0", "1" }).build());

					operations.add(ContentProviderOperation.newInsert(dataUri)
							.withValue("contact_id", publicId)
							.withValue("mimetype", nameMimeId)
							.withValue("user_id", userId)
							.withValue("data4", null)
							.withValue("data2", null)
							.withValue("data3", null)
							.withValue("data1", null)
							.withValue("data5", null)
							.withValue("data0", profile.displayName)
							.withValue("ref_local", true)
							.build());
					operations.add(ContentProviderOperation.newInsert(dataUri)
							.withValue("contact_id", publicId)
							.withValue("mimetype", photoMimeId)
							.withValue("user_id", userId)
							.withValue("data2", profile.photo_id)
							.withValue("ref_local", true)
							.build());

					// Stores the current raw version so the next run rewrites this contact only
					// after it changes again.
					operations.add(ContentProviderOperation.newUpdate(contactUri)
							.withSelection("user_id=? AND _id=?", new String[] { userId, String.valueOf(publicId) })
							// 设置公开通讯录的名字
							.withValue("showname", profile.displayName)
							.withValue("local_contact_version", version)
							.build());
					// 该联系人在公开通讯录中剩下的号码
					String remainingKeys = (String) contactNames.get(publicId);
					String[][] phones = profile.phones;
					int m = phones.length;
					for (int n = 0; n < m; n++) {
						String[] phone = phones[n];
						String reversed;
						// The key is taken from the reversed number; data3 holds the reversed form
						// and data4 the key, which every key-based selection here matches on.
						String minMatchKey = PhoneUtil.getMinMatchKey(reversed = PhoneUtil.reversePhone(phone[0]));
						ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri)
								.withValue("mimetype", phoneMimeId)
								.withValue("contact_id", publicId)
								.withValue("user_id", userId)
								.withValue("data0", phone[0])
								.withValue("data1", phone[1])
								.withValue("data2", phone[2])
								.withValue("data3", reversed)
								.withValue("data4", minMatchKey)
								.withValue("data6", false)
								.withValue("ref_local", true)
								.withValue("data8", new Date().getTime());
						// Each key the profile still has is cut out of the list, so what remains
						// are keys this public contact held that no current phone has.
						if (remainingKeys != null) {
							remainingKeys = IoUtil.replace(minMatchKey, "", remainingKeys);
						}
						Integer ecpContactId = (Integer) phoneToContactId.get(minMatchKey);
						if (ecpContactId != null) {
							int otherId = ecpContactId.intValue();
							// The number belongs to another public contact: that contact's
							// ecp-typed rows for this key move here, and the other contact is
							// queued for splitting.
							if (otherId != publicId) {
								operations.add(ContentProviderOperation
										.newUpdate(dataUri)
										.withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)",
												new String[] { minMatchKey, userId, String.valueOf(ecpPhoneMimeId),
														String.valueOf(ecpInfoMimeId), String.valueOf(ecpAddressesMimeId),
														String.valueOf(ecpEmailMimeId), String.valueOf(ecpGroupMimeId),
														String.valueOf(ecpSexMimeId), String.valueOf(ecpPhotoMimeId) })
										.withValue("contact_id", publicId)
										.build());
								staleContactIds.add(otherId);
							}
							// Marks the phone row as also backed by a row from the index.
							builder.withValue("ref_ecp", true);
						}
						operations.add(builder.build());
						// One group row is written per phone, with the phone's key in data4.
						operations.add(ContentProviderOperation.newInsert(dataUri)
								.withValue("mimetype", groupMimeId)
								.withValue("contact_id", publicId)
								.withValue("user_id", userId)
								.withValue("ref_local", true)
								.withValue("data0", String.valueOf(rosterGroup.groupKind))
								.withValue("data2", rosterGroup.updateTime)
								.withValue("data4", minMatchKey)
								.build());
					}
					// Leftover keys go to orphanNames, each under one more than the last key
					// there: an empty array gives 0, then 1, and so on.
					if (remainingKeys != null) {
						for (String key : IoUtil.splitString(remainingKeys, ",", 0)) {
							if ((key == null) || ("".equals(key))) {
								continue;
							}
							if (orphanNames == null) {
								orphanNames = new SparseArray(7);
							}
							int last = orphanNames.size() - 1;
							orphanNames.append(last < 0 ? 0 : orphanNames.keyAt(last) + 1, key);
						}
					}
				}
				profile.dispose();
			} else {
				// Not linked yet: the profile takes the public contact of its first phone found in
				// the index, and stays in the pack for insertNewContacts if none is found.
				boolean matched = false;
				String[][] phones = profile.phones;
				int m = phones.length;
				for (int n = 0; n < m; n++) {
					String[] phone = phones[n];
					String reversed;
					String minMatchKey = PhoneUtil.getMinMatchKey(reversed = PhoneUtil.reversePhone(phone[0]));
					if (phoneToContactId.containsKey(minMatchKey)) {
						int ecpContactId = (Integer) phoneToContactId.get(minMatchKey);
						// Only the first match removes the profile, since a second Iterator.remove
						// on the same element throws IllegalStateException.
						if (!matched) {
							matched = true;
							profileIterator.remove();
						}
						// Example with phones A (not indexed), B (indexed under 12) and C (indexed
						// under 15). A is skipped, B links the profile to 12 and restarts. The
						// second pass writes A, writes B with ref_ecp, moves C's rows from 15 to
						// 12 and queues 15 for splitting.
						if (publicId == 0) {
							publicId = ecpContactId;
							// Links the indexed public contact to this device contact and records
							// its version and name.
							operations.add(ContentProviderOperation.newUpdate(contactUri).withSelection("user_id = ? and _id=?", new String[] { userId, String.valueOf(publicId) }).withValue("local_contact_id", rawContactID).withValue("local_contact_version", version).withValue("showname", profile.displayName).build());
							operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", nameMimeId).withValue("contact_id", publicId).withValue("user_id", userId).withValue("data0", profile.displayName).withValue("ref_local", true).build());
							operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", groupMimeId).withValue("contact_id", publicId).withValue("user_id", userId).withValue("data0", rosterGroup.groupKind).withValue("data2", rosterGroup.updateTime).withValue("data4", minMatchKey).withValue("ref_local", true).build());

							// Only a positive photo id gets a photo row.
							if (profile.photo_id > 0) {
								operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", photoMimeId).withValue("contact_id", publicId).withValue("user_id", userId).withValue("data2", profile.photo_id).withValue("ref_local", true).build());
							}

							// 将私人和公开的id对应起来
							localIds.put(rawContactID, publicId);
							// Goes back to the first number so that numbers before this match are
							// written as well; this number is written on that second pass.
							n = -1;
							continue;
						}
						// A later number indexed under a different public contact has its rows
						// moved here, as in the refresh path.
						if ((ecpContactId != publicId) && (publicId != 0)) {
							operations.add(
									ContentProviderOperation.newUpdate(dataUri).withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)", new String[] { minMatchKey, userId, String.valueOf(ecpPhoneMimeId), String.valueOf(ecpInfoMimeId), String.valueOf(ecpAddressesMimeId), String.valueOf(ecpEmailMimeId), String.valueOf(ecpGroupMimeId), String.valueOf(ecpSexMimeId), String.valueOf(ecpPhotoMimeId) }).withValue("contact_id", publicId).build());
							staleContactIds.add(ecpContactId);
						}
						// Indexed numbers are written with ref_ecp set.
						operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneMimeId).withValue("contact_id", publicId).withValue("user_id", userId).withValue("data0", phone[0]).withValue("data1", phone[1]).withValue("data2", phone[2]).withValue("data3", reversed).withValue("data4", minMatchKey).withValue("data6", false).withValue("ref_local", true).withValue("ref_ecp", true).withValue("data8", new Date().getTime()).build());
						operations.add(
								ContentProviderOperation
								.newInsert(dataUri)
								.withValue("mimetype", groupMimeId)
								.withValue("contact_id", publicId)
								.withValue("user_id", userId)
								.withValue("data0", rosterGroup.groupKind)
								.withValue("data2", rosterGroup.updateTime)
								.withValue("data4", minMatchKey)
								.withValue("ref_local", true)
								.build());
					} else {
						// Numbers without a public match are written only once the profile has a
						// public id. Numbers before the first match are written after the loop restarts.
						if (publicId <= 0) {
							continue;
						}
						operations
								.add(ContentProviderOperation
										.newInsert(dataUri)
										.withValue("mimetype", phoneMimeId)
										.withValue("contact_id", publicId)
										.withValue("user_id", userId)
										.withValue("data0", phone[0])
										.withValue("data1", phone[1])
										.withValue("data2", phone[2])
										.withValue("data3", reversed)
										.withValue("data4", minMatchKey)
										.withValue("data6", false)
										.withValue("ref_local", true)
										.withValue("data8", new Date().getTime())
										.build());
						operations
								.add(ContentProviderOperation
										.newInsert(dataUri)
										.withValue("mimetype", groupMimeId)
										.withValue("contact_id", publicId)
										.withValue("user_id", userId)
										.withValue("data0",
												rosterGroup.groupKind)
										.withValue("data2",
												rosterGroup.updateTime)
										.withValue("data4", minMatchKey)
										.withValue("ref_local", true)
										.build());
					}
				}
				// Unmatched profiles are left whole in the pack for insertNewContacts.
				if (matched) {
					profile.dispose();
				}
			}
			// The batch is flushed at 200 or more operations, checked after each whole profile, so
			// one profile's operations never split across batches.
			if (operations.size() >= 200) {
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
				operations.clear();
			}
		}

		if (!operations.isEmpty()) {
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
		}
		return;
	}

	// 插入剩下的联系人，已经对应上公开通讯录的在前面被过滤了。
	private void insertNewContacts(TContactPack contactPack, SparseIntArray localIds, String userId) throws RemoteException, OperationApplicationException {

		// Only profiles that updateExistingContacts neither linked nor matched are still in the
		// pack.
		if ((contactPack == null) || (contactPack.profiles.isEmpty()))
			return;
		// localIds is required because each new id is recorded in it.
		if (localIds == null) {
			throw new NullPointerException();
		}
		ArrayList<ContentProviderOperation> operations = new ArrayList(8);
		ContactGroup2 rosterGroup = rosterGroups.queryGroup(userId, ContactGroup2.groupIdMobile);
		// The first batch holds one contact row per profile, so result i belongs to profile i in
		// iteration order.
		for (TContactProfile phoneProfile : (Collection<TContactProfile>) (Collection) contactPack.profiles) {
			operations.add(ContentProviderOperation.newInsert(contactUri)
					.withValue("user_id", userId)
					.withValue("showname", phoneProfile.displayName)
					.withValue("local_contact_id", phoneProfile.getContactID())
					.withValue("local_contact_version", phoneProfile.local_raw_version)
					.build());
		}
		// Applied at once, without the 200 cap, because the new ids are needed before any data row
		// can point at them.
		ContentProviderResult[] results = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
		operations.clear();
		// Without results no data rows are written.
		if ((results == null) || (results.length == 0)) {
			return;
		}

		int i = 0;
		for (TContactProfile profile : (Collection<TContactProfile>) (Collection) contactPack.profiles) {
			// 新插入的公开通讯录id
			int contactId = Integer.valueOf(results[(i++)].uri.getLastPathSegment()).intValue();
			operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", nameMimeId).withValue("contact_id", contactId).withValue("user_id", userId).withValue("data0", profile.displayName).withValue("ref_local", true).build());
			if (profile.photo_id > 0) {
				operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", photoMimeId).withValue("contact_id", contactId).withValue("user_id", userId).withValue("data2", profile.photo_id).withValue("ref_local", true).build());
			}
			String reversed = null;
			String[][] phones = profile.phones;
			int j = phones.length;
			for (int k = 0; k < j; k++) {
				String[] phone = phones[k];
				String minMatchKey = PhoneUtil.getMinMatchKey(reversed = PhoneUtil.reversePhone(phone[0]));
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneMimeId).withValue("contact_id", contactId).withValue("user_id", userId).withValue("data0", phone[0]).withValue("data1", phone[1]).withValue("data2", phone[2]).withValue("data3", reversed).withValue("data4", minMatchKey).withValue("data6", false).withValue("ref_local", true).withValue("data8", new Date().getTime());
				// The number matches an indexed row: its key is taken off orphanNames so
				// applyPendingChanges does not give it a separate contact, and its ecp-typed rows
				// move to the new contact.
				if (phoneToContactId.containsKey(minMatchKey)) {
					if (orphanNames != null) {
						int index = -1;
						// Linear search; only the first entry holding this key is removed.
						for (int o = 0; o < orphanNames.size(); o++) {
							if (minMatchKey.equals(orphanNames.valueAt(o))) {
								index = o;
								break;
							}
						}
						if (index >= 0)
							orphanNames.remove(orphanNames.keyAt(index));
					}
					builder.withValue("ref_ecp", true);
					operations.add(builder.build());
					// 把公开通讯录里同号码的数据关联到新联系人
					operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)", new String[] { minMatchKey, userId, String.valueOf(ecpPhoneMimeId), String.valueOf(ecpInfoMimeId), String.valueOf(ecpAddressesMimeId), String.valueOf(ecpEmailMimeId), String.valueOf(ecpGroupMimeId), String.valueOf(ecpSexMimeId), String.valueOf(ecpPhotoMimeId) }).withValue("contact_id", contactId).build());
				} else {
					operations.add(builder.build());
				}
				operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", groupMimeId).withValue("contact_id", contactId).withValue("ref_local", true).withValue("user_id", userId).withValue("data0", String.valueOf(rosterGroup.groupKind)).withValue("data2", rosterGroup.updateTime).withValue("data4", minMatchKey).build());
			}
			localIds.put(profile.getContactID(), contactId);
			// Same per-profile flush at 200 operations as in updateExistingContacts.
			if (operations.size() >= 200) {
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
				operations.clear();
			}
		}
		if (!operations.isEmpty()) {
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
		}
	}

	// 拆分被合并掉的公开联系人，再把没有对应的号码插成新联系人
	private void applyPendingChanges(String userId) throws RemoteException, OperationApplicationException {

		// Each stale contact is split by key: every key it held when indexed gets a new contact
		// row, and its data rows with that key move there.
		if ((staleContactIds != null) && (!staleContactIds.isEmpty())) {
			ArrayList operations = new ArrayList(8);
			Iterator iterator = staleContactIds.iterator();
			while (iterator.hasNext()) {
				int contactId = ((Integer) iterator.next()).intValue();
				String keys = (String) contactNames.get(contactId);
				// A contact with no indexed keys has nothing to split.
				if (keys == null) {
					iterator.remove();
				} else {
					for (String key : IoUtil.splitString(keys, ",", 0)) {
						try {
							if ("".equals(key)) {
								continue;
							}
							// This query only logs the current roster_count; it does not affect
							// what happens next.
							Cursor cursor = resolver.query(contactUri, new String[] { "roster_count" }, "_id=? AND roster_count>?", new String[] { String.valueOf(contactId), "1" }, null);
							if (cursor != null) {
								try {
									if (cursor.moveToNext()) {
										LogPrinter.d(this.TAG2, "ContactID :" + contactId + " Roster_Count:" + cursor.getInt(0));
									}
								} finally {
									cursor.close();
								}
							}
							// The assertion fails the batch unless exactly one row with this id
							// still has roster_count above 1. applyBatch then throws
							// OperationApplicationException, and the catch stops splitting this
							// contact's remaining keys.
							operations.add(ContentProviderOperation.newAssertQuery(contactUri).withSelection("_id=? AND roster_count>?", new String[] { String.valueOf(contactId), "1" }).withExpectedCount(1).build());

							// 插回新的
							operations.add(ContentProviderOperation.newInsert(contactUri).withValue("showname", null).withValue("user_id", userId).build());

							// Back reference 1 takes the id produced by the insert at index 1 of
							// this batch; only rows still under the stale contact with this key
							// match.
							operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("contact_id=? AND data4=?", new String[] { String.valueOf(contactId), key }).withValueBackReference("contact_id", 1).build());

							ContentProviderResult[] results = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
							LogPrinter.d(this.TAG2, "拆分生效 D:" + contactId);
							for (ContentProviderResult result : results)
								LogPrinter.d(this.TAG2, result.toString());
						} catch (OperationApplicationException e) {
							break;
						} finally {
							// Cleared after every key, on success or failure, so each key runs as
							// its own batch.
							operations.clear();
						}
					}
					// The contact leaves the set whether splitting finished or stopped early.
					iterator.remove();
				}
			}

			if (!operations.isEmpty()) {
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
				operations.clear();
			}
		}
		// Drops public contacts that have neither a device link nor a roster count.
		delete(contactUri, "local_contact_id=? AND roster_count=?", new String[] { "0", "0" });

		if ((orphanNames != null) && (orphanNames.size() > 0)) {
			ArrayList operations = new ArrayList(8);
			int i = orphanNames.size();
			// Each orphan key gets its own new contact in a separate batch; back reference 0 is
			// the id of that batch's insert.
			for (int j = 0; j < i; j++) {
				String key = (String) orphanNames.valueAt(j);
				operations.add(ContentProviderOperation.newInsert(contactUri).withValue("showname", null).withValue("user_id", userId).build());
				operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)",
						new String[] { key, userId, String.valueOf(ecpPhoneMimeId), String.valueOf(ecpInfoMimeId),
								String.valueOf(ecpAddressesMimeId), String.valueOf(ecpEmailMimeId),
								String.valueOf(ecpGroupMimeId), String.valueOf(ecpSexMimeId), String.valueOf(ecpPhotoMimeId) })
						.withValueBackReference("contact_id", 0).build());
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
				operations.clear();
			}
		}
		return;
	}

	public final void syncContacts(TContactPack contactPack, KernelService kernelService, String userId) throws RemoteException, OperationApplicationException {

		// Links are read before anything changes, because removeStaleContacts and
		// updateExistingContacts both depend on them.
		SparseIntArray publicIds = getPublicIds(userId);

		if (phoneToContactId == null)
			phoneToContactId = new HashMap(8);
		if (contactNames == null) {
			contactNames = new SparseArray(7);
		}
		// clearCaches nulls this set at the end of every run, so it is created again here.
		if (staleContactIds == null) {
			staleContactIds = new HashSet<Integer>(7);
		}

		// Builds the index from rows sorted by contact_id, e.g. (12,a), (12,b), (15,c) give
		// phoneToContactId {a:12, b:12, c:15} and contactNames {12:"a,b", 15:"c"}.
		Cursor cursor = query(dataUri,
				new String[] { "contact_id", "data4", "data7" },
				"mimetype=? AND user_id=? and data9 = ? ",
				new String[] { String.valueOf(ecpInfoMimeId), userId, "0" }, "contact_id ASC");
		String joinedKeys = null;
		if (cursor != null) {
			try {
				int lastContactId = 0;
				while (cursor.moveToNext()) {
					String minMatchKey = cursor.getString(1);
					int contactId = cursor.getInt(0);
					phoneToContactId.put(minMatchKey, contactId);
					if (lastContactId == contactId)
						joinedKeys = joinedKeys + "," + minMatchKey;
					else {
						lastContactId = contactId;
						joinedKeys = minMatchKey;
					}
					contactNames.put(lastContactId, joinedKeys);
				}
			} finally {
				cursor.close();
			}
		}

		// A null or empty pack means no device contacts, so every link is removed.
		if ((contactPack == null) || (contactPack.profiles.isEmpty())) {
			removeStaleContacts(publicIds, null, userId);
		} else {
			SparseIntArray localIds = new SparseIntArray(7);
			Iterator iterator = contactPack.profiles.iterator();
			while (iterator.hasNext()) {
				TContactProfile profile = (TContactProfile) iterator.next();
				// -1 marks each device contact as present; removeStaleContacts treats any non-zero
				// value that way, and updateExistingContacts overwrites it with the public id.
				localIds.put(profile.getContactID(), -1);
			}
			// Order matters: unlinking comes first, then updating takes linked and matched
			// profiles out of the pack, and only the rest are inserted.
			removeStaleContacts(publicIds, localIds, userId);
			updateExistingContacts(contactPack, publicIds, localIds, userId);
			insertNewContacts(contactPack, localIds, userId);
			localIds.clear();
		}
		// Runs in both branches to split stale contacts and place orphan keys.
		applyPendingChanges(userId);

		clearCaches();
		notifyContactPhoneViewChange();
		return;
	}

	/**
	 * 
	 * @param info 原生联系人信息
	 */
	public final TContactPack buildContactPack(PhonePack info) {

		// 返回个数为0.直接返回null;
		if (info.getCount() == 0) {

			return null;
		}

		if (info != null) {
			Iterator<PhoneProfile> weightIterator = info.profiles.iterator();
			while (weightIterator.hasNext()) {
				PhoneProfile p = weightIterator.next();
				if (p == null) {
					continue;
				}
				// Weight is the raw contact id, plus 1744830464 for a favourite, plus 1073741824
				// when photoID is not -1, plus the raw version shifted left by 16. Example: raw id
				// 5, not a favourite, with a photo, version 2 gives 5 + 1073741824 + 131072 =
				// 1073872901.
				p.weightvalue = p.getRawContactID();
				if (p.isFavorite) {
					p.weightvalue += 1744830464L;
				}
				if (-1 != p.photoID) {
					p.weightvalue += 1073741824L;
				}
				p.weightvalue += p.local_raw_version << 16;
			}
		}

		PhoneProfileComparator comparator = new PhoneProfileComparator(this);
		// The order comes from PhoneProfileComparator, which is given this instance.
		Collections.sort((List) info.profiles, comparator);
		// 排序后去掉最小匹配相同的号码
		PhoneProfile previous = null;
		Iterator<PhoneProfile> dedupIterator = info.profiles.iterator();
		while (dedupIterator.hasNext()) {
			// Only neighbours are compared: an entry is dropped when its min-match key equals that
			// of the last kept entry, so the one earlier in sorted order survives.
			if (previous == null) {
				previous = dedupIterator.next();
				continue;
			}
			PhoneProfile current = dedupIterator.next();
			if (PhoneUtil.isMinSame(current.phoneMinMatch, previous.phoneMinMatch)) {
				dedupIterator.remove();
				continue;
			}
			previous = current;
		}

		// 按联系人id把号码合并成通讯录
		SparseArray<TContactProfile> cache = new SparseArray<TContactProfile>();
		TContactPack pack = new TContactPack();
		Iterator<PhoneProfile> packIterator = info.profiles.iterator();
		while (packIterator.hasNext()) {
			PhoneProfile phoneProfile = packIterator.next();
			// Entries are grouped by contact id. The first entry of each contact in sorted order
			// sets its name, photo and version, and the pack keeps contacts in order of first
			// appearance.
			int currentIndex = phoneProfile.getContactID();
			TContactProfile contactProfile;
			if ((contactProfile = cache.get(currentIndex)) == null) {
				contactProfile = new TContactProfile();
				contactProfile.displayName = phoneProfile.displayName;
				contactProfile.photo_id = phoneProfile.photoID;
				contactProfile.setContactID(currentIndex);
				contactProfile.local_raw_version = phoneProfile.local_raw_version;
				cache.put(currentIndex, contactProfile);
				pack.profiles.add(contactProfile);
			}
			contactProfile.addPhone(phoneProfile.phone, phoneProfile.type, phoneProfile.label);
		}

		cache.clear();
		return pack;
	}

	private static void assignWeights(PhonePack phonePack) {

		// Applies the same weighting as buildContactPack to a whole pack; a null pack or null
		// entries are skipped.
		if (phonePack == null)
			return;
		Iterator iterator = phonePack.profiles.iterator();
		while (iterator.hasNext()) {
			PhoneProfile phoneProfile = (PhoneProfile) iterator.next();

			if (phoneProfile != null) {
				phoneProfile.weightvalue = phoneProfile.getRawContactID();
				if (phoneProfile.isFavorite)
					phoneProfile.weightvalue += 1744830464L;
				if (-1 != phoneProfile.photoID)
					phoneProfile.weightvalue += 1073741824L;

				phoneProfile.weightvalue += phoneProfile.local_raw_version << 16;

			}
		}
	}

	/**
	 * 返回未校验号码到联系人id的映射
	 * 
	 * @return
	 */
	public final HashMap queryUncheckedPhoneContactIds(int pageIndex) {

		HashMap map = new HashMap();

		Cursor cursor = null;
		try {
			String[] projection = { "phone", "contact_id" };

			// The arguments follow placeholder order across selection and sort: phone_checked 0,
			// limit 50, offset 0.
			String selection = "phone_checked = ? ";
			String[] args;
			String sort;

			args = new String[] { "0", "50", "0" };
			sort = "contact_id asc " + " limit ? offset ? ";

			cursor = query(LOCAL_VIEW_URI2, projection, selection, args, sort);

			if (null != cursor) {
				final int contactIdIndex = cursor.getColumnIndex("contact_id");
				final int phoneIndex = cursor.getColumnIndex("phone");
				while (cursor.moveToNext()) {
					// A null phone is passed through Util.NullToString; a phone seen twice keeps
					// the contact id of its last row in contact_id order.
					String phone = Util.NullToString(cursor.getString(phoneIndex));
					int contactId = cursor.getInt(contactIdIndex);

					map.put(phone, contactId);
				}
			}

		} catch (Exception e) {
			// Any failure is logged and the entries read so far are returned; the finally block
			// still closes the cursor.
			logError(e);
			return map;
		} finally {
			closeCursor(cursor);
		}
		return map;
	}
}
