/*
 * Keeps a local cloud contact store in step with contact lists fetched for a user, writing through
 * content-provider batches to a contact table, a detail-data table and a group-membership table.
 * syncContacts is the main path. It reads the user's existing rows of one sync type and sorts the
 * incoming details into deletes, updates and inserts. It then hands them to applyUpdates and
 * applyInserts, which write contact rows first and only then add or change the detail rows keyed
 * by each contact's row id. deleteGroupContacts and deleteUnsyncedGroupContacts use the syn column
 * as a mark-and-sweep pair around a sync, while replaceAllContacts and insertContacts write whole
 * batches and link detail rows to contact ids worked out in advance.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.util.Util;

/**
 * Query, update, delete, applyBatch, closeCursor, logError and resolver come from EcpDao. Each
 * public and protected method here catches its own exceptions and logs or prints them, so a caller
 * learns of a failure only through a boolean result where the method returns one.
 */
public class ContactSyncDao extends EcpDao {
	/**
	 * These type indexes are resolved once, when the class loads, from ContactFieldIndex's name
	 * map, and stored in the mimetype column of detail rows. Each looked-up name must be in the
	 * map: a missing key gives a null Integer, and unboxing it fails the class initialisation.
	 */
	protected static final int photoType = ContactFieldIndex.getNameToIndex().get(ContactField.photo.getValue());
	protected static final int emailType = ContactFieldIndex.getNameToIndex().get(ContactField.email.getValue());
	protected static final int sexType = ContactFieldIndex.getNameToIndex().get(ContactField.sex.getValue());
	protected static final int groupType = ContactFieldIndex.getNameToIndex().get(ContactField.group.getValue());
	protected static final int nameType = ContactFieldIndex.getNameToIndex().get(ContactField.name.getValue());
	protected static final int phoneType = ContactFieldIndex.getNameToIndex().get(ContactField.phone.getValue());
	protected static final int noteType = ContactFieldIndex.getNameToIndex().get(ContactField.note.getValue());
	protected static final int birthdayType = ContactFieldIndex.getNameToIndex().get(ContactField.birthday.getValue());
	protected static final int addressType = ContactFieldIndex.getNameToIndex().get(ContactField.addresses.getValue());
	protected static final int organizationType = ContactFieldIndex.getNameToIndex().get(ContactField.organization.getValue());
	protected static final int webUrlType = ContactFieldIndex.getNameToIndex().get(ContactField.webUrl.getValue());
	protected static final int ebaType = ContactFieldIndex.getNameToIndex().get(ContactField.eba.getValue());
	protected static final int shareType = ContactFieldIndex.getNameToIndex().get(ContactField.share.getValue());
	protected static final int pabType = ContactFieldIndex.getNameToIndex().get(ContactField.pab.getValue());

	/**
	 * The four URIs are static but are assigned in the constructor, so they are null until the
	 * first instance is built, and every instance shares the values last assigned.
	 */
	public static Uri contactUri;
	public static Uri dataUri;
	public static Uri groupUri;
	public static Uri rawContactUri;


	/**
	 * Every label starts as null and is public. Inserts write the label as data2 of phone,
	 * address, email and organization rows, and updates use it as the data2 selection argument. A
	 * label must therefore hold the same value when a row is written and when it is later updated,
	 * or the update matches nothing.
	 */
	public String workPhoneLabel = null;
	public String homePhoneLabel = null;
	public String faxLabel = null;
	public String otherPhoneLabel = null;
	public String mobileShortLabel = null;
	public String workShortLabel = null;
	public String homeAddressLabel = null;
	public String familyAddressLabel = null;
	public String emailLabel = null;
	public String organizationLabel = null;


	/**
	 * groupCache supplies, per sync type, a map from group id to ContactGroup whose status becomes
	 * a group detail row. groupMaskCache supplies a map from group id to ContactGroup2 whose
	 * updateTime is written as group_mask.
	 */
	public GroupStore groupCache = null;
	public GroupDao2 groupMaskCache = null;

	public ContactSyncDao(Context context) {
		super(context);
		// contactUri and rawContactUri parse the same path. Rows inserted or deleted through
		// rawContactUri are therefore the same rows read back through contactUri, for example by
		// the max _id query in replaceAllContacts.
		contactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact");
		dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_data");
		groupUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.ecp_group_for_cloud");
		rawContactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact");
		groupCache = new GroupStore(context);
		groupMaskCache = new GroupDao2(context);

	}

