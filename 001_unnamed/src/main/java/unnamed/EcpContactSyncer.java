/*
 * Keeps ecp subscription contacts, their data rows and their group memberships in step with a
 * content provider, using the resolver, URIs, mimetype ids and query helpers the class uses from
 * EcpContactProvider. Read helpers turn roster view, contact and data rows into maps keyed by
 * account, match key or contact id. The write methods use those maps to decide, per contact,
 * whether to insert, update or skip, then queue ContentProviderOperation lists and submit them
 * with applyBatch. Rows belonging to one subscription are tied together by contact_id, by data4
 * holding a phone match key, by data5 holding the ecp account, and by mimetype giving the kind of
 * row. syncRoster builds these rows, and updateContacts, deleteContactsByNumber and
 * syncGroupMembers later find them by the same columns, so all of them must agree on what goes
 * into data4 and data5. Most methods catch exceptions and report failure as false, an empty map or
 * null instead of throwing.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logic.util.Util;

/**
 * ecp联系人同步接口
 */
public final class EcpContactSyncer extends EcpContactProvider {

    String ecpBase = "ECP_BASE";

    /**
     * Only forwards the context to the EcpContactProvider constructor.
     */
    public EcpContactSyncer(Context context) {
        super(context);
    }

    /**
     * 获取已关联本地联系人的号码 Map<data4, contact_id>
     * 
     * @param user_id
     *            当前用户id
     */
    public final HashMap getPublicIds(String user_id) {
        // Reads the user's phone data rows (phoneMimeId) whose ref_local is "1" and maps each
        // data4 match key to its contact_id. If two rows share a match key, the later row wins.
        // The result is never null: an empty map comes back when the query gives no cursor, no
        // rows or an error. syncRoster and syncGroupMembers use it to attach subscriptions to
        // existing local contacts.
        HashMap map = new HashMap();
        Cursor cur = null;
        String[] projection = { "data4", "contact_id" };
        String selection = "user_id = ? and mimetype = ? AND ref_local = ?";
        // Selection arguments must be strings, so the integer mimetype id is converted here; "1"
        // restricts the result to rows already tied to a local contact.
        String[] selectionArgs = { user_id, String.valueOf(phoneMimeId), "1" };
        try {
            cur = query(dataUri, projection, selection, selectionArgs, null);
            // Returning early from inside try still runs the finally block, so the cursor is
            // closed on this path as well.
            if ((cur == null) || (cur.getCount() <= 0)) {
                return map;
            }
            while (cur.moveToNext()) {
                // getInt is boxed to Integer on put; callers such as syncRoster and
                // syncGroupMembers cast the values back to Integer.
                map.put(cur.getString(0), cur.getInt(1));
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cur);
        }
        return map;
    }

