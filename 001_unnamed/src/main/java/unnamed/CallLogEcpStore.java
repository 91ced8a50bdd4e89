/*
 * Keeps a local call-log table of phone numbers in step with the device contacts and the roster,
 * through the content provider helpers of EcpDao. syncContacts compares device contacts with
 * stored rows and roster numbers and turns the differences into one batch of inserts, updates and
 * deletes. applyCheckResults and updatePhoneData record the outcome of a lookup against a list of
 * SortableContact entries. queryCallLogNames, queryEcpContacts and queryPhoneData turn cursor rows
 * into maps or MenuItem2 lists. The three URIs are static fields set in the constructor, and
 * failures are logged and swallowed, so reads return whatever they gathered before the error.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.util.Util;

public final class CallLogEcpStore extends EcpDao {

    /**
     * Resolved once, when the class loads, by looking up the ecp_phone field's name in
     * ContactFieldIndex. The cast unboxes the result, so a missing entry throws during class
     * initialization.
     */
    protected static final int phoneMimetype = (Integer) ContactFieldIndex.getNameToIndex()
            .get(ContactField.ecp_phone.getValue());
    private static Uri calllogUri;

    private static Uri rosterUri;

    private static Uri dataUri;

    public CallLogEcpStore(Context context) {
        super(context);
        calllogUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.local_calllog_ecp");
        rosterUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.roster_view");
        dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
    }

    /**
     * An isCheck of -1 reads every row; any other value filters on is_check. When a phone appears
     * on several rows, the last row's name wins.
     */
    public final Map<String, String> queryCallLogNames(int isCheck) {
        Map<String, String> map = new HashMap<>();
        Cursor cursor = null;
        try {
            String sel = null;
            String[] args = null;
            if (isCheck != -1) {
                sel = "is_check = ? ";
                args = new String[] { String.valueOf(isCheck) };
            }
            cursor = query(calllogUri, new String[] { "phone", "name" },
                    sel, args, null);
            if (cursor != null) {
                int pPhone = cursor.getColumnIndex("phone");
                int pName = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(pPhone), cursor.getString(pName));
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return map;
    }

    /**
     * Compares device contacts with stored rows, keyed by phone. A device number with no stored
     * name is inserted: with ref_ecp 1, checked now, when the roster holds it, and with ref_ecp 0
     * otherwise. A stored number is updated only when its name changed or the roster holds it.
     * Each matched key is removed from storedContacts, so what remains are the stored numbers
     * missing from the device, and those are deleted. Example: device {A,B}, stored {B,C}, roster
     * {A} gives an insert of A with ref_ecp 1, an update of B only if its name differs, and a
     * delete of C.
     */
    private void syncContacts(Map<String, String> deviceContacts, String userId) {
        try {
            Map<String, String> storedContacts = queryCallLogNames(-1);
            Map<String, Integer> ecpNumbers = queryEcpNumbers(userId);
            ArrayList<ContentProviderOperation> updated =
                    new ArrayList<>();
            for (String key : deviceContacts.keySet()) {
                String name;
                boolean containsEcpNumber;
                String deviceName = deviceContacts.get(key);
                // An empty stored name counts as absent, so that number gets an insert rather than
                // an update. Its key is still removed, so it is not deleted either.
                if (Util.isEmpty(name = storedContacts.remove(key))) {
                    containsEcpNumber = ecpNumbers.get(key) != null;
                    updated.add((containsEcpNumber ?
                            ContentProviderOperation.newInsert(calllogUri).
                            withValue("phone", key).
                            withValue("name", deviceName).
                            withValue("ref_ecp", 1).
                            withValue("is_check", 1).
                            withValue("checktime", new Date().getTime()) :
                            ContentProviderOperation.newInsert(calllogUri).
                                    withValue("phone", key).
                                    withValue("name", deviceName).
                                    withValue("ref_ecp", 0)
                            )
                                    .build());
                } else if (ecpNumbers.get(key) != null || !deviceName.equals(name)) {
                    ContentProviderOperation.Builder builder =
                            ContentProviderOperation.newUpdate(calllogUri).
                                    withSelection("phone = ? ", new String[] { key });
                    // The name is written only when it differs, so a number matched only by the
                    // roster updates just the ref_ecp fields.
                    if (!deviceName.equals(name)) {
                        builder.withValue("name", deviceName);
                    }
                    if (containsEcpNumber = ecpNumbers.get(key) != null) {
                        builder.withValue("ref_ecp", 1).
                                withValue("is_check", 1).
                                withValue("checktime", new Date().getTime());
                    }
                    updated.add(builder.build());
                }
            }
            // Only stored numbers that were not found in deviceContacts are left here.
            for (String key : storedContacts.keySet()) {
                updated.add(ContentProviderOperation.
                        newDelete(calllogUri).
                        withSelection("phone = ? ", new String[] { key }).
                        build());
            }
            applyBatch(updated);
            // Reached only after the batch succeeds, and it also empties the caller's
            // deviceContacts map.
            deviceContacts.clear();
            storedContacts.clear();
            ecpNumbers.clear();
            updated.clear();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Marks every pending phone as checked now. Phones that also appear in localContacts with a
     * non-empty userid also get ref_ecp and that userid in phone_ecpaccount.
     */
    public final void applyCheckResults(ArrayList<String> pendingContacts,
            List<SortableContact> localContacts) {
        try {
            Map<String, String> ecpNumbers = new HashMap<>();

            // When several contacts share a phone, the later contact's userid wins.
            for (SortableContact contact : localContacts) {
                ecpNumbers.put(contact.phone, contact.userid);
            }

            ArrayList<ContentProviderOperation> updated =
                    new ArrayList<>();
            String sel = "phone = ? ";
            // One update is built for each pending phone, and all of them are applied as a single
            // batch.
            for (String phone : pendingContacts) {
                String[] args = new String[] { phone };
                ContentProviderOperation.Builder operation =
                        ContentProviderOperation.newUpdate(calllogUri).
                                withSelection(sel, args).
                                withValue("is_check", true).
                                withValue("checktime", new Date().getTime());
                String value;
                if (Util.isNotEmpty(value = ecpNumbers.get(phone))) {
                    operation.withValue("ref_ecp", true).
                            withValue("phone_ecpaccount", value);
                }
                updated.add(operation.build());
            }
            applyBatch(updated);
            ecpNumbers.clear();
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Lists ref_ecp 1 rows as MenuItem2 entries, with the phone in title, the name in url and the
     * account in icon. Unless isPhoneRequest is set, numbers already in excludeId's roster are
     * skipped. The number equal to excludeId is always skipped.
     */
    private ArrayList<MenuItem2> queryEcpContacts(String excludeId,
            boolean isPhoneRequest) {
        ArrayList<MenuItem2> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(calllogUri, new String[] {
                            "phone",
                            "name",
                            "phone_ecpaccount"
                    }, "ref_ecp = ? ",
                    new String[] { "1" }, null);
            if (cursor != null) {
                Map<String, Integer> myEcpNumbers = null;
                if (!isPhoneRequest) {
                    myEcpNumbers = queryEcpNumbers(excludeId);
                }
                int pPhone = cursor.getColumnIndex("phone");
                int pName = cursor.getColumnIndex("name");
                int pPhoneEcpAccount = cursor.getColumnIndex("phone_ecpaccount");
                while (cursor.moveToNext()) {
                    String phone = cursor.getString(pPhone);
                    // A null phone that reaches phone.equals throws, which ends the loop through
                    // the catch and returns the items gathered so far.
                    if ((myEcpNumbers == null ||
                            (myEcpNumbers != null && myEcpNumbers.get(phone) == null)) &&
                            !phone.equals(Util.NullToString(excludeId))) {
                        MenuItem2 item = new MenuItem2();
                        item.icon = cursor.getString(pPhoneEcpAccount);
                        item.title = phone;
                        item.url = cursor.getString(pName);
                        list.add(item);
                    }
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Maps each roster ecp_number to its contact_id for one user. An empty or null userId yields
     * an empty map without a query.
     */
    private Map<String, Integer> queryEcpNumbers(String userId) {
        Map<String, Integer> map = new HashMap<>();
        Cursor cursor = null;
        try {
            if (Util.isNotEmpty(userId)) {
                cursor = query(rosterUri, new String[] {
                                "contact_id",
                                "ecp_number"
                        }, "user_id = ? ",
                        new String[] { userId }, null);
                if (cursor != null) {
                    int pEcpNumber = cursor.getColumnIndex("ecp_number");
                    int pId = cursor.getColumnIndex("contact_id");
                    while (cursor.moveToNext()) {
                        map.put(cursor.getString(pEcpNumber), cursor.getInt(pId));
                    }
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return map;
    }

    /**
     * Maps data row id to number for the user's phone-mimetype rows whose data12 is "0", ordered
     * by id. The argument array holds the three selection values followed by "50" and "0",
     * matching the limit and offset placeholders in the sort clause.
     */
    public final HashMap<Integer, String> queryPhoneData(String userId,
            int pageNo) {
        HashMap<Integer, String> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = query(dataUri,
                    new String[] { "_id", "data0" },
                    "user_id = ? and mimetype = ? and data12 = ? ",
                    new String[] {
                            userId,
                            String.valueOf(phoneMimetype),
                            "0",
                            "50",
                            "0"
                    },
                    "_id asc " + " limit ? offset ? ");
            if (cursor != null) {
                int pId = cursor.getColumnIndex("_id");
                int pPhone = cursor.getColumnIndex("data0");
                while (cursor.moveToNext()) {
                    map.put(cursor.getInt(pId), cursor.getString(pPhone));
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return map;
    }

    /**
     * For each pending phone-to-id entry, sets data12 to "1" on the matching data row. When
     * localContacts has the phone, its userid also goes into data11. The selection requires the
     * id, mimetype and number to match together, so a row whose number has changed since it was
     * read is left as it is.
     */
    public final void updatePhoneData(HashMap<String, Integer> pendingContacts,
            List<SortableContact> localContacts) {
        try {
            Map<String, String> map = new HashMap<>();
            for (SortableContact contact : localContacts) {
                map.put(contact.phone, contact.userid);
            }

            String sel = "_id = ? and mimetype = ? and data0 = ? ";
            ArrayList<ContentProviderOperation> pending =
                    new ArrayList<>();
            for (Map.Entry<String, Integer> contact : pendingContacts.entrySet()) {
                String phone = contact.getKey();
                // A null id value throws when unboxed, which skips the whole batch through the
                // catch.
                int id = contact.getValue();
                String[] args = new String[] {
                        String.valueOf(id),
                        String.valueOf(phoneMimetype), phone };
                ContentProviderOperation.Builder builder =
                        ContentProviderOperation.newUpdate(dataUri).
                                withSelection(sel, args).
                                withValue("data12", "1");
                if (map.get(phone) != null) {
                    builder.withValue("data11", map.get(phone));
                }
                pending.add(builder.build());
            }
            // With nothing pending, both the provider call and the change notification are
            // skipped. The batch goes straight to resolver under the authority string rather than
            // through applyBatch.
            if (pending.size() > 0) {
                resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", pending);
                pending.clear();
                notifyContactPhoneViewChange();
            }
            map.clear();
        } catch (Exception e) {
            logError(e);
        }
    }
}
