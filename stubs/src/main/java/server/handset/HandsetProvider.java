/*
 * Stand-in for the handset's own stores, which Robolectric leaves out: Android's contacts provider
 * (com.android.contacts: raw_contacts, data, data/phones), call log (call_log/calls) and SMS store (sms),
 * kept in one SQLite file with the columns the kernel and its plugins read. The launcher or a test
 * registers it under each authority (register) and inserts the handset's rows through the usual uris.
 */
package server.handset;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

public class HandsetProvider extends ContentProvider {
    public static final String[] AUTHORITIES = { "com.android.contacts", "call_log", "sms" };

    private SQLiteOpenHelper helper;

    /** Registers one provider per handset authority with the host (Robolectric's content resolver). */
    public static void register(Context context, java.util.function.BiConsumer<String, ContentProvider> host) {
        for (String authority : AUTHORITIES) {
            HandsetProvider p = new HandsetProvider();
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            p.attachInfo(context, info);
            host.accept(authority, p);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "handset.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data15 BLOB)");
                db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                        + " r.contact_id AS contact_id, d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2,"
                        + " d.data3 AS data3, d.data4 AS data4, r.starred AS starred, r.version AS version,"
                        + " (SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id"
                        + " AND n.mimetype = 'vnd.android.cursor.item/name' LIMIT 1) AS display_name,"
                        + " (SELECT p._id FROM data p WHERE p.raw_contact_id = d.raw_contact_id"
                        + " AND p.mimetype = 'vnd.android.cursor.item/photo' LIMIT 1) AS photo_id"
                        + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.deleted = 0");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                        + " duration INTEGER, type INTEGER, name TEXT, new INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                        + " body TEXT, date INTEGER, type INTEGER, read INTEGER DEFAULT 0, subject TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table (or view) a uri names, and the row id it ends with (-1 when none). */
    private static String[] target(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String authority = uri.getAuthority();
        if ("call_log".equals(authority)) {
            return new String[] { "calls", seg.size() > 1 ? seg.get(1) : null };
        }
        if ("sms".equals(authority)) {
            return new String[] { "sms", seg.size() > 0 ? seg.get(seg.size() - 1) : null, null };
        }
        if ("raw_contacts".equals(first)) {
            return new String[] { "raw_contacts", seg.size() > 1 ? seg.get(1) : null };
        }
        if ("data".equals(first) && seg.size() > 1 && "phones".equals(seg.get(1))) {
            return new String[] { "view_data", seg.size() > 2 ? seg.get(2) : null,
                    "vnd.android.cursor.item/phone_v2" };
        }
        if ("data".equals(first)) {
            return new String[] { "data", seg.size() > 1 ? seg.get(1) : null };
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    private static String where(String[] t, String selection) {
        StringBuilder sb = new StringBuilder();
        if (t.length > 2 && t[2] != null) {
            sb.append("mimetype = '").append(t[2]).append('\'');
        }
        if (t[1] != null && t[1].matches("\\d+")) {
            sb.append(sb.length() > 0 ? " AND " : "").append("_id = ").append(t[1]);
        }
        if (selection != null && selection.length() > 0) {
            sb.append(sb.length() > 0 ? " AND (" : "(").append(selection).append(')');
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] t = target(uri);
        // the contacts provider answers data queries from its joined view
        String table = "data".equals(t[0]) ? "view_data" : t[0];
        Cursor c = helper.getReadableDatabase().query(table, projection, where(t, selection), selectionArgs, null,
                null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = target(uri)[0];
        if ("view_data".equals(table)) {
            table = "data";
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = db.insert(table, null, values);
        if ("raw_contacts".equals(table) && !values.containsKey("contact_id")) {
            ContentValues cv = new ContentValues();
            cv.put("contact_id", id);
            db.update(table, cv, "_id = ?", new String[] { String.valueOf(id) });
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        String table = "view_data".equals(t[0]) ? "data" : t[0];
        int n = helper.getWritableDatabase().update(table, values, where(t, selection), selectionArgs);
        changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        String table = "view_data".equals(t[0]) ? "data" : t[0];
        int n = helper.getWritableDatabase().delete(table, where(t, selection), selectionArgs);
        changed(uri);
        return n;
    }

    /** Tells the observers, as the handset's providers do: a contacts change under the contacts uri. */
    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(
                "com.android.contacts".equals(uri.getAuthority()) ? ContactsContract.Contacts.CONTENT_URI : uri, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
