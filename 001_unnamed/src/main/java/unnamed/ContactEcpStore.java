/*
 * Reads the local contact view and the roster view through the content provider and turns the rows
 * into MenuItem2 entries. queryLocalContacts lists contacts, with an optional ref_ecp filter, and
 * consults queryEcpNumbers to hide numbers already in a user's roster. findEcpContact looks up a
 * single linked contact by number. Errors are logged, and the partial list or null is returned.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

public final class ContactEcpStore extends EcpDao {

    private static Uri localContactUri;

    private static Uri rosterUri;

    /**
     * Private, so only this class can create an instance, and the static URIs stay null until it
     * does.
     */
    private ContactEcpStore(Context context) {
        super(context);
        localContactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.local_contact_ecp_view");
        rosterUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.roster_view");
    }

    /**
     * A flag of -1 reads all rows; any other value filters on ref_ecp. Roster numbers are excluded
     * only when flag is 1 and includeAll is false, so, for example, flag 0 lists every unlinked
     * contact. Each item carries contact_id in kind, the phone type in priority, the display name
     * in url and the account in icon.
     */
    private ArrayList<MenuItem2> queryLocalContacts(String excludeId, int flag,
            boolean includeAll) {
        ArrayList<MenuItem2> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sel = null;
            String[] args = null;
            if (flag != -1) {
                sel = "ref_ecp = ? ";
                args = new String[] { String.valueOf(flag) };
            }
            cursor = query(localContactUri, new String[] {
                            "contact_id",
                            "phone_type",
                            "phone",
                            "showname",
                            "phone_ecpaccount"
                    }, sel, args,
                    null);
            if (cursor != null) {
                Map<String, Integer> myEcpNumbers = null;
                if (flag == 1 && !includeAll) {
                    myEcpNumbers = queryEcpNumbers(excludeId);
                }
                int pId = cursor.getColumnIndex("contact_id");
                int pType = cursor.getColumnIndex("phone_type");
                int pPhone = cursor.getColumnIndex("phone");
                int pName = cursor.getColumnIndex("showname");
                int pPhoneEcpAccount = cursor.getColumnIndex("phone_ecpaccount");
                while (cursor.moveToNext()) {
                    String phone = cursor.getString(pPhone);
                    // The number equal to excludeId is dropped whatever the other filters decide.
                    if ((myEcpNumbers == null ||
                            (myEcpNumbers != null && myEcpNumbers.get(phone) == null)) &&
                            !phone.equals(Util.NullToString(excludeId))) {
                        MenuItem2 item = new MenuItem2();
                        item.kind = cursor.getInt(pId);
                        item.title = phone;
                        item.priority = cursor.getInt(pType);
                        item.url = cursor.getString(pName);
                        item.icon = cursor.getString(pPhoneEcpAccount);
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
     * Unlike the CallLogEcpStore version, this queries even for an empty userId. Duplicate ecp
     * numbers keep the last contact_id.
     */
    private Map<String, Integer> queryEcpNumbers(String userId) {
        Map<String, Integer> map = new HashMap<>();
        Cursor cursor = null;
        try {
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
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return map;
    }

    /**
     * Returns the first ref_ecp 1 row for the number, or null when no row matches or the query
     * fails.
     */
    private MenuItem2 findEcpContact(String userId, String phone) {
        MenuItem2 item = null;
        Cursor cursor = null;
        try {
            cursor = query(localContactUri, new String[] {
                            "contact_id",
                            "phone_type",
                            "phone",
                            "showname",
                            "phone_ecpaccount"
                    }, "ref_ecp = ? and phone = ? ",
                    new String[] { "1", phone }, null);
            if (cursor != null) {
                int pId = cursor.getColumnIndex("contact_id");
                int pType = cursor.getColumnIndex("phone_type");
                int pPhone = cursor.getColumnIndex("phone");
                int pName = cursor.getColumnIndex("showname");
                int pPhoneEcpAccount = cursor.getColumnIndex("phone_ecpaccount");
                if (cursor.moveToFirst()) {
                    item = new MenuItem2();
                    String title = cursor.getString(pPhone);
                    item.kind = cursor.getInt(pId);
                    item.title = title;
                    item.priority = cursor.getInt(pType);
                    item.url = cursor.getString(pName);
                    item.icon = cursor.getString(pPhoneEcpAccount);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return item;
    }
}