	/**
	 * Returns false only if the main write phase throws. A failure of the first lookup query is
	 * logged and the sync goes on. detailSet entries are changed in place: userId and, for
	 * existing contacts, cloudContactId are set on them. groupId is the parent group of the sync,
	 * and it is also the fallback group for details that carry no group of their own.
	 */
	public final boolean syncContacts(String userId, ContactGroup3 syncInfo, String groupId, List<ContactDetail> detailSet) {
		boolean isSuccess = true;

		// Maps net_contact_id to the local _id for this user and sync type. If two rows share a
		// net_contact_id, the row read last wins.
		final HashMap<String, Integer> updateCache = new HashMap<String, Integer>();
		Cursor cursor = null;
		try {
			// The label of syncInfo goes into the type column, so only contacts of the same sync
			// type count as existing.
			cursor = query(contactUri, new String[] {"net_contact_id", "_id"}, "type = ? and user_id = ? ", new String[] {syncInfo.getLabel(), userId}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					updateCache.put(cursor.getString(0), cursor.getInt(1));
				}
			}
		} catch (Exception e) {
			// When this query fails, the cache stays empty, and every non-deleted detail below is
			// then treated as a new contact and inserted.
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		try {
			// Group info is loaded before the loop so that each detail's group status row can be
			// looked up by id without another query.
			final HashMap<String, ContactGroup> groupInfos = groupCache.queryGroupsByUid(userId, syncInfo);

			final ArrayList<ContentProviderOperation> insertItems = new ArrayList<ContentProviderOperation>();

			// optionItems holds deletes and contact-row updates together. applyUpdates applies
			// them as one batch before any detail rows are touched.
			final ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();

			// insertDetails is appended in the same order as insertItems. applyInserts depends on
			// that order to match each insert result to its detail.
			final ArrayList<ContactDetail> insertDetails = new ArrayList<ContactDetail>();
			final ArrayList<ContactDetail> updateDetails = new ArrayList<ContactDetail>();
			// updateDetailsAddress gets its detail rows updated in place, while updateDetails has
			// its detail rows deleted and then inserted again.
			final ArrayList<ContactDetail> updateDetailsAddress = new ArrayList<ContactDetail>();
			// Group masks are read once per sync. Only the entry under the key "-7" is used for
			// new contacts below.
			final Map<String, ContactGroup2> groupInfos2Map = groupMaskCache.queryGroupsByUser(userId);
			for (ContactDetail detail : detailSet) {

				// A detail without a net contact id cannot be matched or keyed, so it is dropped
				// without any write.
				if (Util.isEmpty(detail.contactId)) {
					continue;
				}

				detail.userId = userId;
				// The delete tag is compared without regard to case. The delete is scoped to user,
				// sync type and net contact id, so other users' copies of the same contact are not
				// affected.
				if (Util.NullToString(detail.syncTag).equalsIgnoreCase("Delete")) {
					optionItems.add(ContentProviderOperation.newDelete(contactUri).withSelection("user_id = ? and type = ? and net_contact_id = ? ", new String[] {userId, syncInfo.getLabel(), detail.contactId}).build());
				} else {
					// Example: if a detail has no groupId and the call passes groupId "12", then
					// group_uid becomes "12" while group_parent is "12" as well.
					String tempGroupId = detail.groupId;
					if (Util.isEmpty(tempGroupId)) {
						tempGroupId = groupId;
					}

					if (updateCache.get(detail.contactId) != null) {
						detail.cloudContactId = updateCache.get(detail.contactId);
						// Only address-type syncs tagged exactly "Update" (case-sensitive) take
						// this partial path. Any other existing contact has its whole row
						// overwritten in the else branch.
						if (syncInfo.equals(ContactGroup3.ADDRESS) && Util.NullToString(detail.syncTag).equals("Update")) {
							ContentProviderOperation.Builder optionItem = ContentProviderOperation.newUpdate(contactUri).withSelection("_id = ? ", new String[] {String.valueOf(detail.cloudContactId)});

							ContentValues values = new ContentValues();
							// syn is set to 1 on every rewritten row. That is what keeps the row
							// from being removed by deleteUnsyncedGroupContacts after
							// deleteGroupContacts has reset syn to 0.
							values.put("syn", "1");
							// In this partial path, empty fields are left out of the values rather
							// than cleared, so the stored values for them stay as they were.
							if (Util.isNotEmpty(detail.ecpAccount)) {
								values.put("ecp_account", detail.ecpAccount);
							}
							if (Util.isNotEmpty(detail.ecpNumber)) {
								values.put("ecp_number", detail.ecpNumber);
							}
							// group_uid and group_parent are written together, so a row never gets
							// a new group without also getting the parent of the sync.
							if (Util.isNotEmpty(tempGroupId)) {
								values.put("group_uid", tempGroupId);
								values.put("group_parent", groupId);
							}
							if (Util.isNotEmpty(detail.name)) {
								values.put("showname", detail.name);
							}
							// A relationOrder of zero or less is taken to mean no order, and the
							// stored value is kept.
							if (detail.relationOrder > 0) {
								values.put("relation_order", detail.relationOrder);
							}
							if (values.size() > 0) {
								optionItem.withValues(values);
								optionItems.add(optionItem.build());
							}
							updateDetailsAddress.add(detail);
						} else {
							// This is a full overwrite. Empty account and number become null
							// through EmptyToNUll, while name, group and order are written as
							// given, including null or zero.
							optionItems.add(ContentProviderOperation.newUpdate(contactUri).withSelection("_id = ? ", new String[] {String.valueOf(detail.cloudContactId)})
									.withValue("ecp_account", Util.EmptyToNUll(detail.ecpAccount)).withValue("ecp_number", Util.EmptyToNUll(detail.ecpNumber)).withValue("showname", detail.name)
									.withValue("group_uid", tempGroupId).withValue("group_parent", groupId).withValue("relation_order", detail.relationOrder).withValue("syn", 1).build());
							// 删除附加信息
							optionItems.add(ContentProviderOperation.newDelete(dataUri).withSelection("cloud_contact_id = ? ", new String[] {String.valueOf(detail.cloudContactId)}).build());

							// The detail rows of these contacts are deleted in the same batch as
							// the overwrite above, and applyUpdates inserts them again from the
							// detail.
							updateDetails.add(detail);
						}
					} else {
						// A new contact gets group_mask from the "-7" group entry only when the
						// mask map holds that key. Otherwise the column is not set in the insert.
						ContactGroup2 groupInfo2 = groupInfos2Map.get("-7");

						ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactUri).withValue("user_id", userId).withValue("type", syncInfo.getLabel()).withValue("net_contact_id", detail.contactId)
								.withValue("ecp_account", Util.EmptyToNUll(detail.ecpAccount)).withValue("ecp_number", Util.EmptyToNUll(detail.ecpNumber)).withValue("showname", detail.name).withValue("group_uid", tempGroupId)
								.withValue("group_parent", groupId).withValue("relation_order", detail.relationOrder).withValue("syn", 1);

						if (groupInfo2 != null) {
							builder.withValue("group_mask", groupInfo2.updateTime);
						}
						
						// The insert op and its detail are added together, so index i in
						// insertItems and in insertDetails always refers to the same contact.
						insertItems.add(builder.build());
						insertDetails.add(detail);
					}
				}
			}

			// Updates run before inserts, and both run only after the loop has sorted every
			// detail.
			applyUpdates(userId, syncInfo, groupId, optionItems, groupInfos, updateDetails, updateDetailsAddress);
			applyInserts(userId, syncInfo, groupId, insertItems, groupInfos, insertDetails);

			// The clears only empty local lists and the map returned by groupCache.
			updateCache.clear();
			insertItems.clear();
			insertDetails.clear();
			updateDetails.clear();
			groupInfos.clear();

		} catch (Exception ex) {
			// Any exception from building or applying the batches ends the sync with false.
			// Batches that were already applied stay applied.
			logError(ex);
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * This method runs three batches in order. First come the contact deletes and updates together
	 * with detail-row deletes, next the in-place detail updates for address-type contacts, and
	 * last the fresh detail inserts for fully overwritten contacts. The inserts must come after
	 * the first batch, or the delete of the detail rows would remove the rows just inserted.
	 */
	private void applyUpdates(String userId, ContactGroup3 syncInfo, String groupId, ArrayList<ContentProviderOperation> optionItems, HashMap<String, ContactGroup> groupInfos,
			ArrayList<ContactDetail> synItems, ArrayList<ContactDetail> updateDetailsAddress) throws OperationApplicationException, RemoteException {
		// Any failure here propagates to syncContacts, and no detail batch runs.
		applyBatch(optionItems);

		final ArrayList<ContentProviderOperation> dataItems = new ArrayList<ContentProviderOperation>();
		ContactGroup groupInfo;

		/*
		 * 更新地址本联系人的附加信息
		 */
		for (ContactDetail detail : updateDetailsAddress) {
			// The contact's own group is tried first, then the sync's parent group. If neither is
			// in groupInfos, no group row is updated.
			if (Util.isNotEmpty(detail.groupId)) {
				groupInfo = groupInfos.get(detail.groupId);
			} else {
				groupInfo = groupInfos.get(groupId);
			}

			// These locals are plain aliases: optionItems2 is dataItems and self is this instance.
			ContactDetail updateDetail = detail;
			ContactGroup group = groupInfo;

			final ArrayList<ContentProviderOperation> optionItems2 = dataItems;
			final ContactSyncDao self = ContactSyncDao.this;
			final int cloudContactId = updateDetail.cloudContactId;
			// Each update selects the row by contact id and field type. Phone, address, email and
			// organization rows are narrowed further by data1 "0" and the label in data2. An
			// update creates no row, so a field that has no existing row with that label is not
			// stored by this path.
			String selectString = "cloud_contact_id = ? and mimetype = ? ";
			if (Util.isNotEmpty(updateDetail.mobile)) {
				// Only non-empty fields produce an update, so a field that is blank in the detail
				// keeps its stored value.
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ?  and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", self.workPhoneLabel}).withValue("data0", updateDetail.mobile).build());
			}

			if (Util.isNotEmpty(updateDetail.mobile2)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", self.homePhoneLabel}).withValue("data0", updateDetail.mobile2).build());
			}

			if (Util.isNotEmpty(updateDetail.homePhone)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", self.otherPhoneLabel}).withValue("data0", updateDetail.homePhone).build());
			}

			if (Util.isNotEmpty(updateDetail.officePhone)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", self.faxLabel}).withValue("data0", updateDetail.officePhone).build());
			}

			if (Util.isNotEmpty(updateDetail.mobileVpn)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", self.mobileShortLabel}).withValue("data0", updateDetail.mobileVpn).build());
			}

			if (Util.isNotEmpty(updateDetail.officeVpn)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", self.workShortLabel}).withValue("data0", updateDetail.officeVpn).build());
			}

			if (Util.isNotEmpty(updateDetail.sex)) {
				// Sex, note, birthday and group rows are matched by type alone, because these rows
				// are written without data1 or data2.
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString, new String[] {String.valueOf(cloudContactId), String.valueOf(sexType)}).withValue("data0", updateDetail.sex).build());
			}

			if (Util.isNotEmpty(updateDetail.officeAddr)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(addressType), "0", self.homeAddressLabel}).withValue("data0", updateDetail.officeAddr).build());
			}

			if (Util.isNotEmpty(updateDetail.homeAddr)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(addressType), "0", self.familyAddressLabel}).withValue("data0", updateDetail.homeAddr).build());
			}

			if (Util.isNotEmpty(updateDetail.email)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(emailType), "0", self.emailLabel}).withValue("data0", updateDetail.email).build());
			}

			// Organization values go to separate columns: company to data0, position to data4 and
			// department to data6. Only the non-empty ones are put, so a detail with only a new
			// department changes data6 and leaves data0 and data4 as they are.
			if (Util.isNotEmpty(updateDetail.company) || Util.isNotEmpty(updateDetail.department) || Util.isNotEmpty(updateDetail.position)) {
				ContentValues values = new ContentValues();
				if (Util.isNotEmpty(updateDetail.company)) {
					values.put("data0", updateDetail.company);
				}
				if (Util.isNotEmpty(updateDetail.position)) {
					values.put("data4", updateDetail.position);
				}
				if (Util.isNotEmpty(updateDetail.department)) {
					values.put("data6", updateDetail.department);
				}

				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(organizationType), "0", self.organizationLabel}).withValues(values).build());
			}

			if (Util.isNotEmpty(updateDetail.note)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString, new String[] {String.valueOf(cloudContactId), String.valueOf(noteType)}).withValue("data0", updateDetail.note).build());
			}

			if (Util.isNotEmpty(updateDetail.birthday)) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString, new String[] {String.valueOf(cloudContactId), String.valueOf(birthdayType)}).withValue("data0", updateDetail.birthday).build());
			}

			// The group row receives the group's status, not its id.
			if (group != null) {
				optionItems2.add(ContentProviderOperation.newUpdate(dataUri).withSelection(selectString, new String[] {String.valueOf(cloudContactId), String.valueOf(groupType)}).withValue("data0", group.status).build());
			}
		}
		// The address-book updates are applied before the reinsert loop. The list is cleared and
		// reused for the second batch.
		applyBatch(dataItems);
		dataItems.clear();



		// These contacts had all their detail rows deleted in the first batch, so each non-empty
		// field is inserted again from the detail.
		for (ContactDetail detail : synItems) {
			if (Util.isNotEmpty(detail.groupId)) {
				groupInfo = groupInfos.get(detail.groupId);
			} else {
				groupInfo = groupInfos.get(groupId);
			}
			addContactDataInserts(syncInfo, dataItems, groupInfo, detail);
		}

		applyBatch(dataItems);
		dataItems.clear();

	}

	/**
	 * Writes the new contact rows, then refreshes group-membership rows for the user, then inserts
	 * the detail rows of the new contacts. The detail rows need the row ids that come back from
	 * the first batch.
	 */
	private void applyInserts(String userId, ContactGroup3 syncInfo, String groupId, ArrayList<ContentProviderOperation> insertItems, HashMap<String, ContactGroup> groupInfos,
			ArrayList<ContactDetail> insertDetails) throws OperationApplicationException, RemoteException {
		// Each result is expected to carry the URI of one inserted contact row, in the same order
		// as insertItems.
		ContentProviderResult[] results = applyBatch(insertItems);

		// If the result count does not match the detail count, results cannot be paired with
		// details by index. The method then returns before the group-table step and adds no detail
		// rows to the new contacts.
		if (results.length != insertDetails.size()) {
			return;
		}

		/* 同步ECP_GROUP_FOR_CLOUD表 */
		try {
			// This step covers every group row of the user whose group_mask is 0, not only the
			// contacts inserted just now.
			ArrayList<ContactDetail> groups = queryGroupContacts(userId);
			if (groups != null && groups.size() > 0) {
				// Masks are read again here, after the contact inserts, rather than reusing the
				// map from syncContacts.
				final Map<String, ContactGroup2> groupInfos2Map = groupMaskCache.queryGroupsByUser(userId);
				ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();
				// The row is matched by user, net contact id and group id, the same three values
				// written back by the insert below.
				String selectString = new StringBuilder().append("user_id = ? and ").append("net_contact_id = ? and ").append("group_id = ? ").toString();

				for (ContactDetail detail : groups) {
					// Each group row is deleted and then inserted again, adding two ops per row.
					// Example: three rows with mask 0 give a batch of six.
					optionItems.add(ContentProviderOperation.newDelete(groupUri).withSelection(selectString, new String[] {userId, detail.contactId, detail.groupId}).build());
					ContentValues values = new ContentValues();
					values.put("user_id", userId);
					values.put("net_contact_id", detail.contactId);
					values.put("phone", detail.mobile);
					values.put("group_id", detail.groupId);
					
					// The mask comes from the ContactGroup2 keyed by the row's group id.
					values.put("group_mask", groupInfos2Map.get(detail.groupId).updateTime);
					optionItems.add(ContentProviderOperation.newInsert(groupUri).withValues(values).build());
				}

				// This batch goes straight to the resolver under the provider authority instead of
				// through applyBatch.
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", optionItems);
				optionItems.clear();
			}
		} catch (Exception e) {
			// A failure of the group-table step is only logged, and the new contacts still get
			// their detail rows below.
			logError(e);
		}

		/* 为新插入的联系人写入附加信息 */

		ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();
		ContactGroup groupInfo;
		// results[index] and insertDetails.get(index) describe the same contact because both lists
		// were filled in the same order.
		for (int index = 0; index < results.length; index++) {
			ContactDetail detail = insertDetails.get(index);
			// The new row id is parsed from the last path segment of the returned URI and stored
			// on the detail, so that addContactDataInserts can link the detail rows to it.
			detail.cloudContactId = Integer.parseInt(results[index].uri.getLastPathSegment());
			if (Util.isNotEmpty(detail.groupId)) {
				groupInfo = groupInfos.get(detail.groupId);
			} else {
				groupInfo = groupInfos.get(groupId);
			}
			addContactDataInserts(syncInfo, optionItems, groupInfo, detail);
		}

		// The detail rows of all new contacts go in one batch, so one failure propagates to
		// syncContacts as an exception.
		applyBatch(optionItems);
		optionItems.clear();
	}

	/**
	 * Returns null if the query gives no cursor or any Throwable is raised. It returns an empty
	 * list when the user has no matching rows.
	 */
	private ArrayList<ContactDetail> queryGroupContacts(String userId) {
		// 0net_contact_id, 1phone, 2group_id
		ArrayList<ContactDetail> details = null;

		try {
			// Only rows with a group id and a group_mask of 0 are read, which are the rows
			// applyInserts rewrites with a current mask.
			Cursor cursor = query(groupUri, new String[] {"net_contact_id", "phone", "group_id"}, "user_id = ? and group_id is not  null and group_mask = 0 ", new String[] {userId}, null);

			if (cursor != null) {
				details = new ArrayList<ContactDetail>();
				while (cursor.moveToNext()) {
					final String contactId = cursor.getString(0);
					final String phone = cursor.getString(1);
					final String groupId = cursor.getString(2);
					// Rows missing either the contact id or the group id are skipped, because the
					// delete selection in applyInserts needs both.
					if (Util.isNotEmpty(contactId) && Util.isNotEmpty(groupId)) {
						ContactDetail detail = new ContactDetail();
						detail.contactId = contactId;
						detail.mobile = phone;
						detail.groupId = groupId;
						details.add(detail);
					}
				}
				// The cursor is closed only on the normal path. If reading throws, the catch
				// returns without closing it.
				cursor.close();
			}
		} catch (Throwable e) {
		}
		return details;
	}

	/**
	 * Appends one insert per non-empty field to optionItems without applying them, linked by
	 * detail.cloudContactId, so the caller must set that id first. Example: a detail with a mobile
	 * and an email whose group is found adds three inserts, one phone, one email and one group
	 * row.
	 */
	private void addContactDataInserts(final ContactGroup3 syncInfo, final ArrayList<ContentProviderOperation> optionItems, ContactGroup groupInfo, ContactDetail detail) {
		final int cloudContactId = detail.cloudContactId;
		// Phone rows differ only in their data2 label. The label is what tells the six phone
		// fields apart when they are read back or updated.
		if (Util.isNotEmpty(detail.mobile)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.mobile).withValue("data1", 0).withValue("data2", workPhoneLabel)
					.build());
		}

		if (Util.isNotEmpty(detail.mobile2)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.mobile2).withValue("data1", 0).withValue("data2", homePhoneLabel)
					.build());
		}

		if (Util.isNotEmpty(detail.homePhone)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.homePhone).withValue("data1", 0).withValue("data2", otherPhoneLabel)
					.build());
		}

		if (Util.isNotEmpty(detail.officePhone)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.officePhone).withValue("data1", 0).withValue("data2", faxLabel).build());
		}

		if (Util.isNotEmpty(detail.mobileVpn)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.mobileVpn).withValue("data1", 0).withValue("data2", mobileShortLabel)
					.build());
		}

		if (Util.isNotEmpty(detail.officeVpn)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.officeVpn).withValue("data1", 0).withValue("data2", workShortLabel).build());
		}

		// Sex, note and birthday rows store only data0 under their own type.
		if (Util.isNotEmpty(detail.sex)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", sexType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.sex).build());
		}

		if (Util.isNotEmpty(detail.officeAddr)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", addressType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.officeAddr).withValue("data1", 0)
					.withValue("data2", homeAddressLabel).build());
		}

		if (Util.isNotEmpty(detail.homeAddr)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", addressType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.homeAddr).withValue("data1", 0)
					.withValue("data2", familyAddressLabel).build());
		}

		if (Util.isNotEmpty(detail.email)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", emailType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.email).withValue("data1", 0).withValue("data2", emailLabel)
					.build());
		}

		// One organization row holds all three values. Empty parts become null through
		// EmptyToNUll, so a row can carry a department with a null company.
		if (Util.isNotEmpty(detail.company) || Util.isNotEmpty(detail.department) || Util.isNotEmpty(detail.position)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", organizationType).withValue("cloud_contact_id", cloudContactId).withValue("data0", Util.EmptyToNUll(detail.company))
					.withValue("data4", Util.EmptyToNUll(detail.position)).withValue("data6", Util.EmptyToNUll(detail.department)).withValue("data1", 0).withValue("data2", organizationLabel).build());
		}

		if (Util.isNotEmpty(detail.note)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", noteType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.note).build());
		}

		if (Util.isNotEmpty(detail.birthday)) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", birthdayType).withValue("cloud_contact_id", cloudContactId).withValue("data0", detail.birthday).build());
		}

		// When no group matched, the contact gets no group row at all.
		if (groupInfo != null) {
			optionItems.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", groupType)
					.withValue("cloud_contact_id", cloudContactId).withValue("data0", groupInfo.status).build());
		}
	}
	
	/**
	 * Builds the same per-field updates as the address-book block in applyUpdates, using the same
	 * selection shape, and appends them to optionItems without applying them. Fields that are
	 * empty in the detail produce no op, and only rows that already exist with the matching label
	 * are changed.
	 */
	private void addContactDataUpdates(final ContactGroup3 syncInfo, final ArrayList<ContentProviderOperation> optionItems, ContactGroup groupInfo, ContactDetail detail) {
		final int cloudContactId = detail.cloudContactId;
		// This selection takes two arguments. Label-narrowed fields extend it to four: contact id,
		// type index, "0" and the label.
		String p = "cloud_contact_id = ? and mimetype = ? ";

			if (Util.isNotEmpty(detail.mobile)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ?  and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", workPhoneLabel}).withValue("data0", detail.mobile).build());																						
			}

			if (Util.isNotEmpty(detail.mobile2)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", homePhoneLabel}).withValue("data0", detail.mobile2).build());	
			}

			if (Util.isNotEmpty(detail.homePhone)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", otherPhoneLabel}).withValue("data0", detail.homePhone).build());	
			}

			if (Util.isNotEmpty(detail.officePhone)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", faxLabel}).withValue("data0", detail.officePhone).build());	
			}

			if (Util.isNotEmpty(detail.mobileVpn)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", mobileShortLabel}).withValue("data0", detail.mobileVpn).build());	
			}

			if (Util.isNotEmpty(detail.officeVpn)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(phoneType), "0", workShortLabel}).withValue("data0", detail.officeVpn).build());	
			}

			if (Util.isNotEmpty(detail.sex)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p, new String[] {String.valueOf(cloudContactId), String.valueOf(sexType)}).withValue("data0", detail.sex).build());	
			}

			if (Util.isNotEmpty(detail.officeAddr)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(addressType), "0", homeAddressLabel}).withValue("data0", detail.officeAddr).build());
			}

			if (Util.isNotEmpty(detail.homeAddr)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(addressType), "0", familyAddressLabel}).withValue("data0", detail.homeAddr).build());
			}

			if (Util.isNotEmpty(detail.email)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(emailType), "0", emailLabel}).withValue("data0", detail.email).build());
			}

			// Only the non-empty organization parts are put, so the parts that are missing keep
			// their stored columns.
			if (Util.isNotEmpty(detail.company) || Util.isNotEmpty(detail.department) || Util.isNotEmpty(detail.position)) {
				ContentValues values = new ContentValues();
				if (Util.isNotEmpty(detail.company)) {
					values.put("data0", detail.company);
				}
				if (Util.isNotEmpty(detail.position)) {
					values.put("data4", detail.position);
				}
				if (Util.isNotEmpty(detail.department)) {
					values.put("data6", detail.department);
				}

				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p + " and data1 = ? and data2 = ? ", new String[] {String.valueOf(cloudContactId), String.valueOf(organizationType), "0", organizationLabel}).withValues(values).build());
			}

			if (Util.isNotEmpty(detail.note)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p, new String[] {String.valueOf(cloudContactId), String.valueOf(noteType)}).withValue("data0", detail.note).build());
			}

			if (Util.isNotEmpty(detail.birthday)) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p, new String[] {String.valueOf(cloudContactId), String.valueOf(birthdayType)}).withValue("data0", detail.birthday).build());	
			}

			if (groupInfo != null) {
				optionItems.add(ContentProviderOperation.newUpdate(dataUri).withSelection(p, new String[] {String.valueOf(cloudContactId), String.valueOf(groupType)}).withValue("data0", groupInfo.status).build());	
			}
	}

	/**
	 * Deletes nothing itself. It resets syn to 0 on the matching contact rows, so that a later
	 * sync can set syn back to 1 on the rows it rewrites and deleteUnsyncedGroupContacts can then
	 * remove the rest. groupId must not be null, since equals is called on it, and a null groupId
	 * ends in the logged catch.
	 */
	public final void deleteGroupContacts(String userId, ContactGroup3 syncInfo, String groupId, int groupType) {
		try {
			ContentValues values = new ContentValues();
			values.put("syn", 0);
			String p = "user_id = ? and type = ? and ";
			// For an address-type sync with groupId "0", rows are matched by group_parent, which
			// covers the whole tree under that parent. Otherwise rows are matched by their own
			// group_uid.
			if (syncInfo.getLabel().equals(ContactGroup3.ADDRESS.getLabel()) && groupId.equals("0")) {
				p += "group_parent = ? ";
			} else {
				p += "group_uid = ? ";
			}
			// The three selection arguments line up with user_id, type and whichever group column
			// was chosen above.
			update(contactUri, values, p, new String[] {userId, syncInfo.getLabel(), groupId});
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Removes the rows of the chosen scope whose syn is still 0. The scope rule matches
	 * deleteGroupContacts, so both calls target the same rows. Example: if deleteGroupContacts
	 * marked 10 rows and the sync rewrote 7, then 3 rows are deleted and c is 3.
	 */
	public final void deleteUnsyncedGroupContacts(String userId, ContactGroup3 syncInfo, String groupId, int groupType) {
		try {
			String p = "user_id = ? and type = ? and ";
			if (syncInfo.getLabel().equals(ContactGroup3.ADDRESS.getLabel()) && groupId.equals("0")) {
				p += "group_parent = ? and ";
			} else {
				p += "group_uid = ? and ";
			}
			p += "syn = ? ";
			int c = delete(contactUri, p, new String[] {userId, syncInfo.getLabel(), groupId, "0"});
			AppLog.logTagSeven("contact :: delete == " + c);
		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * Builds one delete per net contact id, scoped to user and sync type, and applies them all in
	 * one batch. A failure is logged and the method reports nothing.
	 */
	public final void deleteContacts(String userId, ContactGroup3 syncInfo, ArrayList<String> contactIds) {
		try {
			String p = "user_id = ? and type = ? and net_contact_id = ? ";

			ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();

			for (String contactId : contactIds) {
				optionItems.add(ContentProviderOperation.newDelete(contactUri).withSelection(p, new String[] {userId, syncInfo.getLabel(), contactId}).build());
			}
			applyBatch(optionItems);
			optionItems.clear();
		} catch (Exception e) {
			logError(e);
		}

	}

	/**
	 * Rewrites one contact by its local _id and replaces all of its detail rows. Returns false
	 * when the id is not positive or an exception is caught. Returns true when no row matched, in
	 * which case no detail rows are touched.
	 */
	public final boolean updateContact(String userId, ContactGroup3 syncInfo, ContactDetail detail) {
		boolean isSuccess = true;
		try {
			// Zero or a negative cloudContactId means the detail was never linked to a stored row,
			// so nothing is written.
			if (detail.cloudContactId <= 0) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("showname", detail.name);
			values.put("ecp_account", Util.EmptyToNUll(detail.ecpAccount));
			values.put("ecp_number", Util.EmptyToNUll(detail.ecpNumber));

			String p = "_id = ? and user_id = ? ";
			// The user id is part of the selection, so a row id that belongs to another user
			// updates nothing.
			int rowCount = update(contactUri, values, p, new String[] {String.valueOf(detail.cloudContactId), userId});
			if (rowCount > 0) {
				final HashMap<String, ContactGroup> groupInfos = groupCache.queryGroupsByUid(userId, syncInfo);
				final ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();
				// Only detail.groupId is used here, with no fallback to a parent group. A missing
				// or unknown group means no group row.
				final ContactGroup groupInfo = groupInfos.get(detail.groupId);
				String detailPrex = "cloud_contact_id = ? ";
				// The detail rows are deleted outside the batch. If the batch below then fails,
				// the contact is left with no detail rows and the method returns false.
				delete(dataUri, detailPrex, new String[] {String.valueOf(detail.cloudContactId)});
				addContactDataInserts(syncInfo, optionItems, groupInfo, detail);
				applyBatch(optionItems);
				optionItems.clear();
			}
		} catch (final Exception e) {
			logError(e);
			isSuccess = false;
		}
		return isSuccess;
	}
	
	
	
	
	/**
	 * Writes each detail as a contact row followed by its detail rows in one batch. It assumes the
	 * new contact rows will receive ids 1 to n in list order, because detail rows are linked by
	 * index plus one. It returns true only when the batch is applied without an exception.
	 */
	private boolean insertContacts(ArrayList<ContactDetail> detailSet) {
		try {
			ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();
			try {
				int length = detailSet.size();

				for (int index = 0; index < length; index++) {
					ContactDetail detail = detailSet.get(index);

					ContentValues values = new ContentValues();
					values.put("user_id", detail.userId);
					// 获取同步方式
					values.put("type", detail.syncInfo.getLabel());
					values.put("net_contact_id", detail.contactId);
					values.put("ecp_account", detail.ecpAccount);
					values.put("ecp_number", detail.ecpNumber);
					values.put("showname", detail.name);
					values.put("group_uid", detail.groupId);
					values.put("group_parent", detail.groupParent);
					// Every contact written here gets this same fixed group_mask, unlike
					// syncContacts, which takes it from the group mask map.
					values.put("group_mask", 144115188075855872L);
					if (detail.relationOrder > 0) {
						values.put("relation_order", detail.relationOrder);
					}
					values.put("syn", 1);

					// The detail rows of this contact follow its insert in the batch, and they
					// carry a precomputed cloud_contact_id instead of a back-reference to this
					// insert.
					optionItems.add(ContentProviderOperation.newInsert(rawContactUri).withValues(values).build());

					if (Util.isNotEmpty(detail.email)) {
						ContentValues contactValue = new ContentValues();
						// Example: the detail at index 2 has its detail rows point at
						// cloud_contact_id 3.
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", emailType);
						contactValue.put("data0", detail.email);
						contactValue.put("data1", 0);
						contactValue.put("data2", "邮箱");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobile)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobile);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobile2)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobile2);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.homePhone)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.homePhone);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.officePhone)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.officePhone);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.officeVpn)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.officeVpn);
						contactValue.put("data1", 0);
						contactValue.put("data2", "工作短号");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobileVpn)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobileVpn);
						contactValue.put("data1", 0);
						contactValue.put("data2", "手机短号");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobileVpn)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobileVpn);
						contactValue.put("data1", 0);
						contactValue.put("data2", "手机短号");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobileVpn)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobileVpn);
						contactValue.put("data1", 0);
						contactValue.put("data2", "手机短号");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.homeAddr)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", addressType);
						contactValue.put("data0", detail.homeAddr);
						// The two address rows share a label and are told apart by data1: 1 for
						// the home address and 2 for the office address.
						contactValue.put("data1", 1);
						contactValue.put("data2", "家庭地址");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.officeAddr)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", addressType);
						contactValue.put("data0", detail.officeAddr);
						contactValue.put("data1", 2);
						contactValue.put("data2", "家庭地址");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					// Company and department become two separate organization rows here, each with
					// its own label, rather than one row with several columns as in
					// addContactDataInserts.
					if (Util.isNotEmpty(detail.company)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", organizationType);
						contactValue.put("data0", detail.company);
						contactValue.put("data1", 0);
						contactValue.put("data2", "公司");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.department)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", organizationType);
						contactValue.put("data0", detail.department);
						contactValue.put("data1", 0);
						contactValue.put("data2", "部门");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.birthday)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", birthdayType);
						contactValue.put("data0", detail.birthday);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.sex)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", sexType);
						contactValue.put("data0", detail.sex);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.note)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + 1);
						contactValue.put("mimetype", noteType);
						contactValue.put("data0", detail.note);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}

				}

				// The whole list is applied at once, so every contact and detail row goes through
				// a single call.
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", optionItems);
				optionItems.clear();

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} catch (Throwable e) {
			return false;
		}
	}
	

	/**
	 * Replaces the given contacts for a user. It deletes their existing rows, then inserts fresh
	 * contact and detail rows in one batch, with detail rows linked to ids worked out from the
	 * current highest _id. Returns true only after both batches are applied.
	 */
	public final boolean replaceAllContacts(ArrayList<ContactDetail> detailSet, String userId) {
		boolean isSuccess = false;
		Cursor cursor = null;
		try {
			try {
				ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();
				int length = detailSet.size();

				String p;

				// Deletes match on user and net contact id only, so a contact is removed across
				// all sync types before being written again.
				for (ContactDetail detail : detailSet) {
					p = "user_id = ? and net_contact_id = ? ";
					optionItems.add(ContentProviderOperation.newDelete(rawContactUri).withSelection(p, new String[] {userId, detail.contactId}).build());
				}
				// The deletes are applied before the max-id query, so rows removed here no longer
				// count toward the highest _id.
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", optionItems);
				optionItems.clear();

				// 以当前最大的_id推算新联系人的cloud_contact_id
				int startId = 1;
				// The query has no filter and is ordered by _id, so the last row gives the highest
				// id in the table. Example: with a highest _id of 40 and three details, the new
				// contacts are expected to be 41, 42 and 43, and the first detail's rows point at
				// 41. An empty table gives startId 1.
				cursor = query(contactUri, new String[] {"_id"}, null, null, "_id");
				if (cursor != null) {
					if (cursor.moveToLast()) {
						startId = cursor.getInt(0) + 1;
					}
				}
				for (int index = 0; index < length; index++) {
					ContactDetail detail = detailSet.get(index);
					ContentValues values = new ContentValues();
					values.put("user_id", userId);
					// 获取同步方式
					if (detail.syncInfo != null) {
						values.put("type", detail.syncInfo.getLabel());
					} else {
						values.put("type", ContactGroup3.COMPANY.getLabel());
					}
					values.put("net_contact_id", detail.contactId);
					values.put("ecp_account", detail.ecpAccount);
					values.put("ecp_number", detail.ecpNumber);
					values.put("showname", detail.name);
					values.put("group_uid", detail.groupId);
					values.put("group_parent", detail.groupParent);
					values.put("group_mask", 144115188075855872L);
					if (detail.relationOrder > 0) {
						values.put("relation_order", detail.relationOrder);
					}
					values.put("syn", 1);

					optionItems.add(ContentProviderOperation.newInsert(rawContactUri).withValues(values).build());

					if (Util.isNotEmpty(detail.email)) {
						ContentValues contactValue = new ContentValues();
						// index + startId assumes the contact inserts in this batch receive
						// consecutive ids from startId, in list order.
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", emailType);
						contactValue.put("data0", detail.email);
						contactValue.put("data1", 0);
						contactValue.put("data2", "邮箱");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobile)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobile);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobile2)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobile2);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.homePhone)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.homePhone);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.officePhone)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.officePhone);
						contactValue.put("data1", 0);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.officeVpn)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.officeVpn);
						contactValue.put("data1", 0);
						contactValue.put("data2", "工作短号");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.mobileVpn)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", phoneType);
						contactValue.put("data0", detail.mobileVpn);
						contactValue.put("data1", 0);
						contactValue.put("data2", "手机短号");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.homeAddr)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", addressType);
						contactValue.put("data0", detail.homeAddr);
						contactValue.put("data1", 1);
						contactValue.put("data2", "家庭地址");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.officeAddr)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", addressType);
						contactValue.put("data0", detail.officeAddr);
						contactValue.put("data1", 2);
						contactValue.put("data2", "家庭地址");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.company)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", organizationType);
						contactValue.put("data0", detail.company);
						contactValue.put("data1", 0);
						contactValue.put("data2", "公司");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.department)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", organizationType);
						contactValue.put("data0", detail.department);
						contactValue.put("data1", 0);
						contactValue.put("data2", "部门");
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.birthday)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", birthdayType);
						contactValue.put("data0", detail.birthday);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.sex)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", sexType);
						contactValue.put("data0", detail.sex);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}
					if (Util.isNotEmpty(detail.note)) {
						ContentValues contactValue = new ContentValues();
						contactValue.put("cloud_contact_id", index + startId);
						contactValue.put("mimetype", noteType);
						contactValue.put("data0", detail.note);
						optionItems.add(ContentProviderOperation.newInsert(dataUri).withValues(contactValue).build());
					}

				}
				// Contact and detail inserts go in one batch. isSuccess becomes true only if this
				// call returns normally.
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", optionItems);
				optionItems.clear();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// The cursor from the max-id query stays open until this finally block, whichever path
			// is taken.
			isSuccess = false;
		} finally {
			closeCursor(cursor);
		}

		return isSuccess;
	}

	
	/**
	 * Returns the _id of the first row matching the user and net contact id, or -1 when there is
	 * no row or any error is raised.
	 */
	private int queryContactId(String userId, String contactId) {
		Cursor cursor = null;
		int id = -1;

		try {

			String p = "user_id = ? and net_contact_id = ? ";
			cursor = query(rawContactUri, new String[] {"_id"}, p, new String[] {userId, contactId}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					id = cursor.getInt(0);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable ex) {
			id = -1;
		} finally {
			closeCursor(cursor);
		}

		return id;
	}

	/**
	 * Deletes, for each detail, the user's contact rows with that net contact id whose
	 * group_parent is null, leaving rows that have a parent group. All deletes go in one batch,
	 * and a failure is only logged.
	 */
	protected final void deleteContactGroupLinks(String userId, ArrayList<ContactDetail> detailSet) {
		try {
			String de = "user_id = ? and net_contact_id = ? and group_parent is null ";
			ArrayList<ContentProviderOperation> optionItems = new ArrayList<ContentProviderOperation>();

			for (ContactDetail detail : detailSet) {
				optionItems.add(ContentProviderOperation.newDelete(rawContactUri).withSelection(de, new String[] {userId, detail.contactId}).build());
			}

			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", optionItems);
			optionItems.clear();
		} catch (Exception ex) {
			logError(ex);
		}
	}
}
