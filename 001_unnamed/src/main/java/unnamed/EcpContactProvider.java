/*
 * Reads and writes one contact row and its typed data rows through a content provider, and also
 * maintains group membership, extra per-contact values and a per-user list of public ids.
 * loadContact queries the contact row and then its data rows, and folds them into a
 * RawContactDetailProfile, dropping duplicate rows by keys kept in a local map. The group methods
 * build lists of ContentProviderOperation and apply each list as one batch. Phone-like contact
 * types ("friend", "handphone") write membership rows into the data table; "address" and "company"
 * types write them into the cloud group table. The static Uris are assigned by the constructor and
 * the mime ids when the class loads, so an instance must exist before any method here queries or
 * writes.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logic.util.Util;

/**
 * Every mime id below is looked up once, when the class loads. Each ContactField name must already
 * be in ContactFieldIndex by then: a missing key unboxes null to int, throws, and the class fails to
 * initialize.
 */
public class EcpContactProvider extends EcpDao {
	//联系人头像
	protected static final int photoMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.photo.getValue());
	protected static final int ecpPhotoMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.ecp_photo.getValue());
	protected static final int emailMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.email.getValue());
	protected static final int ecpEmailMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.ecp_email.getValue());
	protected static final int sexMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.sex.getValue());
	protected static final int ecpSexMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.ecp_sex.getValue());
	protected static final int groupMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.group.getValue());
	protected static final int ecpGroupMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue());

	/**
	 * These ids are compared with the integer mimetype column of each data row. In loadContact the
	 * plain phone, name, photo and group ids are tested first, and the ecp-prefixed ids are tested
	 * only in the branch reached after those fail.
	 */
	protected static final int nameMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.name.getValue());
	protected static final int phoneMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.phone.getValue());
	protected static final int ecpPhoneMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.ecp_phone.getValue());
	protected static final int noteMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.note.getValue());
	protected static final int birthdayMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.birthday.getValue());
	protected static final int addressesMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.addresses.getValue());
	protected static final int ecpAddressesMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.ecp_addresses.getValue());
	protected static final int organizationMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.organization.getValue());
	protected static final int webUrlMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.webUrl.getValue());
	protected static final int ebaMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.eba.getValue());
	protected static final int pabMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.pab.getValue());
	protected static final int ecpInfoMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue());
	//公众号管理
	protected static final int publicMenuMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.public_menu.getValue());
	protected static final int publicPreferedMimeId = (Integer) ContactFieldIndex.getNameToIndex().get(ContactField.public_prefered.getValue());

	/**
	 * The constructor assigns these public static Uris, and every later construction overwrites
	 * them with the same values. No code in this class sets them before the first instance is
	 * built.
	 */
	public static Uri contactUri = null;
	public static Uri dataUri = null;
	public static Uri rosterViewUri = null;
	public static Uri contactPhoneViewUri = null;
	public static Uri ecpGroupForCloudUri = null;
	public static Uri pubSysPreferedUri = null;

	/**
	 * Group lookups go through this cache in two forms: a SparseArray keyed by the integer group
	 * kind stored in data0 of group rows, and a Map keyed by the group id string.
	 */
	public GroupDao2 groupCache;

	public EcpDataProvider rawContacts;
	/**
	 * Turns an account-style contact id string into the numeric contact_id stored on data rows.
	 * The mimetype 24 helpers and replaceExtraData use it, while setContactData and
	 * getContactDataValue use the caller's id as given.
	 */
	public ContactQueryHelper contactIdResolver;

	/**
	 * Each helper object is built with the same context passed to the superclass, so all of them
	 * reach the same provider.
	 */
	public EcpContactProvider(Context context) {
		super(context);
		contactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact");
		dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
		rosterViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.roster_view");
		contactPhoneViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");

		ecpGroupForCloudUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.ecp_group_for_cloud");

		pubSysPreferedUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.pub_sys_prefered");


		groupCache = new GroupDao2(context);
		rawContacts = new EcpDataProvider(context);
		contactIdResolver = new ContactQueryHelper(context);
	}

	/**
	 * Returns null when the contact row is missing, when the query returns null, or when an
	 * exception is thrown before the profile is created. Otherwise it returns a profile filled
	 * from whatever data rows were read before any failure.
	 */
	public final RawContactDetailProfile loadContact(int focusContactID, String accountId) {
			Cursor result = query(contactUri, null, "_id = ? ", new String[]{String.valueOf(focusContactID)}, null);
			RawContactDetailProfile ac = null;
			if (result != null) {
				try {
					int showNameIndex = result.getColumnIndex("showname");
					int groupMaskIndex = result.getColumnIndex("group_mask");
					int dirtyIndex = result.getColumnIndex("local_contact_id");
					// Only the first matching contact row is read. The data rows are queried only
					// after that row exists, so a contact with data rows but no contact row yields
					// null.
					if (result.moveToFirst()) {
						ac = new RawContactDetailProfile(-1);
						ac.setContactID(focusContactID);
						// The group array is fetched once per call and then reused for every group
						// row in the loop below.
						SparseArray<ContactGroup2> groupCacheTmp = groupCache.getGroupArray(accountId);
						ac.syncKey = result.getString(showNameIndex);
						ac.updateTime = result.getLong(groupMaskIndex);
						ac.groupMemberShipMask = ac.updateTime;
						ac.dirtyFlag = result.getInt(dirtyIndex);

						Cursor resultDetail = query(dataUri, null, "contact_id = ? ", new String[]{String.valueOf(focusContactID)}, null);
						if (resultDetail != null) {
							try {
								int dataTypeIndex = resultDetail.getColumnIndex("mimetype");
								String groupStr = "";
								// Each kind of row that needs dedup uses its own key prefix
								// ("account:", "ecp_phones:", "ecp_emails:", "ecp_addresses:"), so
								// values from different kinds never collide in this one map.
								Map<String,String> contrlMap = new HashMap<String, String>();
								while (resultDetail.moveToNext()) {
									int dataTypeID = resultDetail.getInt(dataTypeIndex);
									if (dataTypeID == phoneMimeId) {
										String dataField1 = resultDetail.getString(resultDetail.getColumnIndex("data1"));
										String dataField0 = resultDetail.getString(resultDetail.getColumnIndex("data0"));
										String dataField2 = resultDetail.getString(resultDetail.getColumnIndex("data2"));
										String refEcp = resultDetail.getString(resultDetail.getColumnIndex("ref_ecp"));
										// Arrays grow by one on every matching row: the first
										// phone row creates a 1x4 array, and a second copies it
										// into a 2x4 array and fills index 1. Columns 0 to 2 hold
										// data0, data1 and data2, and column 3 stays null.
										if (ac.phones == null) {
											ac.phones = (new String[1][4]);
										} else {
											String[][] news = new String[ac.phones.length + 1][4];
											System.arraycopy(ac.phones, 0, news, 0, ac.phones.length);
											ac.phones = news;
										}
										int index = ac.phones.length - 1;
										ac.phones[index][0] = dataField0;
										ac.phones[index][1] = dataField1;
										ac.phones[index][2] = dataField2;
										if(!ac.deleted){
											// Any phone row whose ref_ecp is "1" marks the profile
											// deleted. A null refEcp does not mark it.
											if("1".equals(refEcp)){
												ac.deleted = true;
											}
										}
									} else if (dataTypeID == nameMimeId) {
										// 姓名行不处理
									} else if(dataTypeID == photoMimeId){
										// A non-null blob replaces any photo already held, so
										// among plain photo rows the last one read wins. A null
										// blob leaves the earlier photo in place.
										byte[] pho = resultDetail.getBlob(resultDetail.getColumnIndex("data0"));
										if(pho != null){
											ac.photo = pho;
										}
									} else if(dataTypeID == groupMimeId){
										// 本地分组行不处理
									} else {
										// Rows are keyed by data5. The first row for a given data5
										// adds one slot at the same index in names (data5),
										// nicknames (data0) and notes (data3). The three arrays
										// always grow together, so the index lines up across them.
										if(dataTypeID == ecpInfoMimeId){ //跨网络和本地跨系统的联系人信息这里处理采用删除冗余的信息
											String dataField5 = resultDetail.getString(resultDetail.getColumnIndex("data5"));
											String dataField0 = resultDetail.getString(resultDetail.getColumnIndex("data0"));
											String dataField3 = resultDetail.getString(resultDetail.getColumnIndex("data3"));
											String dataField1 = resultDetail.getString(resultDetail.getColumnIndex("data1"));
											Object o = contrlMap.get("account:" + dataField5);
											if(o == null){
												if (ac.names == null) {

													ac.names = new String[1];
													ac.nicknames = new String[1];
													ac.notes = new String[1];
												} else {
													String[] tmpName = ac.names;
													String[] tmpNick = ac.nicknames;
													String[] tmpNote = ac.notes;
													ac.names = new String[tmpName.length + 1];
													System.arraycopy(tmpName, 0, ac.names, 0, tmpName.length);
													ac.nicknames = new String[tmpNick.length + 1];
													System.arraycopy(tmpNick, 0, ac.nicknames, 0, tmpNick.length);
													ac.notes = new String[tmpNote.length + 1];
													System.arraycopy(tmpNote, 0, ac.notes, 0, tmpNote.length);
												}
												int index = ac.names.length - 1;
												ac.names[index] = dataField5;
												ac.nicknames[index] = dataField0;
												ac.notes[index] = dataField3;
												// memo takes data1 from the first row that has a
												// non-empty data1. After that it is kept, because
												// the isEmpty test fails.
												if (Util.isEmpty(ac.memo) && Util.isNotEmpty(dataField1)) {
													ac.memo = dataField1;
												}
												contrlMap.put("account:" + dataField5,dataField5);
											}
											// Every ecp info row marks the profile deleted,
											// including a row skipped as a duplicate.
											// updateContactPhones later acts only on profiles
											// marked this way.
											if(!ac.deleted){
												ac.deleted = true;
											}
										} else if(dataTypeID == ecpPhoneMimeId){
											String dataField1 = resultDetail.getString(resultDetail.getColumnIndex("data1"));
											String dataField0 = resultDetail.getString(resultDetail.getColumnIndex("data0"));
											String dataField2 = resultDetail.getString(resultDetail.getColumnIndex("data2"));
											String data12 = resultDetail.getString(resultDetail.getColumnIndex("data12"));
											String data11 = resultDetail.getString(resultDetail.getColumnIndex("data11"));
											// The dedup key joins data0 and data2. A second row
											// with the same data0 and the same data2 is skipped,
											// but the same data0 with a different data2 is kept as
											// a new entry.
											Object o = contrlMap.get("ecp_phones:" + dataField0 + dataField2);
											if(o == null){
												if (ac.phoneEntries == null) {
													ac.phoneEntries = (new String[1][4]);
												} else {
													String[][] news = new String[ac.phoneEntries.length + 1][4];
													System.arraycopy(ac.phoneEntries, 0, news, 0, ac.phoneEntries.length);
													ac.phoneEntries = news;
												}
												int index = ac.phoneEntries.length - 1;
												ac.phoneEntries[index][0] = dataField0;
												ac.phoneEntries[index][1] = dataField1;
												ac.phoneEntries[index][2] = dataField2;
												contrlMap.put("ecp_phones:" + dataField0 + dataField2,dataField2);
											}
										} else if(dataTypeID == ecpSexMimeId){
											ac.gender = resultDetail.getString(resultDetail.getColumnIndex("data0"));
										} else if(dataTypeID == ecpEmailMimeId){
											String dataField0 = resultDetail.getString(resultDetail.getColumnIndex("data0"));
											String dataField1 = resultDetail.getString(resultDetail.getColumnIndex("data1"));
											String dataField2 = resultDetail.getString(resultDetail.getColumnIndex("data2"));
											// Here rows are deduplicated by data0 alone. Each kept
											// row fills a 3-column entry with data0, data1 and
											// data2.
											Object o = contrlMap.get("ecp_emails:" + dataField0);
											if(o == null){
												if (ac.addressEntries == null) {
													ac.addressEntries = (new String[1][3]);
												} else {
													String[][] news = new String[ac.addressEntries.length + 1][3];
													System.arraycopy(ac.addressEntries, 0, news, 0, ac.addressEntries.length);
													ac.addressEntries = news;
												}
												int index = ac.addressEntries.length - 1;
												ac.addressEntries[index][0] = dataField0;
												ac.addressEntries[index][1] = dataField1;
												ac.addressEntries[index][2] = dataField2;
												contrlMap.put("ecp_emails:" + dataField0,dataField0);
											}
										} else if(dataTypeID == ecpAddressesMimeId){
											String dataField0 = resultDetail.getString(resultDetail.getColumnIndex("data0"));
											String dataField1 = resultDetail.getString(resultDetail.getColumnIndex("data1"));
											String dataField2 = resultDetail.getString(resultDetail.getColumnIndex("data2"));
											// Rows are deduplicated by data0. Each kept row stores
											// only data0 and data1 in a 2-column entry.
											Object o = contrlMap.get("ecp_addresses:" + dataField0);
											if(o == null){
												if (ac.emailEntries == null) {
													ac.emailEntries = (new String[1][2]);
												} else {
													String[][] news = new String[ac.emailEntries.length + 1][2];
													System.arraycopy(ac.emailEntries, 0, news, 0, ac.emailEntries.length);
													ac.emailEntries = news;
												}
												int index = ac.emailEntries.length - 1;
												ac.emailEntries[index][0] = dataField0;
												ac.emailEntries[index][1] = dataField1;
												contrlMap.put("ecp_addresses:" + dataField0,dataField0);
											}

										}  else if(dataTypeID == ecpGroupMimeId){
											// data0 must hold an integer group kind. A kind that
											// is not in the cached group array skips the row
											// without any error.
											int groupKey = resultDetail.getInt(resultDetail.getColumnIndex("data0"));
											ContactGroup2 g = groupCacheTmp.get(groupKey);
											if (g != null) {
												String tag = g.groupId;
												String groupName = g.groupName;
												if (ac.groupMemberShipID == null) {
													ac.groupMemberShipID = (new long[1]);
													ac.groupMemberShip = new String[1];
													ac.tags = new String[1];

												} else {
													long[] groupTmpID = ac.groupMemberShipID;
													String GroupTmpNames[] = ac.groupMemberShip;
													String tagTmps[] = ac.tags;
													ac.groupMemberShipID = new long[groupTmpID.length + 1];
													System.arraycopy(groupTmpID, 0, ac.groupMemberShipID, 0, groupTmpID.length);
													ac.groupMemberShip = new String[GroupTmpNames.length + 1];
													System.arraycopy(GroupTmpNames, 0, ac.groupMemberShip, 0, GroupTmpNames.length);
													ac.tags = new String[tagTmps.length + 1];
													System.arraycopy(tagTmps, 0, ac.tags, 0, tagTmps.length);
												}
												// groupMemberShipID, groupMemberShip and tags grow
												// together, so index l refers to the same group in
												// all three. Unlike the displayed names, this list
												// keeps repeated keys.
												int l = ac.groupMemberShipID.length - 1;
												ac.groupMemberShipID[l] = groupKey;
												ac.groupMemberShip[l] = groupName;
												ac.tags[l] = tag;
												// 显示用处理
												if ((("," + Util.NullToString(groupStr)).indexOf("," + groupKey + ",") < 0) &&
														!tag.equals(ContactGroup2.groupIdMobile) &&
														!tag.equals(ContactGroup2.groupIdDefault)) {
													// groupStr keeps each shown key followed by a comma,
													// and the test wraps it with a leading comma. With
													// groupStr "5,", key 5 is blocked because ",5," is
													// found, while key 15 is added because ",5," has no
													// ",15,". The mobile and default groups are never
													// added to displayName.
													groupStr = groupStr + groupKey + ",";
													ac.displayName = Util.NullToString(ac.displayName) + "," + groupName;
													ac.displayName = Util.replaceAllStartEnd(ac.displayName, ",");
												}
											}
										} else if(dataTypeID == ecpPhotoMimeId && ac.photo == null){
											byte[] pho = resultDetail.getBlob(resultDetail.getColumnIndex("data0"));
											if(pho != null){
												ac.photo = pho;
											}
										}
									}
								}
								contrlMap.clear();
							} finally {
								resultDetail.close();
							}
						}
					}
				} catch (Exception e) {
					// Any exception thrown while reading either cursor is logged, not rethrown.
					// The data cursor is closed by its own finally block and the contact cursor by
					// the one below.
					logError(e);
				} finally {
					closeCursor(result);
				}
			}
			return ac;
	}

	/**
	 * Acts only on a profile marked deleted and returns false for any other. Any Throwable from
	 * the batch is rethrown unchanged through sneakyThrow, not logged.
	 */
	private boolean updateContactPhones(String ownerId, RawContactDetailProfile ac) {
		try {
			if (!ac.deleted) {
				return false;
			}
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>(7);
			// With no ecp info names, every phone data row of the contact has its ref_ecp flag
			// written as false.
			if (ac.names == null) {
				operationList.add(ContentProviderOperation.newUpdate(dataUri).
						withSelection("contact_id=? AND mimetype=?", new String[]{String.valueOf(ac.getContactID()),String.valueOf(phoneMimeId)}).
						withValue("ref_ecp",false).build());
			} else {
				// Slot 0 holds the contact id and each nickname takes one further slot, converted
				// to the same reversed min-match key form that data4 holds.
				String[] agrs = new String[ac.nicknames.length + 1];
				agrs[0] = String.valueOf(ac.getContactID());
				String sql_3 = "contact_id=? AND data4 NOT IN ( ";
				for(int i = 0;i < ac.nicknames.length;i++){
					agrs[i + 1] = (PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(ac.nicknames[i])));
					// For two nicknames the loop yields "contact_id=? AND data4 NOT IN ( ?,?" and
					// closing adds ")". agrs then has three entries that match the three
					// placeholders in order.
					sql_3 = sql_3 + (i == 0 ? "?" : ",?");
				}
				sql_3 = sql_3 + ")";
				// The delete spans all mimetypes of the contact and removes each data row whose
				// data4 is not one of the nickname keys.
				operationList.add(ContentProviderOperation.newDelete(dataUri).withSelection(sql_3,agrs).build());
				// After the delete, the ecp info rows that have a data5 get the profile's
				// accountId written into data8.
				operationList.add(ContentProviderOperation.newUpdate(dataUri).
						withSelection("contact_id=? AND data5 is not null AND mimetype=?", new String[]{String.valueOf(ac.getContactID()),String.valueOf(ecpInfoMimeId)}).
						withValue("data8",ac.accountId).build());
			}
			// This calls the resolver directly, not this class's applyBatch override. The only
			// change notification sent is the contact phone view one on the next line.
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operationList);
			notifyContactPhoneViewChange();
			return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Deletes the contact row by _id and then notifies the contact phone view whether or not a row
	 * was removed. It returns true only when at least one row was deleted.
	 */
	private boolean deleteContact(String ownerId, RawContactDetailProfile ac) {
			boolean b = delete(contactUri, "_id=?", new String[]{String.valueOf(ac.getContactID())}) > 0;
			notifyContactPhoneViewChange();
			return b;
	}

	/**
	 * Returns data5 of the first ecp info row of the contact whose data4 equals accountId. It
	 * returns null when there is no such row, when the query returns null, or when an exception is
	 * logged.
	 */
	private String getEcpInfoValue(int focusContactID, String ownerId, String accountId) {
		Cursor result = null;
		String k = null;
		try {
			String[] columns = {"data5"};
			String whereClause = "contact_id = ? and mimetype = ? and data4 = ? ";
			String[] arg = {String.valueOf(focusContactID), String.valueOf(ecpInfoMimeId), accountId};
			result = query(dataUri, columns, whereClause, arg, null);
			if (result != null) {
				int index = result.getColumnIndex("data5");
				if (result.moveToFirst()) {
					k = result.getString(index);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(result);
		}
		return k;
	}

	/**
	 * focusContactID is used here as the _id of a data row, not as a contact_id. The thumbnail is
	 * written into that row's data0.
	 */
	public final boolean updateContactData(int focusContactID, MediaDraft draft, int fileType, String ownerId) {
		if (focusContactID >= 0 && draft != null) {
			if (draft.thumbnail != null) {
				String whereClause = "_id = ? ";
				String[] arg = {String.valueOf(focusContactID)};
				ContentValues values = new ContentValues();
				values.put("data0", draft.thumbnail);
				// Calling super.update skips this class's update override, so no change
				// notification is sent for this write.
				super.update(dataUri, values, whereClause, arg);
			}
			// Returns true for any non-negative id with a draft, even when the thumbnail is null
			// or no row matched.
			return true;
		}
		return false;
	}



	private static ArrayList newArrayList(int[] contactId) {
		return new ArrayList();
	}

	/*********************************************************************************/
	/*************************** 联系人组操作   	 start *****************************/

	private static boolean checkContact(String ownerId, int focusContactID) {
		return true;
	}

	private static boolean checkSource(String ownerId, RawContactSyncProfile contact) {
		return true;
	}

	private static ContactGroup findGroup(String accountId, int groupKey) {
		return null;
	}

	/**
	 * Replaces the membership of every listed contact in one group, with all operations sent in a
	 * single batch. phones, contactId, types and accounts are read by the same index q. Only
	 * phones and contactId are checked for size, so a shorter types or accounts list throws, and
	 * the exception is logged and false returned.
	 */
	public final boolean updateGroupMembership(String ownerId, ArrayList phones, List contactId, ArrayList types, ArrayList accounts, String groupId) {
		try {
			if (phones == null || contactId == null
					|| phones.size() != contactId.size()) { return false; }
			// The mobile and default groups are refused before any lookup. A null groupId is
			// compared as the result of Util.NullToString.
			if (Util.NullToString(groupId).equals(ContactGroup2.groupIdMobile)
					|| Util.NullToString(groupId).equals(ContactGroup2.groupIdDefault)) {
				return false;
			}
			Map<String,ContactGroup2> groups = groupCache.getGroupMap(ownerId);
			String sql = null;
			// The group must be in the owner's cache; if it is not, nothing is written and false
			// is returned.
			ContactGroup2 g = groups.get(groupId);
			if (g == null) { return false; }
			ArrayList operations = new ArrayList();
			// A phone-type membership row is matched on owner, contact, group mimetype, the
			// phone's min-match key (data4) and the group kind (data0).
			sql = "user_id = ? and " + "contact_id = ? and ";
			sql += "mimetype = ?  and ";
			sql += "data4 = ? and ";
			sql += "data0 = ? ";

			// A cloud membership row is matched on owner, net contact id and group id string.
			String sql_2 = "user_id = ? and " + "net_contact_id = ? and ";
			sql_2 += "group_id = ?  ";

			for (int q = 0; q < contactId.size(); q++) {
				// contactId must hold Integer values; any other type throws ClassCastException,
				// which is caught and turned into false.
				int contactIds = ((Integer) contactId.get(q));
				String cloud_id = (String)accounts.get(q);
				String type = (String) types.get(q);
				if ("friend".equals(type) || "handphone".equals(type)) {
					String key = null;
					// The phone is formatted, reversed and cut to its min-match key. The same
					// three steps are used wherever data4 is compared, so the delete below finds
					// rows written by these methods.
					key = PhoneUtil.formatPhone((String) phones.get(q));
					key = PhoneUtil.reversePhone(key);
					String minKey = PhoneUtil.getMinMatchKey(key);
					String[] args = {ownerId,
							String.valueOf(contactIds),
							String.valueOf(ecpGroupMimeId), minKey,
							String.valueOf(g.groupKind)};
					// Deleting the matching row before inserting keeps a repeated call from adding
					// a second membership row for the same contact, phone and kind.
					ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(dataUri).withSelection(sql, args).build();
					operations.add(deleteOp);
					String msg = "删除分组 contact_id＝" + contactIds + " 分组="
							+ g.groupName + " 删除条数=" + q;
					AppLog.e(msg);
					ContentValues values = new ContentValues();
					values.put("user_id", ownerId);
					values.put("contact_id", contactIds);
					values.put("mimetype", ecpGroupMimeId);
					values.put("data0", g.groupKind);
					values.put("data2", g.updateTime);
					values.put("data4", minKey);
					ContentProviderOperation insertOp = ContentProviderOperation.newInsert(dataUri).withValues(values).build();
					operations.add(insertOp);
				} else if("address".equals(type) || "company".equals(type)){
					String[] args = {String.valueOf(ownerId),
							String.valueOf(cloud_id),
							String.valueOf(g.groupId)};
					// Address and company types keep their membership in the cloud group table
					// keyed by the account id from the accounts list, and store the raw phone
					// string without converting it to a key.
					ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(ecpGroupForCloudUri).withSelection(sql_2, args).build();
					operations.add(deleteOp);
					String key = (String)phones.get(q);
					ContentValues values = new ContentValues();
					values.put("user_id", ownerId);
					values.put("net_contact_id", cloud_id);
					values.put("phone", key);
					values.put("group_id", g.groupId);
					values.put("group_mask", g.updateTime);

					ContentProviderOperation insertOp = ContentProviderOperation.newInsert(ecpGroupForCloudUri).withValues(values).build();
					operations.add(insertOp);
				}

			}
			// Types other than the four handled are skipped without error. An empty operation list
			// is still applied, and the method then returns true.
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logError(e);
		}
		return false;
	}


	/**
	 * Applies the removals and then the additions for one contact in a single batch. Group ids
	 * missing from the cache are skipped. A null removeGroupId or addGroupId throws, and the
	 * exception is logged and false returned.
	 */
	public final boolean modifyGroupMembership(String ownerId, String phone, int focusContactID, String type, String contactId, List addGroupId, List removeGroupId){
		try {
			Map<String, ContactGroup2> groups = groupCache.getGroupMap(ownerId);
			String minKey = null;
			ArrayList operations = new ArrayList();

			String sql = null;
			sql = "user_id = ? and " + "contact_id = ? and ";
			sql += "mimetype = ? and ";
			sql += "data4 = ? and ";
			sql += "data0 = ? ";

			String sql_2 = "user_id = ? and " + "net_contact_id = ? and ";
			sql_2 += "group_id = ? ";
			// Removals are queued before additions. Removing and adding group A in the same call
			// queues delete A, delete A and insert A, so A ends up present.
			for (Object group2 : removeGroupId) {
				ContactGroup2 g = groups.get(group2);
				if (g != null) {
					if ("friend".equals(type) || "handphone".equals(type)) {
						String key = PhoneUtil.formatPhone(phone);
						key = PhoneUtil.reversePhone(key);
						minKey = PhoneUtil.getMinMatchKey(key);
						String[] args = {ownerId,
								String.valueOf(focusContactID),
								String.valueOf(ecpGroupMimeId), minKey,
								String.valueOf(g.groupKind)};
						ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(dataUri).withSelection(sql, args).build();
						operations.add(deleteOp);
						String msg = "删除分组 contact_id＝" + focusContactID + " 分组="
								+ g.groupName + " 删除条数!";
						AppLog.e(msg);
					} else if ("address".equals(type) || "company".equals(type)) {
						String[] args = {ownerId,
								contactId,
								String.valueOf(g.groupId)};
						ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(ecpGroupForCloudUri).withSelection(sql_2, args).build();
						operations.add(deleteOp);
						String msg = "删除分组 contact_id＝" + focusContactID + " 分组="
								+ g.groupName + " 删除条数!";
						AppLog.e(msg);
					}
				}

			}
			for (Object anAddGroupId : addGroupId) {
				ContactGroup2 g = groups.get(anAddGroupId);
				if (g != null) {

					if ("friend".equals(type) || "handphone".equals(type)) {
						String key = PhoneUtil.formatPhone(phone);
						key = PhoneUtil.reversePhone(key);
						minKey = PhoneUtil.getMinMatchKey(key);
						String[] args = {ownerId,
								String.valueOf(focusContactID),
								String.valueOf(ecpGroupMimeId), minKey,
								String.valueOf(g.groupKind)};
						// Each addition deletes any matching row first, so adding a group the
						// contact already has leaves exactly one row rather than two.
						ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(dataUri).withSelection(sql, args).build();
						operations.add(deleteOp);
						String msg = "添加分组@@ contact_id＝" + focusContactID + " 分组="
								+ g.groupName + " 删除条数!";
						AppLog.e(msg);
						ContentValues values = new ContentValues();
						values.put("user_id", ownerId);
						values.put("contact_id", focusContactID);
						values.put("mimetype", ecpGroupMimeId);
						values.put("data0", g.groupKind);
						values.put("data2", g.updateTime);
						values.put("data4", minKey);
						ContentProviderOperation insertOp = ContentProviderOperation.newInsert(dataUri).withValues(values).build();
						operations.add(insertOp);
					} else if ("address".equals(type) || "company".equals(type)) {
						String[] args = {ownerId,
								contactId,
								String.valueOf(g.groupId)};
						ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(ecpGroupForCloudUri).withSelection(sql_2, args).build();
						operations.add(deleteOp);
						String msg = "添加分组@@ contact_id＝" + focusContactID + " 分组="
								+ g.groupName + " 删除条数!";
						AppLog.e(msg);
						ContentValues values = new ContentValues();
						values.put("user_id", ownerId);
						values.put("net_contact_id", contactId);
						values.put("phone", phone);
						values.put("group_id", g.groupId);
						values.put("group_mask", g.updateTime);
						ContentProviderOperation insertOp = ContentProviderOperation.newInsert(ecpGroupForCloudUri).withValues(values).build();
						operations.add(insertOp);
					}
				}
			}
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}


	/**
	 * @param ownerId
	 * 用户信息
	 * @param phones
	 * 电话号码的list
	 * @param contactId
	 * contactID的list
	 */
	public final boolean removeGroupMembership(String ownerId, ArrayList phones, List contactId, ArrayList types, ArrayList accounts, String groupId) {
		// Removes the listed contacts from one group in a single batch, with the same argument
		// checks as updateGroupMembership and the same false result on any exception.
		try {
			if (phones == null || contactId == null
					|| phones.size() != contactId.size()) { return false; }
			if (Util.NullToString(groupId).equals(ContactGroup2.groupIdMobile)
					|| Util.NullToString(groupId).equals(ContactGroup2.groupIdDefault)) {
				return false;
			}
			Map<String,ContactGroup2> groups = groupCache.getGroupMap(ownerId);
			String sql = null;
			ContactGroup2 g = groups.get(groupId);

			if (g == null) { return false; }
			ArrayList operations = new ArrayList();
			// Unlike the add paths, this selection has no user_id or data4. It removes every
			// membership row of this group kind for the contact, whatever phone key each row
			// holds.
			sql = "contact_id = ? and ";
			sql += "mimetype = ?  and ";
			sql += "data0 = ? ";

			String sql_2 = "user_id = ? and " + "net_contact_id = ? and ";
			sql_2 += "group_id = ? ";


			for (int q = 0; q < contactId.size(); q++) {
				int contactIds = ((Integer) contactId.get(q));
				String cloud_id = (String) accounts.get(q);
				String type = (String) types.get(q);
				if ("friend".equals(type) || "handphone".equals(type)) {
					String key = null;
					key = PhoneUtil.formatPhone((String) phones.get(q));
					key = PhoneUtil.reversePhone(key);
					String minKey = PhoneUtil.getMinMatchKey(key);
					String[] args = {
							String.valueOf(contactIds),
							String.valueOf(ecpGroupMimeId),
							String.valueOf(g.groupKind)};
					// The args hold only contact id, mimetype and kind, in that order, to match
					// the three placeholders above.
					ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(dataUri).withSelection(sql, args).build();
					operations.add(deleteOp);
					String msg = "删除分组 contact_id＝" + contactIds + " 分组="
							+ g.groupName + " 删除条数=" + q;
					AppLog.e(msg);
				} else if("address".equals(type) || "company".equals(type)){
					String[] args = {String.valueOf(ownerId),
							String.valueOf(cloud_id),
							String.valueOf(g.groupId)};
					ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(ecpGroupForCloudUri).withSelection(sql_2, args).build();
					operations.add(deleteOp);
					String msg = "删除分组 contact_id＝" + contactIds + " 分组="
							+ g.groupName + " 删除条数=" + q;
					AppLog.e(msg);
				}

			}
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logError(e);
		}
		return false;
	}

	/**
	 * Returns the group id strings of every group row of the contact whose kind is in the owner's
	 * cache; kinds missing from the cache are skipped.
	 */
	private ArrayList<String> getGroupIdsByContact(String ownerId, int focusContactID) {
		ArrayList<String> Ids = new ArrayList<String>();
		try {
			SparseArray<ContactGroup2> groups = groupCache.getGroupArray(ownerId);
			String sql = null;
			String[] args = null;
			sql = "user_id = ? and " + "contact_id = ?  and ";
			sql += "mimetype = ?  ";
			args = new String[]{ownerId, String.valueOf(focusContactID),
					String.valueOf(ecpGroupMimeId)};
			Cursor c = query(dataUri, new String[]{"data0"}, sql, args, null);
			if (c != null) {
				while (c.moveToNext()) {
					// data0 is read as a string and parsed to an int. A non-numeric value throws,
					// and the method logs it and returns null instead of the partial list.
					ContactGroup2 g = groups.get(Integer.parseInt(c
							.getString(c.getColumnIndex("data0"))));
					if (g != null) {
						Ids.add(g.groupId);
					}
				}
			}
			c.close();
			return Ids;
		} catch (Exception e) {
			e.printStackTrace();
			logError(e);
		}
		// The method returns null only on an exception. A contact with no group rows yields an
		// empty list.
		return null;
	}

	/**
	 * Maps "data4@contact_id" to the kinds of matching group rows joined by commas. It returns an
	 * empty map when nothing matches or when an exception is logged.
	 */
	public final HashMap getContactGroupMap(String ownerId,int kind) {
		HashMap result = new HashMap();
		Cursor c = null;
		try {
			String columns[] = {"contact_id", "data0","data4"};
			String sql = "user_id = ? and mimetype = ? and data0 = ? ";
			String[] args = {ownerId, String.valueOf(ecpGroupMimeId),String.valueOf(kind)};
			c = query(dataUri,columns , sql, args, null);
			if (c != null) {
				int indexContactId = c.getColumnIndex("contact_id");
				int indexDataField0 = c.getColumnIndex("data0");
				int indexDataField4 = c.getColumnIndex("data4");

				while (c.moveToNext()) {
					int k = c.getInt(indexContactId);
					String phone = c.getString(indexDataField4);
					// Because the selection fixes data0 to kind, each value is that kind repeated
					// once per row. Two rows for contact 7 with data4 "4321" and kind 3 give key
					// "4321@7" and value "3,3".
					String key = phone + "@" + k;
					String tag = (String) result.get(key);
					if (tag == null) {
						tag = c.getInt(indexDataField0) + "";
					} else {
						tag = tag + "," + c.getInt(indexDataField0);
					}
					result.put(key, tag);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(c);
		}
		return result;
	}


	/**
	 * modifyMaps maps a phone string to an Integer contact id, and cs supplies the display name
	 * for each phone. Each phone gets an update to its phone data rows, plus an insert or delete
	 * of its mobile-user group row, and all of these go out in one batch.
	 */
	public final void syncLocalContacts(String ownerId, HashMap modifyMaps, List cs) {
			try {
				Map<String,ContactGroup2> groups = groupCache.getGroupMap(ownerId);
				ContactGroup2 mobileUserGroup = groups.get(ContactGroup2.groupIdMobileUser);
				HashMap map = new HashMap();
				if(mobileUserGroup != null){
					// Without a mobile-user group in the cache the lookup map stays empty, and no
					// group rows are inserted or deleted below.
					map = getContactGroupMap(ownerId,mobileUserGroup.groupKind);
				}
				HashMap namesByPhone = new HashMap();
				Iterator iterator = cs.iterator();
				while(iterator.hasNext()){
					SortableContact sortableContact = (SortableContact)iterator.next();
					// Contacts sharing a phone overwrite each other here, so the name of the last
					// one in cs is kept.
					namesByPhone.put(sortableContact.phone,sortableContact.name);
				}
				ArrayList operations = new ArrayList();
				String phone = null;
				String name = null;
				String minMatchKey = null;

				// Only phone rows whose data0 equals the phone exactly and whose ref_local is "1"
				// are updated.
				String whereClause = "contact_id = ? and mimetype = ? and " +
						" data0 = ? and ref_local = ? ";
				Set keys = modifyMaps.keySet();
				Iterator iters = keys.iterator();
				while (iters.hasNext()) {
					phone = (String)iters.next();
					int contactId = (Integer)modifyMaps.get(phone);
					String[] whereArgs = {String.valueOf(contactId),String.valueOf(phoneMimeId), phone,"1"};
					// Every matched phone row gets data6 set true and data8 set to the current
					// time in milliseconds.
					ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri).
							withSelection(whereClause, whereArgs).
							withValue("data6",true).withValue("data8",new Date().getTime());
					name = (String)namesByPhone.get(phone);
					minMatchKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone));
					if(Util.isNotEmpty(name)){
						// A phone with a name is marked with ref_ecp and gets the name in data5,
						// and its mobile-user group row is added if the map does not show it yet.
						builder = builder.withValue("ref_ecp", true).withValue("data5",name);
						if(mobileUserGroup != null){
							String value = (String)map.get(minMatchKey + "@" + contactId);
							// The test is a substring search on the joined kinds. With kind 3 and
							// a stored value "3", indexOf returns 0 and no insert is queued; with
							// no stored value, NullToString leads to the insert.
							if(Util.NullToString(value).indexOf(String.valueOf(mobileUserGroup.groupKind)) < 0){
								ContentProviderOperation insertOp = ContentProviderOperation.newInsert(dataUri).
										withValue("mimetype",ecpGroupMimeId).
										withValue("contact_id",contactId).
										withValue("user_id",ownerId).
										withValue("data0", mobileUserGroup.groupKind).
										withValue("data2", mobileUserGroup.updateTime).
										withValue("data4", minMatchKey).
										withValue("data5", name).
										withValue("ref_local", true).
										withValue("ref_ecp", true).build();
								operations.add(insertOp);
							}
						}
					} else {
						if(mobileUserGroup != null){
							String value = (String)map.get(minMatchKey + "@" + contactId);
							// A phone without a name loses its mobile-user group row when the map
							// shows one, so this call keeps membership in step with whether a name
							// is known.
							if(Util.NullToString(value).indexOf(String.valueOf(mobileUserGroup.groupKind)) >= 0){
								ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(dataUri).
										withSelection("mimetype = ? and contact_id = ? and data4 = ? and data0 = ? ", new String[]{String.valueOf(ecpGroupMimeId),String.valueOf(contactId),minMatchKey,String.valueOf(mobileUserGroup.groupKind)}).build();
								operations.add(deleteOp);
							}
						}
					}
					// The phone-row update is queued after that phone's group insert or delete,
					// within the same batch.
					operations.add(builder.build());
				}
				// The batch runs on the resolver directly. If it throws, the exception is logged
				// and neither the view notification nor the map clearing below runs.
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
				operations.clear();
				notifyContactPhoneViewChange();
				namesByPhone.clear();
				groups.clear();
				map.clear();
			} catch (Exception e) {
				logError(e);
			}
	}

	/*********************************************************************************/
	/*************************** 联系人组操作   	 end *****************************/
	/*********************************************************************************/

	private int getLocalContactId(String ownerId, int focusContactID)  {
		// Returns local_contact_id of the owner's contact row. It returns 0 when no row matches or
		// when anything is thrown, including a Throwable that is not an Exception.
		int localContactId = 0;
		try {
			String sql = "user_id = ? and ";
			sql += "_id = ?  ";
			String[] arg = {ownerId, String.valueOf(focusContactID)};
			Cursor c = query(contactUri, new String[]{"local_contact_id"}, sql, arg, null);
			if (c != null) {
				int index = c.getColumnIndex("local_contact_id");
				if (c.moveToFirst()) {
					localContactId = c.getInt(index);
				}
			}
			c.close();
			return localContactId;
		} catch (Exception e) {
			logError(e);
			return localContactId;
		} catch (Throwable t) {
			return localContactId;
		}
	}

	/**
	 * Sets weight_status to 0 on the owner's contact row. It returns the number of rows updated,
	 * or -1 if the update throws.
	 */
	private int resetWeightStatus(String ownerId, int focusContactID){
		int count = -1;
		ContentValues values = new ContentValues();
		values.put("weight_status", 0);
		String whereClause = "user_id = ? and ";
		whereClause += "_id = ?";
		String[] whereArgs = {ownerId, String.valueOf(focusContactID)};
		try {
			count = update(contactUri, values, whereClause, whereArgs);
			// update here is this class's override, which already notifies contactUri, so this
			// line sends a second notification for the same Uri.
			resolver.notifyChange(contactUri, null);
			return count;
		} catch (Exception e) {
			logError(e);
			return count;
		} catch (Throwable t) {
			return count;
		}
	}

	/**
	 * Reads data0 of the contact's mimetype 23 row through getContactDataValue.
	 */
	private String getContactData(String ownerId, String contactId) {
		return getContactDataValue(ownerId, contactId, "data0");
	}

	/**
	 * contactId is used as given, without resolving it through contactIdResolver. The method
	 * returns the requested column of the first mimetype 23 row, or null when there is none.
	 */
	public final String getContactDataValue(String ownerId, String contactId,String field) {
		Cursor c = query(dataUri, new String[]{field}, "user_id = ? and contact_id = ? and mimetype = '23' ", new String[]{ownerId, contactId}, null);
		if (c != null) {
			String data = null;
			try {
				if (c.moveToFirst()) {
					data = c.getString(0);
				}
			} finally {
				c.close();
			}
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Returns the number of mimetype 23 rows removed for the owner's contact.
	 */
	private int deleteExtraData(String ownerId, int contactId) {
		return delete(dataUri, "user_id = ? and contact_id = ? and mimetype = ? ", new String[]{ownerId, String.valueOf(contactId), "23"});
	}

	/**
	 * The account id is resolved to the numeric contact id first. All mimetype 23 rows for that
	 * contact are deleted before one new row is inserted, so exactly one remains afterwards.
	 */
	private void replaceExtraData(String ownerId, String contactId, String data) {
		int contactId_t = contactIdResolver.getContactIdByAccount(ownerId, contactId);
		delete(dataUri, "user_id = ? and contact_id = ? and mimetype = ? ", new String[]{ownerId, String.valueOf(contactId_t), "23"});
		ContentValues values = new ContentValues();
		values.put("contact_id", String.valueOf(contactId_t));
		values.put("user_id", ownerId);
		values.put("mimetype", "23");
		values.put("data0", data);
		insert(dataUri, values);
	}

	/**
	 * Writes one column of the contact's mimetype 23 row, updating it or inserting a new row.
	 */
	public final void setContactData(String ownerId, String contactId, String field, String data) {
		String oldData = null;
		Cursor c = query(dataUri, new String[]{field}, "user_id = ? and contact_id = ? and mimetype = '23' ", new String[]{ownerId, contactId}, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					oldData = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		// The choice rests on the queried column's value, not on whether a row exists: a row whose
		// column is null reads as null and leads to an insert.
		if (oldData != null) {
			ContentValues values = new ContentValues();
			values.put(field, data);
			update(dataUri, values, "user_id = ? and contact_id = ? and mimetype = ? ", new String[]{ownerId, contactId, "23"});
		} else {
			ContentValues values = new ContentValues();
			values.put("contact_id", contactId);
			values.put("user_id", ownerId);
			values.put("mimetype", "23");
			values.put(field, data);
			insert(dataUri, values);
		}
	}

	/**
	 * Writes data1 only when a mimetype 23 row with a non-null data0 exists. Otherwise nothing is
	 * written.
	 */
	public final void setContactDataField1(String ownerId, String contactId, String data) {
		String oldData = null;
		Cursor c = query(dataUri, new String[]{"data0"}, "user_id = ? and contact_id = ? and mimetype = '23' ", new String[]{ownerId, contactId}, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					oldData = c.getString(0);
				}
			} finally {
				c.close();
			}
		}
		if (oldData != null) {
			ContentValues values = new ContentValues();
			values.put("data1", data);
			update(dataUri, values, "user_id = ? and contact_id = ? and mimetype = ? ", new String[]{ownerId, contactId, "23"});
		}
	}

	/**
	 * The account id is resolved first. The method returns data0 of the first mimetype 24 row, or
	 * null when there is none.
	 */
	private String getAltData(String ownerId, String contactId){
		int contactId_t = contactIdResolver.getContactIdByAccount(ownerId, contactId);
		Cursor c = query(dataUri, new String[]{"data0"}, "user_id = ? and contact_id = ? and mimetype = '24' ", new String[]{ownerId, String.valueOf(contactId_t)}, null);
		if (c != null) {
			String data = null;
			try {
				if (c.moveToFirst()) {
					data = c.getString(0);
				}
			} finally {
				c.close();
			}
			return data;
		} else {
			return null;
		}
	}

	private int deleteAltData(String ownerId, String contactId){
		int contactId_t = contactIdResolver.getContactIdByAccount(ownerId,contactId );
		return delete(dataUri, "user_id = ? and contact_id = ? and mimetype = ? ", new String[]{ownerId, String.valueOf(contactId_t), "24"});
	}

	/**
	 * Deleting first leaves exactly one mimetype 24 row afterwards. The account id is resolved
	 * once inside deleteAltData and again here.
	 */
	public final void setAltData(String ownerId, String contactId, String data){
		deleteAltData(ownerId, contactId);
		int contactId_t = contactIdResolver.getContactIdByAccount(ownerId,contactId );
		ContentValues values = new ContentValues();
		values.put("contact_id", String.valueOf(contactId_t));
		values.put("user_id", ownerId);
		values.put("mimetype", "24");
		values.put("data0", data);
		insert(dataUri, values);
	}

	/**
	 * Returns an empty list when the owner has no rows, but null when the query itself returns
	 * null.
	 */
	private List getPublicIds(String ownerId){
		List result = new ArrayList();
		Cursor c = query(pubSysPreferedUri, new String[]{"publicc_id"} , " user_id = ?  ", new String[]{ownerId}, null);
		if (c != null) {
			try {
				while(c.moveToNext()){
					result.add(c.getString(0));
				}
			} finally {
				c.close();
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Clears the owner's public id list and then inserts one row per comma-separated value. Each
	 * insert goes through the insert override, so a notification is sent per row.
	 */
	private void setPublicIds(String ownerId,String ids){
		delete(pubSysPreferedUri, " user_id = ? ", new String[]{ownerId});
		// Values shorter than three characters leave the list empty after the delete. "a,b" has
		// length 3 and inserts "a" and "b", while "ab" inserts nothing.
		if(ids != null && ids.length() >= 3){
			String[] strings = ids.split(",");
			for(int i = 0;i < strings.length;i++){
				ContentValues values = new ContentValues();
				values.put("user_id",ownerId);
				values.put("publicc_id",strings[i]);
				insert(pubSysPreferedUri, values);
			}
		}
	}

	/**
	 * The unchecked cast to T is erased, so any Throwable, checked ones included, is thrown
	 * unchanged without being declared. Callers write "throw sneakyThrow(t)" so the compiler
	 * treats the call as ending the method.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}

	/**
	 * Each insert through this class notifies observers of the Uri it wrote to, after the
	 * superclass insert returns.
	 */
	@Override
	public final Uri insert(Uri url, ContentValues values) {
		Uri uri =  super.insert(url,values);
		resolver.notifyChange(url,null);
		return uri;
	}

	/**
	 * Each update through this class notifies observers of the Uri after the superclass update
	 * returns, even when no rows changed.
	 */
	@Override
	public final int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		int ii =  super.update(uri,values,where,selectionArgs);
		resolver.notifyChange(uri,null);
		return ii;
	}

	/**
	 * Returns null when the batch throws, after logging the exception. On success it notifies both
	 * the data and contact Uris, whichever tables the operations touched.
	 */
	@Override
	public final ContentProviderResult[] applyBatch(ArrayList operations) {
		ContentProviderResult[] contentProviderResults = null;
		try {
			contentProviderResults = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			resolver.notifyChange(dataUri, null);
			resolver.notifyChange(contactUri, null);
		} catch (Exception e) {
			logError(e);
		}
		return contentProviderResults;
	}
}
