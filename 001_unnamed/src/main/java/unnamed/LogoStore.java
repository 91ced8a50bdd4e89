/*
 * Tracks logo rows keyed by id, each with a server path, a local download path, a validity window
 * and a status, through the content provider. saveLogos reconciles a server list with the stored
 * rows in one batch and reports which ids need a fresh download. getLogoFiles, updatePath and
 * deleteLogo read or change single rows. expireLogos sets status 0 on rows whose end time has
 * passed, and queryPendingLogos lists unexpired rows still at status 1.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

public final class LogoStore extends EcpDao {
    /**
     * Public and static, and reassigned by every constructor call, so code that reads it before
     * any instance exists gets null.
     */
    public static Uri logoUri;

    public LogoStore(Context context) {
        super(context);
        logoUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.logo");
    }

    /**
     * Returns id-to-server-path for rows that were inserted or whose server path changed, which
     * are the ones needing a download. The ContactSummary fields are reused: name holds the id,
     * position the server path, and email and company the begin and end times. Items whose times
     * fail to parse are skipped, stay in pending and so have their stored rows deleted. Example:
     * stored {a:p1, b:p2} and server {a:p1, c:p3} give an update of a, an insert of c, a delete of
     * b, and the result {c:p3}.
     */
    public final Map<String, String> saveLogos(ArrayList<ContactSummary> items) {
        Map<String, String> updated = new HashMap<>();
        // Pattern passed to Util.getFormatTime. The parsed times go to the provider as epoch
        // milliseconds.
        String sdf = "yyyyMMddHHmmss";
        try {
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<>();
            Map<String, String> pending = getLogoFiles(-1);
            String sel = "_id = ? ";
            for (ContactSummary item : items) {
                Date beginTime = Util.getFormatTime(sdf, item.email);
                Date endTime = Util.getFormatTime(sdf, item.company);
                if (beginTime != null && endTime != null) {

                    String id = item.name;
                    String path = item.position;
                    ContentProviderOperation.Builder operation;
                    // Removing the id marks it as still present on the server, so the delete loop
                    // below passes it over.
                    String oldPath = pending.remove(id);
                    // An id whose stored server path is empty is handled as new and inserted.
                    if (Util.isEmpty(oldPath)) {
                        operation = ContentProviderOperation.newInsert(logoUri).
                                withValue("_id", id).
                                withValue("serverpath", path).
                                withValue("begintime", beginTime.getTime()).
                                withValue("endtime", endTime.getTime()).
                                withValue("lasttime", new Date().getTime());
                        updated.put(id, path);
                    } else {
                        operation = ContentProviderOperation.newUpdate(logoUri).
                                withSelection(sel, new String[] { id }).
                                withValue("begintime", beginTime.getTime()).
                                withValue("endtime", endTime.getTime()).
                                withValue("lasttime", new Date().getTime());
                        // a changed server path invalidates the downloaded copy
                        if (!oldPath.equals(path)) {
                            operation.withValue("serverpath", path).
                                    withValue("localpath", null).
                                    withValue("status", 1);
                            updated.put(id, path);
                        }
                    }
                    operations.add(operation.build());
                }
            }
            // Left here are ids missing from the server list and ids whose times did not parse.
            for (String key : pending.keySet()) {
                operations.add(ContentProviderOperation.newDelete(logoUri).
                        withSelection(sel, new String[] { key }).build());
            }
            applyBatch(operations);
            operations.clear();
            pending.clear();
        } catch (Exception e) {
            logError(e);
        }
        return updated;
    }

    /**
     * A status below 0 maps every row's id to its serverpath. A status of 0 or above filters on
     * status and maps ids to localpath instead, so getLogoFiles(1) gives the local paths of
     * status-1 rows.
     */
    public final Map<String, String> getLogoFiles(int status) {
        Map<String, String> map = new HashMap<>();
        Cursor cursor = null;
        try {
            String sel = null;
            String[] args = null;
            if (status >= 0) {
                sel = "status = ? ";
                args = new String[] { String.valueOf(status) };
            }
            cursor = query(logoUri, new String[] {
                            "_id",
                            "serverpath", "localpath"
                    }, sel,
                    args, null);
            if (cursor != null) {
                int pId = cursor.getColumnIndex("_id");
                int pPath = cursor.getColumnIndex("serverpath");
                int pLocalPath = cursor.getColumnIndex("localpath");
                while (cursor.moveToNext()) {
                    if (status >= 0) {
                        map.put(cursor.getString(pId), cursor.getString(pLocalPath));
                    } else {
                        map.put(cursor.getString(pId), cursor.getString(pPath));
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
     * Sets only localpath; status and the time columns keep their values.
     */
    public final void updatePath(String id, String localPath) {
        try {
            ContentValues values = new ContentValues();
            values.put("localpath", localPath);
            update(logoUri, values, "_id = ? ", new String[] { id });
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Sets status 0 on every row whose endtime is earlier than the current time in milliseconds.
     */
    private void expireLogos(int maxInvalidDays) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            update(logoUri, values, "endtime < ? ",
                    new String[] { String.valueOf(new Date().getTime()) });
        } catch (Exception e) {
            logError(e);
        }
    }

    public final void deleteLogo(String id) {
        try {
            delete(logoUri, "_id = ? ", new String[] { id });
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Returns rows whose window has not ended and whose status is 1. Each row becomes a
     * ContactSummary with the id in name, the server path in position and the local path in
     * address.
     */
    private ArrayList<ContactSummary> queryPendingLogos() {
        ArrayList<ContactSummary> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(logoUri, new String[] {
                            "_id",
                            "serverpath", "localpath"
                    },
                    "endtime >= ? and status = ? ", new String[] {
                            String.valueOf(new Date().getTime()),
                            "1"
                    },
                    null);
            if (cursor != null) {
                int pId = cursor.getColumnIndex("_id");
                int pPath = cursor.getColumnIndex("serverpath");
                int pLocalPath = cursor.getColumnIndex("localpath");
                while (cursor.moveToNext()) {
                    ContactSummary item = new ContactSummary();
                    item.name = cursor.getString(pId);
                    item.position = cursor.getString(pPath);
                    item.address = cursor.getString(pLocalPath);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }
}