    /**
     * 获取账号 Map<ecp_account, contact_id>
     * 
     * @param is_public
     *            是否为公众账号
     */
    private HashMap getPublicAccountContactIds(String user_id, boolean is_public) {
        // Maps each ecp_account in the roster view to its contact_id for one user, keeping only
        // rows whose is_public matches the flag string made by Util.isPublic. A repeated account
        // keeps the last contact_id read. updateContacts, deleteContactsByNumber and
        // syncGroupMembers (with false) use it to tell which accounts already have a subscription
        // contact.
        HashMap map = new HashMap();
        Cursor cur = null;
        String[] projection = { "ecp_account", "contact_id" };
        String selection = "user_id = ? and is_public = ? ";
        String[] selectionArgs = new String[] { user_id, Util.isPublic(is_public) };
        // The query call sits before the try block, so only failures while reading the cursor are
        // caught and logged here; an exception from query itself goes to the caller, and every
        // caller shown wraps it in its own try.
        cur = query(rosterViewUri, projection, selection, selectionArgs, null);
        try {
            if (null == cur) {
                return map;
            }
            while (cur.moveToNext()) {
                map.put(cur.getString(0), cur.getInt(1));
            }
            // The map is returned from inside try, and finally still closes the cursor before the
            // value reaches the caller.
            return map;
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cur);
        }
        return map;
    }

    /**
     * 获取所有的账号 Map<ecp_account, contact_id>
     */
    public final HashMap getAccountContactIds(String user_id) {
        // Same mapping of ecp_account to contact_id as getPublicAccountContactIds, but with no
        // is_public filter, so public and non-public accounts of the user both appear. The map is
        // empty, never null, on a missing cursor or an error.
        HashMap map = new HashMap();
        String[] projection = { "ecp_account", "contact_id" };
        String selection = "user_id = ? ";
        String[] selectionArgs = new String[] { user_id };
        Cursor cur = null;
        try {
            cur = query(rosterViewUri, projection, selection, selectionArgs, null);
            if (null == cur) {
                return map;
            }
            while (cur.moveToNext()) {
                map.put(cur.getString(0), cur.getInt(1));
            }
            return map;
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cur);
        }
        return map;
    }

    /**
     * 同步订阅订阅关系(联系人)的表数据
     * 
     * @param user_id
     *            当前用户id
     * @param newContacts
     *            需要同步的联系人列表
     * @param notSyncContacts
     *            不需要同步的联系人列表
     * @param localIds
     *            记录账号对应联系人id的Map，可为null
     * @param linedIds
     *            已建立的联系人列表Map<ecp_account, contactId>
     * @param publicIds
     *            已关联本地的联系人列表Map<matchKey, contactId>
     * @param groupsMap
     *            分组列表<group_id, groups>
     */
    public final boolean syncRoster(String user_id, List newContacts, List notSyncContacts, HashMap localIds,
            HashMap linedIds, HashMap publicIds, Map groupsMap) {
        // Sorts newContacts into three cases and writes them in three batches. Contacts that are
        // already linked are moved to notSyncContacts. Contacts whose match key hits publicIds are
        // attached to that existing contact. Other contacts that have an ecp number get a new
        // contact row, and the rest are dropped. newContacts, notSyncContacts, linedIds and
        // localIds are all changed in place. Example: A already in linedIds, B public with an ecp
        // number, C whose match key maps to 12 in publicIds, D with neither. A goes to
        // notSyncContacts, D and C leave the list (C after its rows for contact 12 are queued),
        // and only B remains to be inserted.
        boolean isSuccess = false;
        try {
            // An empty, non-null newContacts counts as success with nothing written; a null
            // newContacts gets past this test and then fails at iterator() with an exception that
            // is caught below, so the method returns false.
            if (Util.isEmpty(user_id) || (newContacts != null && newContacts.size() == 0)) {
                return true;
            }
            int contact_id = 0;
            ContactInfo2 tmpContact;
            ArrayList localOperations = new ArrayList();
            ArrayList publicOperations = new ArrayList();
            ContentProviderOperation.Builder insertOperationBuilder = null;
            ContentProviderOperation.Builder updateOperationBuilder = null;
            String matchKey = null;
            Iterator iterator = newContacts.iterator();
            while (iterator.hasNext()) {
                tmpContact = (ContactInfo2) iterator.next();
                // Also skips the entry whose account equals the current user_id; NullToString lets
                // a null user_id compare without throwing.
                if (linedIds.containsKey(tmpContact.account) || Util.NullToString(user_id).equals(tmpContact.account)) { // 本地已建立订阅关系
                    if (notSyncContacts != null) {
                        notSyncContacts.add(tmpContact);
                    }
                    // Removing here keeps the invariant the result loop relies on: after the loop
                    // newContacts holds exactly the contacts that got an insert in
                    // publicOperations, in the same order.
                    iterator.remove();
                    continue;
                }
                matchKey = tmpContact.matchKey;
                if (tmpContact.isPublic) { // 公众账号直接insert
                    if (Util.isEmpty(tmpContact.ecpNumber)) { // 服务账号ecpNum为空 不插入
                        AppLog.logTagTwo("公众账号  ecpNum 为空 " + "  roster.name=" + tmpContact.getDisplayName()
                                + "   ecpNum=" + tmpContact.ecpNumber);
                        // Dropped from newContacts for the same reason: it adds no insert, so
                        // leaving it in would misalign the list with the batch results.
                        iterator.remove();
                        continue;
                    }
                    // The new contact row gets local_contact_id 0. getLocalContactMap only
                    // collects values above 0, so deleteContactsByNumber later treats such a
                    // contact as having no local contact and deletes its meta row together with
                    // its data.
                    insertOperationBuilder = ContentProviderOperation.newInsert(contactUri)
                            .withValue("user_id", user_id)
                            .withValue("showname", tmpContact.getDisplayName())
                            .withValue("local_contact_id", 0);
                    // 要插入的通讯录为公众账号
                    publicOperations.add(insertOperationBuilder.build());
                    // 0 is a placeholder until the real id comes back from the batch. Putting it
                    // now also means a second entry with the same account later in newContacts
                    // hits the linedIds check above and is not inserted twice.
                    linedIds.put(tmpContact.account, 0);
                } else { // 订阅好友关系 如果发现已存在，则update
                    // No usable match key, or no local phone row with that key, means there is no
                    // existing contact to attach to, so the contact only stays if it can get a row
                    // of its own.
                    if (Util.isEmpty(matchKey) || !publicIds.containsKey(matchKey)) {
                        if (Util.isNotEmpty(tmpContact.ecpNumber)) { // ecpNumber不为空 直接insert
                            insertOperationBuilder = ContentProviderOperation.newInsert(contactUri)
                                    .withValue("user_id", user_id)
                                    .withValue("showname", tmpContact.getDisplayName())
                                    .withValue("local_contact_id", 0);
                            publicOperations.add(insertOperationBuilder.build());
                            // Same placeholder as for public accounts; the loop over the results
                            // replaces it with the new id.
                            linedIds.put(tmpContact.account, 0);
                        } else { // 该订阅关系没有存在 ecp号码 也没有匹配上本地联系人 则不建立订阅的联系人
                            iterator.remove();
                            continue;
                        }

                    } else {
                        // publicIds values were stored as Integer by getPublicIds, so the cast
                        // unboxes the id of the local contact that owns the matching phone row.
                        contact_id = (Integer) publicIds.get(matchKey);
                        // The selection narrows the update to the phone row of that contact with
                        // this match key and user. It sets data6 and ref_ecp, stores the account
                        // in data5 and stamps data8 with the current time in milliseconds.
                        updateOperationBuilder = ContentProviderOperation
                                .newUpdate(dataUri)
                                .withSelection(
                                        "contact_id = ? AND mimetype = ? AND data4= ? AND user_id = ?",
                                        new String[] { String.valueOf(contact_id), String.valueOf(phoneMimeId),
                                                matchKey, user_id })
                                .withValue("data6", true)
                                .withValue("ref_ecp", true)
                                .withValue("data5", tmpContact.account)
                                .withValue("data8", new Date().getTime());

                        // Queued before the inserts that addContactDataOperations adds next, so
                        // within the batch the phone row is updated first.
                        localOperations.add(updateOperationBuilder.build());
                        // This contact's id is already known, so its ecp data rows go into the
                        // first batch, unlike new contacts, whose ids are only known from the
                        // insert results.
                        addContactDataOperations(updateOperationBuilder, localOperations, groupsMap, contact_id,
                                user_id, tmpContact, localIds);
                        linedIds.put(tmpContact.account, contact_id);
                        // Removed because this contact gets no row in publicOperations; keeping it
                        // would break the size check after the inserts.
                        iterator.remove();
                    }

                }

            }
            ContentProviderResult[] results = null;
            // First batch: the phone row updates and data rows for contacts attached to local
            // contacts. Its results are overwritten on the next assignment, so only the insert
            // results are checked.
            results = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", localOperations);
            // Cleared so the same list can collect the data rows for the newly inserted contacts.
            localOperations.clear();
            // Second batch: the contact row inserts. applyBatch returns one result per operation
            // in list order, which is what lets results[j] be paired with newContacts.get(j).
            results = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", publicOperations);
            publicOperations.clear();
            // No inserts means no new ids to process, so the method returns true here without the
            // third batch and without calling notifyContactPhoneViewChange, even though the first
            // batch may already have written rows.
            if ((results == null) || (results.length == 0)) {
                return true;
            }
            // A size mismatch would pair ids with the wrong contacts, so it throws instead. The
            // catch below turns that into false, while the two batches already applied stay
            // written.
            if (newContacts.size() != results.length) {
                throw new IllegalStateException();
            }
            int conId = 0;
            for (int j = 0; j < results.length; j++) {
                // The id of the new contact row is the last path segment of the inserted row's
                // URI; for example, a result URI ending in "/57" gives 57. A non-numeric segment
                // throws NumberFormatException and the method returns false.
                conId = Integer.valueOf(results[j].uri.getLastPathSegment());
                tmpContact = (ContactInfo2) newContacts.get(j);
                // Replaces the 0 placeholder put in the loop with the real contact id.
                linedIds.put(tmpContact.account, conId);
                addContactDataOperations(updateOperationBuilder, localOperations, groupsMap, conId, user_id, tmpContact,
                        localIds);
            }
            // Third batch: the data and group rows for the new contacts. These three applyBatch
            // calls are separate, so a failure here does not roll back the first two.
            results = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", localOperations);
            notifyContactPhoneViewChange();
            isSuccess = true;
        } catch (Exception e) {
            // Any exception from building or applying the batches lands here; because the batches
            // are separate, rows from batches that completed remain.
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 操作订阅关系时，往ecp相关的元数据表中插入 新增订阅联系人的本地operationbuilder数据
     * 
     * @param operationBuilder
     *            本地operation builder（方法内重新创建）
     * @param localOperations
     *            本地operation 列表（存放需要提交的操作数据）
     * @param groupsMap
     *            分组列表<group_id, groups>
     * @param local_id
     *            联系人本地id
     * @param user_id
     *            订阅联系人所属的用户
     * @param contact
     *            要新增的联系人
     * @param localIds
     *            记录账号对应联系人id的Map，可为null
     */
    private static void addContactDataOperations(ContentProviderOperation.Builder operationBuilder,
            ArrayList localOperations, Map groupsMap, int local_id, String user_id, ContactInfo2 contact,
            HashMap localIds) {
        // When the account is non-empty, queues one ecpInfo row and the group rows. Then, for each
        // non-empty optional field, it queues one row with its own mimetype. Every queued row
        // carries contact_id = local_id, user_id, data4 = matchKey and data5 = account, which are
        // the columns updateContacts and deleteContactsByNumber later use to find them. The
        // operationBuilder argument is replaced with new builders, so whatever the caller passes
        // in has no effect on the rows.
        if (Util.isNotEmpty(contact.account)) { // 表示订阅关系操作中账号不为空，公众服务号也是订阅关系，符合
            // 添加联系人的相关信息
            if (localIds != null) { // 记录账号对应的联系人id
                // Records the contact id per account for the caller, whether it came from
                // publicIds or from the insert results.
                localIds.put(contact.account, local_id);
            }
            // The info row stores the ecp number in data0, remark in data8, middle name in data6,
            // family name in data7 and given name in data1. Remark, middle name and family name
            // pass through Util.EmptyToNUll, while the given name is stored as is. data9 holds the
            // same Util.isPublic flag string that getPublicAccountContactIds filters on.
            operationBuilder = ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpInfoMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data5", contact.account)
                    .withValue("data0", contact.ecpNumber)
                    .withValue("data8", Util.EmptyToNUll(contact.remark))
                    .withValue("data6", Util.EmptyToNUll(contact.middleName))
                    .withValue("data7", Util.EmptyToNUll(contact.familyName))
                    .withValue("data1", contact.givenName)
                    .withValue("data4", contact.matchKey)
                    .withValue("data9", Util.isPublic(contact.isPublic))

                    .withValue("ref_ecp", true);
            // Public accounts get data10 and data11 set to "1" as well; other accounts leave both
            // unset.
            if (contact.isPublic) {
                operationBuilder.withValue("data10", "1").withValue("data11", "1");
            }
            localOperations.add(operationBuilder.build());
            // contact.group is read here and passed separately; addGroupDataOperations looks it up
            // again in groupsMap before using it.
            ContactGroup2 group = contact.group;
            // 分组信息插入
            addGroupDataOperations(user_id, local_id, contact, groupsMap, localOperations, group);
        }

        // 性别数据插入
        if (Util.isNotEmpty(contact.phone)) {
            // Queued only when contact.phone is non-empty; the value goes into data0 under
            // ecpSexMimeId.
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpSexMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data0", contact.phone)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("ref_ecp", true).build());
        }
        // 大头像信息插入
        if (contact.extraInfo != null && Util.isNotEmpty(contact.extraInfo.value)) {
            // Skipped when extraInfo is null or its value is empty. The value goes into data1 and
            // the subtype into data3.
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", photoMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data1", contact.extraInfo.value)
                    .withValue("data3", contact.extraInfo.subtype)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("ref_ecp", true).build());
        }
        // email信息插入
        if (Util.isNotEmpty(contact.email)) {
            // The email goes into data0 under ecpEmailMimeId with data1 fixed at 3.
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpEmailMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data0", contact.email)
                    .withValue("data1", 3)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("ref_ecp", true).build());
        }
        // address信息插入
        if (Util.isNotEmpty(contact.address)) {
            // Address, organization, url and note each become a separate row under the same
            // ecpPhoneMimeId with data1 0 and data12 "0"; the four kinds differ only in the text
            // in data0.
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpPhoneMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data0", contact.address)
                    .withValue("data1", 0)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("data12", "0")
                    .withValue("ref_ecp", true).build());
        }
        // organization信息插入
        if (Util.isNotEmpty(contact.organization)) {
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpPhoneMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data0", contact.organization)
                    .withValue("data1", 0)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("data12", "0")
                    .withValue("ref_ecp", true).build());
        }
        // url信息插入
        if (Util.isNotEmpty(contact.url)) {
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpPhoneMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data0", contact.url)
                    .withValue("data1", 0)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("data12", "0")
                    .withValue("ref_ecp", true).build());
        }
        // note信息插入
        if (Util.isNotEmpty(contact.note)) {
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpPhoneMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data0", contact.note)
                    .withValue("data1", 0)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("data12", "0")
                    .withValue("ref_ecp", true).build());
        }
        // ecpExtra信息插入
        if (Util.isNotEmpty(contact.ecpExtra)) {
            // ecpExtra is stored under ecpAddressesMimeId, with data1 fixed at 3 like the email
            // row.
            localOperations.add(ContentProviderOperation
                    .newInsert(dataUri)
                    .withValue("mimetype", ecpAddressesMimeId)
                    .withValue("contact_id", local_id)
                    .withValue("user_id", user_id)
                    .withValue("data0", contact.ecpExtra)
                    .withValue("data1", 3)
                    .withValue("data4", contact.matchKey)
                    .withValue("data5", contact.account)
                    .withValue("ref_ecp", true).build());
        }

    }

    /**
     * Queues ecpGroup data rows that link one contact to groups, using only group objects found in
     * groupsMap. A public contact gets a row for the group under key "-2". Any other contact gets
     * a row for the group under key "0" plus one for its own group, each only when that key is
     * present in the map. Each row stores the group's groupKind in data0 and updateTime in data2,
     * along with the contact's match key and account.
     */
    private static void addGroupDataOperations(String user_id, int local_id, ContactInfo2 contact, Map groupsMap,
            ArrayList localOperations, ContactGroup2 group) {
        // groupsMap is read in both branches, so a null groupsMap throws here; syncRoster catches
        // that and returns false.
        if (contact.isPublic) {
            // 设置服务号分组
            ContactGroup2 publicGroup = (ContactGroup2) groupsMap.get("-2");
            if (publicGroup != null) {
                localOperations
                        .add(ContentProviderOperation
                                .newInsert(dataUri)
                                .withValue("mimetype", ecpGroupMimeId)
                                .withValue("contact_id", local_id)
                                .withValue("user_id", user_id)
                                .withValue("data0", publicGroup.groupKind)
                                .withValue("data2", publicGroup.updateTime)
                                .withValue("data4", contact.matchKey)
                                .withValue("data5", contact.account)
                                .withValue("ref_ecp", true).build());
            }

        } else {
            ContactGroup2 defGroup = (ContactGroup2) groupsMap.get("0");
            if (defGroup != null) {
                localOperations
                        .add(ContentProviderOperation
                                .newInsert(dataUri)
                                .withValue("mimetype", ecpGroupMimeId)
                                .withValue("contact_id", local_id)
                                .withValue("user_id", user_id)
                                .withValue("data0", defGroup.groupKind)
                                .withValue("data2", defGroup.updateTime)
                                .withValue("data4", contact.matchKey)
                                .withValue("data5", contact.account)
                                .withValue("ref_ecp", true).build());
            }
            if (group != null) {
                // The contact's own group object is swapped for the map's entry with the same
                // groupId, so groupKind and updateTime come from groupsMap. A group id missing
                // from the map yields no row.
                group = (ContactGroup2) groupsMap.get(group.groupId);
                if (group != null) {
                    localOperations
                            .add(ContentProviderOperation
                                    .newInsert(dataUri)
                                    .withValue("mimetype", ecpGroupMimeId)
                                    .withValue("contact_id", local_id)
                                    .withValue("user_id", user_id)
                                    .withValue("data0", group.groupKind)
                                    .withValue("data2", group.updateTime)
                                    .withValue("data4", contact.matchKey)
                                    .withValue("data5", contact.account)
                                    .withValue("ref_ecp", true).build());
                }
            }
        }

    }

    /**
     * 创建账号到ecp号码的映射
     * 
     * @return Map<ecp_account, ecp_number>
     */
    private HashMap getAccountNumberMap(String userId) {
        // Maps every roster ecp_account of the user, public or not, to its ecp_number. An account
        // whose number is null is stored with a null value, so get() cannot tell it apart from a
        // missing account; deleteContactsByNumber skips both alike.
        HashMap map = new HashMap();
        String[] projection = { "ecp_account", "ecp_number" };
        String selection = "user_id = ? ";
        String[] selectionArgs = new String[] { userId };
        Cursor cur = null;
        try {
            cur = query(rosterViewUri, projection, selection, selectionArgs, null);
            if (null == cur) {
                return map;
            }
            // Column indexes are looked up by name once, outside the loop, rather than relying on
            // projection order.
            int indexEcpAccount = cur.getColumnIndex("ecp_account");
            int indexEcpNumber = cur.getColumnIndex("ecp_number");
            while (cur.moveToNext()) {
                map.put(cur.getString(indexEcpAccount), cur.getString(indexEcpNumber));
            }
        } catch (Exception e) {
            logError(e);
            return map;
        } finally {
            closeCursor(cur);
        }
        return map;
    }

    /**
     * 更新已建立订阅关系的联系人数据，未建立的加入 list
     */
    public final boolean updateContacts(String user_id, ArrayList contacts, boolean isPublic,
            ArrayList list, boolean isUpdateName) {
        // Rewrites the data of contacts whose account already has a contact in the roster view,
        // filtered by isPublic. The info row's names are updated, and the email, photo and
        // ecpPhone rows are deleted and re-inserted from the new values. Contacts with no such
        // contact are handed back through list. All operations go into one batch, which is applied
        // only when it is non-empty.
        boolean isSuccess = false;
        try {
            HashMap linedIds = getPublicAccountContactIds(user_id, isPublic);
            ArrayList operations = new ArrayList();
            Iterator iterator = contacts.iterator();
            ContactInfo2 contact = null;
            ContentProviderOperation.Builder operationBuilder = null;
            while (iterator.hasNext()) {
                contact = (ContactInfo2) iterator.next();
                // A missing account yields null here and sends the contact to the else branch, so
                // it is never unboxed to a null int.
                if (linedIds.get(contact.account) != null) {
                    int contactId = (Integer) linedIds.get(contact.account);
                    // The update matches the info row only when both data5 and data4 still equal
                    // the contact's account and match key, which are the values
                    // addContactDataOperations wrote.
                    operationBuilder = ContentProviderOperation.newUpdate(dataUri).withSelection(
                            "contact_id = ? and mimetype = ? and data5 = ? and data4 = ? ",
                            new String[] { String.valueOf(contactId), String.valueOf(ecpInfoMimeId), contact.account,
                                    contact.matchKey });
                    operationBuilder = operationBuilder.withValue("data6", Util.EmptyToNUll(contact.middleName));
                    operationBuilder = operationBuilder.withValue("data7", Util.EmptyToNUll(contact.familyName));
                    operationBuilder = operationBuilder.withValue("data1", contact.givenName);
                    // The remark in data8 is touched only when isUpdateName is true; otherwise the
                    // stored remark is kept.
                    if (isUpdateName) {
                        operationBuilder = operationBuilder.withValue("data8", Util.EmptyToNUll(contact.remark));
                    }
                    operations.add(operationBuilder.build());

                    // The email delete matches on contact_id, mimetype and match key only, not on
                    // the account, and runs whether or not a new email follows, so an empty email
                    // leaves the contact with no email row.
                    operations.add(ContentProviderOperation
                            .newDelete(dataUri)
                            .withSelection(
                                    "contact_id = ? and mimetype = ? and data4 = ? ",
                                    new String[] { String.valueOf(contactId), String.valueOf(ecpEmailMimeId),
                                            contact.matchKey }).build());
                    if (Util.isNotEmpty(contact.email)) {
                        ContentValues values = new ContentValues();
                        values.put("mimetype", ecpEmailMimeId);
                        values.put("contact_id", contactId);
                        values.put("user_id", user_id);
                        values.put("data0", contact.email);
                        values.put("data1", 0);
                        values.put("data5", contact.account);
                        values.put("data4", contact.matchKey);
                        operations.add(ContentProviderOperation.newInsert(dataUri).withValues(values).build());
                    }

                    // A null extraInfo leaves the stored photo rows as they are. A non-null
                    // extraInfo with an empty value deletes them and inserts nothing.
                    if (contact.extraInfo != null) {
                        operations.add(ContentProviderOperation
                                .newDelete(dataUri)
                                .withSelection(
                                        "contact_id = ? and mimetype = ? and data5 = ? and data4 = ? ",
                                        new String[] { String.valueOf(contactId), String.valueOf(photoMimeId),
                                                contact.account, contact.matchKey }).build());
                        // 大头像信息插入
                        if (Util.isNotEmpty(contact.extraInfo.value)) {
                            operations
                                    .add(ContentProviderOperation
                                            .newInsert(dataUri)
                                            .withValue("mimetype", photoMimeId)
                                            .withValue("contact_id", contactId)
                                            .withValue("user_id", user_id)
                                            .withValue("data1", contact.extraInfo.value)
                                            .withValue("data3", contact.extraInfo.subtype)
                                            .withValue("data4", contact.matchKey)
                                            .withValue("data5", contact.account)
                                            .withValue("ref_ecp", true).build());
                        }
                    }
                    // Deletes ecpPhoneMimeId rows for this contact, account and match key whose
                    // data2 equals the empty string, before the address insert; the same delete is
                    // queued again before each of the organization, url and note inserts.
                    operations
                            .add(ContentProviderOperation
                                    .newDelete(dataUri)
                                    .withSelection(
                                            "contact_id = ? and mimetype = ? and data5 = ? and data4 = ? and data2 = ? ",
                                            new String[] { String.valueOf(contactId), String.valueOf(ecpPhoneMimeId),
                                                    contact.account, contact.matchKey, "" }).build());

                    // address信息插入
                    if (Util.isNotEmpty(contact.address)) {

                        operations
                                .add(ContentProviderOperation
                                        .newInsert(dataUri)
                                        .withValue("mimetype", ecpPhoneMimeId)
                                        .withValue("contact_id", contactId)
                                        .withValue("user_id", user_id)
                                        .withValue("data0", contact.address)
                                        .withValue("data1", 0)
                                        .withValue("data4", contact.matchKey)
                                        .withValue("data5", contact.account)
                                        .withValue("data12", "0")
                                        .withValue("ref_ecp", true).build());
                    }
                    operations
                            .add(ContentProviderOperation
                                    .newDelete(dataUri)
                                    .withSelection(
                                            "contact_id = ? and mimetype = ? and data5 = ? and data4 = ? and data2 = ? ",
                                            new String[] { String.valueOf(contactId), String.valueOf(ecpPhoneMimeId),
                                                    contact.account, contact.matchKey, "" }).build());
                    // organization信息插入
                    if (Util.isNotEmpty(contact.organization)) {
                        operations
                                .add(ContentProviderOperation
                                        .newInsert(dataUri)
                                        .withValue("mimetype", ecpPhoneMimeId)
                                        .withValue("contact_id", contactId)
                                        .withValue("user_id", user_id)
                                        .withValue("data5", contact.account)
                                        .withValue("data0", contact.organization)
                                        .withValue("data1", 0)
                                        .withValue("data4", contact.matchKey)
                                        .withValue("data5", contact.account)
                                        .withValue("data12", "0")
                                        .withValue("ref_ecp", true).build());
                    }
                    operations
                            .add(ContentProviderOperation
                                    .newDelete(dataUri)
                                    .withSelection(
                                            "contact_id = ? and mimetype = ? and data5 = ? and data4 = ? and data2 = ? ",
                                            new String[] { String.valueOf(contactId), String.valueOf(ecpPhoneMimeId),
                                                    contact.account, contact.matchKey, "" }).build());
                    // url信息插入
                    if (Util.isNotEmpty(contact.url)) {
                        operations
                                .add(ContentProviderOperation
                                        .newInsert(dataUri)
                                        .withValue("mimetype", ecpPhoneMimeId)
                                        .withValue("contact_id", contactId)
                                        .withValue("user_id", user_id)
                                        .withValue("data0", contact.url)
                                        .withValue("data1", 0)
                                        .withValue("data4", contact.matchKey)
                                        .withValue("data5", contact.account)
                                        .withValue("data12", "0")
                                        .withValue("ref_ecp", true).build());
                    }
                    operations
                            .add(ContentProviderOperation
                                    .newDelete(dataUri)
                                    .withSelection(
                                            "contact_id = ? and mimetype = ? and data5 = ? and data4 = ? and data2 = ? ",
                                            new String[] { String.valueOf(contactId), String.valueOf(ecpPhoneMimeId),
                                                    contact.account, contact.matchKey, "" }).build());

                    // note信息插入
                    if (Util.isNotEmpty(contact.note)) {
                        operations
                                .add(ContentProviderOperation
                                        .newInsert(dataUri)
                                        .withValue("mimetype", ecpPhoneMimeId)
                                        .withValue("contact_id", contactId)
                                        .withValue("user_id", user_id)
                                        .withValue("data0", contact.note)
                                        .withValue("data1", 0)
                                        .withValue("data4", contact.matchKey)
                                        .withValue("data5", contact.account)
                                        .withValue("data12", "0")
                                        .withValue("ref_ecp", true).build());
                    }
                } else {
                    // Contacts without a subscription contact are only collected when the caller
                    // passes a list; with a null list they are ignored.
                    if (list != null)
                        list.add(contact);
                }
            }

            // An empty batch is not submitted and no change notification is sent, yet the method
            // still reports success.
            if (operations.size() > 0) {
                resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
                operations.clear();
                notifyContactPhoneViewChange();
            }
            isSuccess = true;
        } catch (Exception e) {
            logError(e);
        }
        return isSuccess;
    }

    /**
     * 获取本地联系人<contact_id, localcontact_id>
     */
    private HashMap getLocalContactMap(String user_id) {
        // Maps contact row _id to local_contact_id for the user, keeping only rows whose
        // local_contact_id is above 0. Rows that syncRoster inserted with 0 are therefore absent.
        // Keys are Integer, so the int lookups in deleteContactsByNumber autobox to match.
        HashMap map = new HashMap();
        String[] projection = { "_id", "local_contact_id" };
        String selection = "user_id = ? and local_contact_id > ? ";
        String[] selectionArgs = new String[] { user_id, "0" };
        Cursor cur = null;
        try {
            cur = query(contactUri, projection, selection, selectionArgs, null);
            if (null == cur) {
                return map;
            }
            int indexContactId = cur.getColumnIndex("_id");
            int indexLocalContactId = cur.getColumnIndex("local_contact_id");
            while (cur.moveToNext()) {
                map.put(cur.getInt(indexContactId), cur.getInt(indexLocalContactId));
            }
        } catch (Exception e) {
            logError(e);
            return map;
        } finally {
            closeCursor(cur);
        }
        return map;
    }

    /**
     * 删除账号关联的ecp数据，未关联本地联系人时同时删除联系人记录
     */
    public final boolean deleteContactsByNumber(String user_id, ArrayList accounts, boolean is_public) {
        // For each account that has a non-public or public contact (per is_public) and a stored
        // ecp number, rebuilds the match key from that number. It deletes the contact's data rows
        // of the seven ecp and photo mimetypes that carry this match key, and also deletes the
        // contact row itself when getLocalContactMap has no local contact for it. Accounts without
        // a contact or a number are skipped without notice. An empty user_id returns false before
        // anything is read.
        boolean isSuccess = false;
        try {
            if (Util.isEmpty(user_id)) {
                return false;
            }
            ArrayList operations = new ArrayList();
            HashMap accountsNumberMap = getAccountNumberMap(user_id);
            HashMap contactIds = getPublicAccountContactIds(user_id, is_public);
            HashMap localContactIds = getLocalContactMap(user_id);
            Iterator iterator = accounts.iterator();
            String account = "";
            String ecpNumber = "";
            String matchKey = "";
            while (iterator.hasNext()) {
                account = (String) iterator.next();
                if (contactIds.get(account) != null) {
                    int contact_id = (Integer) contactIds.get(account);
                    ecpNumber = (String) accountsNumberMap.get(account);
                    if (ecpNumber != null) {
                        // The match key is the reversed number passed through
                        // PhoneUtil.getMinMatchKey, the same derivation syncGroupMembers uses. It
                        // has to equal the data4 stored on the rows for the delete to find them.
                        matchKey = PhoneUtil.reversePhone(ecpNumber);
                        matchKey = PhoneUtil.getMinMatchKey(matchKey);
                        /* 删除掉与 account 相关联的 名片、大头像、头像、属性等信息 */
                        operations
                                .add(ContentProviderOperation
                                        .newDelete(dataUri)
                                        .withSelection(
                                                "contact_id = ? and data4 = ? and mimetype in (?,?,?,?,?,?,?) ",
                                                new String[] { String.valueOf(contact_id), matchKey,

                                                String.valueOf(ecpPhoneMimeId), String.valueOf(ecpInfoMimeId),
                                                        String.valueOf(ecpAddressesMimeId), String.valueOf(ecpEmailMimeId),
                                                        String.valueOf(ecpGroupMimeId), String.valueOf(ecpSexMimeId),
                                                        String.valueOf(photoMimeId) }).build());
                        // A contact that is tied to a local contact keeps its contact row and only
                        // loses the ecp data rows deleted above.
                        if (localContactIds.get(contact_id) == null) {
                            // 删除meta信息
                            operations
                                    .add(ContentProviderOperation.newDelete(contactUri)
                                            .withSelection(
                                                    "_id = ? and user_id = ? ",
                                                    new String[] { String.valueOf(contact_id), user_id }).build());
                        }
                    }
                }
            }
            // Success is set as soon as applyBatch returns a non-null array, which also happens
            // when no account matched and the list is empty.
            ContentProviderResult[] results = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
                    operations);
            if (results != null) {
                isSuccess = true;
            }
            results = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            notifyContactPhoneViewChange();
            accountsNumberMap.clear();
            accountsNumberMap = null;
            operations.clear();
            operations = null;
        } catch (Exception e) {
            isSuccess = false;
            logError(e);
        }
        return isSuccess;
    }

    /**
     * 判断该用户下是否存在该账号
     */
    public final boolean isRoster(String userId, String account) {
        // True when at least one roster view row exists for this user and account. A missing
        // cursor or any exception gives false.
        Cursor cur = null;
        boolean result = false;
        String[] projection = { "ecp_account" };
        String selection = "user_id = ? and ecp_account = ? ";
        String[] selectionArgs = new String[] { userId, account };
        try {
            cur = query(rosterViewUri, projection, selection, selectionArgs, null);
            if ((cur != null) && (cur.getCount() > 0)) {
                result = true;
            }
        } catch (Exception e) {
            logError(e);
            result = false;
        } finally {
            closeCursor(cur);
        }
        return result;
    }

    /**
     * 标记已存在的Account, 采用光标遍历的方式
     */
    private HashMap markExistingAccounts(String userId, HashMap allAccMap) {

        // Sets the value to true for keys already present in allAccMap when the account appears in
        // the user's roster view; accounts not already in the map are never added. The same map
        // object is returned after being changed. An empty userId leaves it untouched, and an
        // exception makes the method return null, so callers must check for null.
        Cursor cursor = null;
        try {
            if (Util.isNotEmpty(userId)) {
                String[] projection = { "ecp_account" };
                String selection = "user_id = ? ";
                String[] selectionArgs = new String[] { userId };
                String account = null;
                cursor = query(rosterViewUri, projection, selection, selectionArgs, null);
                if (cursor != null) {

                    int columnIdx_ecp_account = cursor.getColumnIndex("ecp_account");

                    while (cursor.moveToNext()) {
                        account = cursor.getString(columnIdx_ecp_account);
                        // A key mapped to null counts as absent here, so only entries with a
                        // non-null value can be flipped to true.
                        if (allAccMap.get(account) != null) {
                            allAccMap.put(account, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            allAccMap = null;
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return allAccMap;
    }

    /**
     * Builds a SortableContact from the first roster view row for this user and account; further
     * rows are ignored. Returns null when there is no cursor, no row or an error.
     */
    public final SortableContact getRosterContact(String user_id, String account) {
        Cursor cur = null;
        SortableContact contact = null;
        String[] projection = { "ecp_number", "showname" };
        String selection = "user_id = ? and " + "ecp_account = ? ";
        String[] selectionArgs = new String[] { user_id, account };
        try {
            cur = query(rosterViewUri, projection, selection, selectionArgs, null);

            if (null == cur) {
                return contact;
            }
            int indexEcpNumber = cur.getColumnIndex("ecp_number");
            int indexShowName = cur.getColumnIndex("showname");
            String name, ecpNumber;
            if (cur.moveToFirst()) {

                name = cur.getString(indexShowName);
                ecpNumber = cur.getString(indexEcpNumber);

                // An empty showname falls back to the account; for example, showname "" with
                // account "abc" gives the name "abc".
                name = Util.isEmpty(name) ? account : name;
                contact = new SortableContact(account, ecpNumber, name);
            }
        } catch (Exception e) {
            contact = null;
            logError(e);
        } finally {
            closeCursor(cur);
        }
        return contact;
    }

    /**
     * Collects the distinct, non-empty ecp_account values of one contact from the contact phone
     * view, in order of first appearance. An empty list comes back on a missing cursor or an
     * error.
     */
    private ArrayList queryContactAccounts(int contact_id) {
        ArrayList accounts = new ArrayList();
        Cursor cur = null;
        String account = null;
        String[] projection = { "ecp_account" };
        String selection = "contact_id = ? and ecp_account is not null ";
        String[] selectionArgs = new String[] { String.valueOf(contact_id) };
        try {
            cur = query(contactPhoneViewUri, projection, selection, selectionArgs, null);
            if (null == cur) {
                return accounts;
            }
            int indexEcpAccount = cur.getColumnIndex("ecp_account");
            while (cur.moveToNext()) {
                account = cur.getString(indexEcpAccount);
                if (Util.isNotEmpty(account) && !accounts.contains(account)) {
                    accounts.add(account);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cur);
        }
        return accounts;
    }

    /**
     * 获取该 contact_id关联的所有为 ecp的 契约号码、 取data0出来 过滤重复的
     */
    private ArrayList getEcpOtherPhones(int contact_id) {
        // Collects the distinct data0 values of one contact's ecpInfo, phone and ecpPhone data
        // rows, in cursor order. A null data0 is added at most once because ArrayList.contains
        // also matches null.
        ArrayList phones = new ArrayList();
        AppLog.logTagSeven("getEcpOtherPhonesForList::contact_id==" + contact_id);
        Cursor cur = null;
        String phone = null;
        String[] projection = { "data0" };
        // 查询该 contact_id关联的所有为 ecp的 契约号码
        String selection = "contact_id = ? and " + "(" + "mimetype = ? or " + "mimetype = ? or " + "mimetype = ? )";
        String[] selectionArgs = new String[] { String.valueOf(contact_id), String.valueOf(ecpInfoMimeId),
                String.valueOf(phoneMimeId), String.valueOf(ecpPhoneMimeId) };
        try {
            cur = query(dataUri, projection, selection, selectionArgs, null);
            if (null == cur) {
                return phones;
            }
            AppLog.logTagSeven("getEcpOtherPhonesForList::count==" + cur.getCount());
            int index = cur.getColumnIndex("data0");
            while (cur.moveToNext()) {
                phone = cur.getString(index);
                if (!phones.contains(phone)) {
                    phones.add(phone);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cur);
        }
        return phones;
    }

    /**
     * 获取该 contact_id关联的所有为 ecp的 契约号码、 取data0出来 过滤重复的，排除ecp名片中的号码
     */
    private ArrayList getEcpOtherPhonesWithPriority(int contact_id) {
        // Same collection as getEcpOtherPhones, but it leaves out numbers that also appear in
        // data0 of the contact's ecpInfo row (the ecp number written by addContactDataOperations).
        ArrayList phones = new ArrayList();
        AppLog.logTagSeven("getEcpOtherPhonesForList::contact_id==" + contact_id);
        Cursor cur = null;
        String phone = null;
        String[] projection = { "data0", "mimetype" };
        // 查询该 contact_id关联的所有为 ecp的 契约号码
        String selection = "contact_id = ? and " + "(" + "mimetype = ? or " + "mimetype = ? or " + "mimetype = ? )";
        String[] selectionArgs = new String[] { String.valueOf(contact_id), String.valueOf(ecpInfoMimeId),
                String.valueOf(phoneMimeId), String.valueOf(ecpPhoneMimeId) };
        try {
            // The exclusion can only see info numbers that were read before the other rows, so it
            // relies on the descending mimetype order bringing ecpInfoMimeId rows first. Example:
            // an info row with "123" and phone rows with "123" and "456" give ["456"] when the
            // info row comes first.
            cur = query(dataUri, projection, selection, selectionArgs, "mimetype desc ");
            if (null == cur) {
                return phones;
            }
            AppLog.logTagSeven("getEcpOtherPhonesForList::count==" + cur.getCount());
            int columnidx_data0 = cur.getColumnIndex("data0");
            int columnidx_mimetype = cur.getColumnIndex("mimetype");
            int mimetype;
            HashMap infoPhones = new HashMap();
            while (cur.moveToNext()) {
                mimetype = cur.getInt(columnidx_mimetype);
                phone = cur.getString(columnidx_data0);

                if (mimetype == ecpInfoMimeId) {
                    infoPhones.put(phone, phone);
                } else {
                    if (infoPhones.get(phone) == null && !phones.contains(phone)) {
                        phones.add(phone);
                    }
                }
            }
            infoPhones.clear();
            infoPhones = null;
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cur);
        }
        return phones;
    }

    /**
     * 更改联系人名称,不是假删除而是更改【备注名称】
     */
    public final boolean updateContactName(int local_id, String user_id, String user_code, String name) {
        // Two separate update calls, not one batch. The first sets showname on the contact row,
        // and the second sets the remark in data8 of the info row whose data5 equals user_code. If
        // the second call throws, the first change stays and the method returns false.
        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("showname", Util.EmptyToNUll(name));
            update(contactUri,
                    values,
                    "_id = ? and user_id = ? ",
                    new String[] { String.valueOf(local_id), user_id });

            values = new ContentValues();
            values.put("data8", Util.EmptyToNUll(name));
            update(dataUri, values,
                    "contact_id = ? and user_id = ? and mimetype = ? and data5 = ? ",
                    new String[] { String.valueOf(local_id), user_id, String.valueOf(ecpInfoMimeId), user_code });
            notifyContactPhoneViewChange();
            isSuccess = true;
        } catch (Exception e) {
            logError(e);
        }
        return isSuccess;
    }

    /***
     * 添加分组中的成员，已删除的分组标记为无效
     */
    public final boolean syncGroupMembers(String userId, List groups, Map members) {
        // Walks the incoming groups and only handles those already in the user's group cache;
        // others are ignored. A group whose ownerId is "del" gets a group_valid update. For any
        // other group, each listed member is resolved to a contact and gets an ecpGroup data row
        // unless the membership already exists. Group updates are applied in one batch at the end,
        // while member inserts are flushed every 300 operations and once more at the end.
        boolean isSuccess = false;
        try {
            ArrayList operations = new ArrayList();
            ArrayList addMemOps = new ArrayList();
            Iterator iterator = groups.iterator();
            HashMap allAccMap = getAccountNumberMap(userId);
            // Only non-public subscriptions are looked up here, so member accounts that are public
            // accounts fall through to the match-by-number branch.
            HashMap existingAccMap = getPublicAccountContactIds(userId, false);
            HashMap existingMatchKeyMap = getPublicIds(userId);
            ContactGroup2 group;
            ContactGroup2 existingGroup;
            ArrayList groupMembers;
            Map existingGroupMap = groupCache.getGroupsByUser(userId);

            while (iterator.hasNext()) {
                group = (ContactGroup2) iterator.next();
                existingGroup = (ContactGroup2) existingGroupMap.get(group.groupId);
                if (existingGroup != null) {
                    if (Util.NullToString(group.ownerId).equals("del")) {// 表示该分组已经被假删除
                        ContentValues groupValues = new ContentValues();
                        groupValues.put("group_valid", BooleanFlag.VALID.getValue());
                        operations.add(ContentProviderOperation
                                .newUpdate(Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.groups"))
                                .withSelection(
                                        "user_id = ? and " + "group_uid = ? ",
                                        new String[] { userId, group.groupId })
                                .withValues(groupValues).build());
                    } else {
                        int contact_id = 0;
                        groupMembers = (ArrayList) members.get(group.groupId);
                        // The membership check below expects this map to be keyed by match key +
                        // "@" + contact id, for example "4321@12", with a string value in which
                        // the group kind is searched as a substring.
                        HashMap existingMembers = getContactGroupMap(userId, existingGroup.groupKind);
                        String account = null;
                        if (groupMembers != null && groupMembers.size() > 0) {
                            Iterator addMemIt = groupMembers.iterator();
                            String ecpNumber = null;
                            String matchKey = null;
                            ContentValues values = null;
                            while (addMemIt.hasNext()) {
                                account = (String) addMemIt.next();
                                // A fresh ContentValues is made for each member, because each one
                                // is passed into its own insert operation.
                                values = new ContentValues();
                                values.put("user_id", userId);
                                values.put("mimetype", ecpGroupMimeId);
                                values.put("data0", existingGroup.groupKind);
                                values.put("data2", existingGroup.updateTime);
                                // Subscribed account: the contact comes from existingAccMap, and
                                // the match key is derived from the stored ecp number exactly as
                                // in deleteContactsByNumber, so data4 lines up with the rows
                                // syncRoster wrote.
                                if (existingAccMap.get(account) != null) {
                                    contact_id = (Integer) existingAccMap.get(account);
                                    ecpNumber = (String) allAccMap.get(account);
                                    matchKey = PhoneUtil.reversePhone(ecpNumber);
                                    matchKey = PhoneUtil.getMinMatchKey(matchKey);
                                    values.put("data5", account);
                                    values.put("contact_id", contact_id);
                                    values.put("data4", matchKey);
                                    String key = matchKey + "@" + contact_id;
                                    String vals = (String) existingMembers.get(key);
                                    vals = Util.NullToString(vals);
                                    // The row is only queued when the group kind is not found in
                                    // the stored value, so running the same sync twice does not
                                    // add the same membership again.
                                    if (vals.indexOf(String.valueOf(existingGroup.groupKind)) < 0) {
                                        addMemOps.add(ContentProviderOperation.newInsert(dataUri).withValues(values)
                                                .build());
                                    }
                                } else {
                                    // The row built in this branch has no data5, because there is
                                    // no subscription account to record. A member that matches
                                    // neither map gets no row at all.
                                    ecpNumber = account;// 未建立订阅关系的账号按号码匹配本地联系人
                                    matchKey = PhoneUtil.reversePhone(ecpNumber);
                                    matchKey = PhoneUtil.getMinMatchKey(matchKey);
                                    if (existingMatchKeyMap.get(matchKey) != null) {
                                        contact_id = (Integer) existingMatchKeyMap.get(matchKey);
                                        values.put("contact_id", contact_id);
                                        values.put("data4", matchKey);
                                        String key = matchKey + "@" + contact_id;
                                        String vals = (String) existingMembers.get(key);
                                        vals = Util.NullToString(vals);
                                        if (vals.indexOf(String.valueOf(existingGroup.groupKind)) < 0) {
                                            addMemOps.add(ContentProviderOperation.newInsert(dataUri)
                                                    .withValues(values).build());
                                        }

                                    }
                                }
                                // Flushing at 300 operations caps the size of each batch. Member
                                // rows flushed here are written before the group validity updates,
                                // which are only applied after the loop.
                                if (addMemOps.size() >= 300) {
                                    resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", addMemOps);
                                    addMemOps.clear();
                                }
                            }// inner while{}
                            existingMembers.clear();
                            existingMembers = null;
                        }
                    }
                }// if{}
            }// while{}
            // Group validity updates go first, then the member inserts still waiting in addMemOps.
            resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            operations.clear();
            resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", addMemOps);
            addMemOps.clear();
            allAccMap.clear();
            allAccMap = null;
            existingAccMap.clear();
            existingAccMap = null;
            existingMatchKeyMap.clear();
            existingMatchKeyMap = null;
            existingGroupMap.clear();
            existingGroupMap = null;
            notifyContactPhoneViewChange();
            isSuccess = true;

        } catch (Exception e) {
            logError(e);
        }
        return isSuccess;
    }

    /**
     * 构建替换联系人名片数据的删除与插入操作
     */
    public final boolean saveContactInfo(String userId, ContactInfo2 entity) {
        // Replaces a contact's info row with one that holds only the names. It returns false
        // without writing when the entity is null or either name is empty. The delete and the
        // insert go into one batch, so the delete runs first.
        boolean isSuccess = false;
        try {
            if (entity == null || Util.isEmpty(entity.familyName) || Util.isEmpty(entity.givenName)) {
                return false;
            }
            // The contact id is found through contactIdResolver from the user and account.
            int contactId = contactIdResolver.getContactIdByAccount(userId, entity.account);
            ArrayList operations = new ArrayList();
            ContentValues values;

            // The delete removes every info row of this contact for the user, so a contact with
            // several info rows ends up with exactly one.
            operations.add(ContentProviderOperation
                    .newDelete(dataUri)
                    .withSelection(
                            "user_id = ? and " + "contact_id = ? and " + "mimetype = ? ",
                            new String[] { userId, String.valueOf(contactId), String.valueOf(ecpInfoMimeId) }).build());
            // The new row carries contact_id, mimetype, family name (data7) and given name (data1)
            // only; the account, match key, ecp number and user_id that syncRoster wrote into the
            // deleted row are not copied.
            values = new ContentValues();
            values.put("contact_id", contactId);
            values.put("mimetype", ecpInfoMimeId);
            if (Util.isNotEmpty(entity.familyName)) {
                values.put("data7", entity.familyName);
            }
            if (Util.isNotEmpty(entity.givenName)) {
                values.put("data1", entity.givenName);
            }
            operations.add(ContentProviderOperation.newInsert(dataUri).withValues(values).build());
            resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            notifyContactPhoneViewChange();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } catch (Throwable t) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 获取当前联系人 名片数据
     */
    private ContactCard queryContactCard(String userId, String account) {
        // Returns null when contactIdResolver gives -1. Otherwise it returns a ContactCard filled
        // from the contact's data rows for the user: an empty card when there is no cursor, or
        // whatever was read before an error. When several rows share a mimetype, the last row read
        // wins.
        Cursor cur = null;
        ContactCard contact = null;
        try {
            int contact_id = contactIdResolver.getContactIdByAccount(userId, account);
            if (contact_id != -1) {
                contact = new ContactCard();
                // Column positions follow this projection: 0 mimetype, 1 data0, 2 data7, 3 data1;
                // the getInt and getString calls below use these indexes.
                String[] projection = { "mimetype", "data0", "data7", "data1" };
                String selection = "user_id = ? and " + "contact_id = ? ";
                String[] selectionArgs = new String[] { userId, String.valueOf(contact_id) };
                cur = query(dataUri, projection, selection, selectionArgs, null);
                if (null == cur) {
                    return contact;
                }
                int mimetype;
                String data0;
                while (cur.moveToNext()) {
                    mimetype = cur.getInt(0);
                    if (mimetype == ecpInfoMimeId) {
                        // From the info row, phone is filled from data7 and email from data1 — the
                        // columns where addContactDataOperations stores the family and given name.
                        contact.phone = cur.getString(2);
                        contact.email = cur.getString(3);
                    }
                    if (mimetype == publicMenuMimeId) {
                        // A publicMenu row fills company from data0, even when that value is
                        // empty.
                        contact.company = cur.getString(1);
                    }
                    if (mimetype == publicPreferedMimeId) {
                        data0 = cur.getString(1);
                        // A publicPrefered row only sets the title when data0 is non-empty, so an
                        // empty row does not overwrite a title read earlier.
                        if (Util.isNotEmpty(data0)) {
                            contact.title = data0;
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // 其他错误同样返回已读取的数据
        } finally {
            closeCursor(cur);
        }
        return contact;
    }
}
