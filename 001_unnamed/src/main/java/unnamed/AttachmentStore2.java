/*
 * Stores file-transfer attachment rows in a content provider table, using the query, insert,
 * update and closeCursor helpers inherited from EcpDao. A shared instance comes from getInstance.
 * The constructor sets the static attachmentUri, so every method that reads that field needs an
 * instance to have been built first. Each write rejects ids of zero or below before touching the
 * provider, then catches any exception, logs it and reports false (or -1 from getStatus) instead
 * of throwing. toContentValues maps a FileTransferRecord onto column names and is shared by
 * insertAttachment and buildInsertOperation.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

public final class AttachmentStore2 extends EcpDao {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AttachmentStore2 instance;
    /**
     * Static but assigned in the constructor, so every new instance writes the same value into it
     * again.
     */
    static Uri attachmentUri;

    public AttachmentStore2(Context context) {
        super(context);
        attachmentUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_attachment");
    }

    /**
     * Once the first instance exists, the context passed on later calls is ignored.
     */
    public static AttachmentStore2 getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentStore2(context);
        }
        return instance;
    }

    /**
     * A record id of zero or below returns false without a provider call, so callers must assign a
     * positive id first. True only means insert returned without throwing.
     */
    public final boolean insertAttachment(FileTransferRecord record) {
        try {
            if (record.id <= 0) {
                return false;
            }
            insert(attachmentUri, toContentValues(record));
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    /**
     * Uses the same column mapping as insertAttachment but yields an operation for a batch rather
     * than writing at once.
     */
    private static ContentProviderOperation buildInsertOperation(FileTransferRecord record) {
        return ContentProviderOperation.newInsert(attachmentUri)
                .withValues(toContentValues(record)).build();
    }

    /**
     * Copies every stored field. Only filepath goes through Util.EmptyToNUll; the other strings
     * are stored as given.
     */
    static ContentValues toContentValues(FileTransferRecord attachment) {
        ContentValues values = new ContentValues();
        values.put("_id",
                attachment.id);
        values.put("msg_recv_id",
                attachment.msgRecvId);
        values.put("httptype", attachment.httpType);
        values.put("status",
                attachment.status);
        values.put("filepath",
                Util.EmptyToNUll(attachment.filePath));
        values.put("filesize",
                attachment.fileSize);
        values.put("filename", attachment.fileName);
        values.put("fileurl", attachment.fileUrl);
        values.put("filekey", attachment.fileKey);
        values.put("filedesc", attachment.fileDesc);
        values.put("media_len", attachment.mediaLen);
        values.put("mime_type", attachment.mimeType);
        return values;
    }

    /**
     * Changes status, path and URL only while the stored row's status is still 5, so a row already
     * moved to another status is left alone. In that case update raises no error and the method
     * still returns true.
     */
    private boolean updateFileStatus(FileTransferRecord attachment) {
        try {
            if (attachment.id <= 0) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("status", attachment.status);
            values.put("filepath", attachment.filePath);
            values.put("fileurl", attachment.fileUrl);
            // A null mimeType throws here, and the catch turns that into false before any update.
            if (attachment.mimeType.startsWith("audio")) {
                values.put("media_len", attachment.mediaLen);
            }
            String sel = "_id = ? and status = ? ";
            String[] args = new String[] { String.valueOf(attachment.id), "5" };
            update(attachmentUri, values, sel, args);
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    /**
     * Returns -1 for a non-positive id or a failed query, 0 when no row matches, and the stored
     * status otherwise. For example, getStatus(0) gives -1 without querying.
     */
    public final int getStatus(int attachmentId) {
        int status = 0;
        Cursor cursor = null;
        if (attachmentId <= 0) {
            closeCursor(null);
            return -1;
        } else {
            try {
                String sel = "_id = ? ";
                String[] projection = { "status" };
                String[] args = { String.valueOf(attachmentId) };
                cursor = query(attachmentUri, projection, sel, args, null);
                // On an empty result moveToFirst is false, so status keeps its initial 0.
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex("status"));
                }
            } catch (Exception e) {
                logError(e);
                return -1;
            } finally {
                // Also runs on the early return inside the catch, so the cursor is closed on every
                // path.
                closeCursor(cursor);
            }
            return status;
        }
    }

    /**
     * Overwrites status whatever its current value, unlike updateFileStatus, which requires the
     * stored status to be 5.
     */
    public final boolean updateStatus(int attachmentId, int status) {
        if (attachmentId <= 0) {
            return false;
        }
        try {
            String sel = "_id = ? ";
            ContentValues values = new ContentValues();
            values.put("status", status);
            update(attachmentUri, values, sel, new String[] { String.valueOf(attachmentId) });
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    /**
     * shortUrl is written only when it is non-empty, so an empty value keeps the stored
     * fileshorturl. fileUrl is always written, even when null.
     */
    public final boolean updateFileUrl(int attachmentId, String shortUrl,
            String fileUrl) {
        if (attachmentId <= 0) {
            return false;
        }
        try {
            String sel = "_id = ? ";
            ContentValues values = new ContentValues();
            if (Util.isNotEmpty(shortUrl)) {
                values.put("fileshorturl", shortUrl);
            }
            values.put("fileurl", fileUrl);
            update(attachmentUri, values, sel, new String[] { String.valueOf(attachmentId) });
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    /**
     * A mediaLen of zero or below leaves media_len as stored. For example, passing 0 changes only
     * the path and the size.
     */
    public final boolean updateFilePath(int attachmentId, String filePath,
            long fileSize, int mediaLen) {
        if (attachmentId <= 0) {
            return false;
        }
        try {
            String sel = "_id = ? ";
            ContentValues values = new ContentValues();
            values.put("filepath", filePath);
            values.put("filesize", fileSize);
            if (mediaLen > 0) {
                values.put("media_len", mediaLen);
            }
            update(attachmentUri, values, sel, new String[] { String.valueOf(attachmentId) });
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    /**
     * Writes media_len without checking it, so zero and negative values are stored too.
     */
    private boolean updateMediaLen(int attachmentId, int mediaLen) {
        if (attachmentId <= 0) {
            return false;
        }
        try {
            String sel = "_id = ? ";
            ContentValues values = new ContentValues();
            values.put("media_len", mediaLen);
            update(attachmentUri, values, sel, new String[] { String.valueOf(attachmentId) });
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }
}
