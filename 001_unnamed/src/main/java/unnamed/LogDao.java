/*
 * Keeps a delivery log per batch message, with one row for each destination of a batch and message
 * id. Each row starts as unsent and is later updated by row id or for a whole batch. Rows are
 * inserted through a single applyBatch call and read back as DestRecord objects carrying the row
 * id, destination and status. Every method catches and logs its own exceptions. The boolean
 * methods then return false, and queryLogs returns the records read so far.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LogDao extends EcpDao
{
    private static Uri logUri;

    public LogDao(Context context)
    {
        super(context);
        // The URI is static and reset by every constructor, so all instances share the same log
        // table.
        logUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.batch_log");
    }

    private boolean insertLogs(String batchId, List destinations, int messageId)
    {
        try
        {
            // One insert is built per destination, so a list of n DestRecords produces n log rows
            // for this batch and message.
            ArrayList opters = new ArrayList();
            for(Iterator iterator = destinations.iterator(); iterator.hasNext();)
            {
                DestRecord destRecord = (DestRecord)iterator.next();
                // Every new log row starts with the unsent state value.
                ContentProviderOperation operation = ContentProviderOperation.newInsert(logUri).withValue("batch_id", batchId).withValue("dest_id", destRecord.destId).withValue("message_id", messageId).withValue("status", MessageState.unsent.getValue()).build();
                opters.add(operation);
            }

            // All rows go in one batch call; apart from an exception, a null result is the only
            // failure reported.
            ContentProviderResult results[] = applyBatch(opters);
            if(results == null)
                return false;
            else
                return true;
        }
        catch(Exception ex)
        {
            logError(ex);
            return false;
        }
    }

    public final ArrayList queryLogs(String batchId, int messageId)
    {
        ArrayList destinations = new ArrayList();
        Cursor cursor = null;
        try
        {
            // Matches both batch and message, so logs for other messages of the same batch are
            // excluded; messageId is passed as its decimal string.
            String selection = (new StringBuilder()).append("batch_id = ? and ").append("message_id = ? ").toString();
            String projection[] = {
                "_id", "dest_id", "status"
            };
            String selectionArgs[] = {
                batchId, String.valueOf(messageId)
            };
            cursor = query(logUri, projection, selection, selectionArgs, null);
            if(cursor != null)
            {
                int idx_logid = cursor.getColumnIndex("_id");
                int idx_destid = cursor.getColumnIndex("dest_id");
                int idx_status = cursor.getColumnIndex("status");
                while(cursor.moveToNext()) 
                {
                    DestRecord destRecord = new DestRecord();
                    // The row _id goes into DestRecord.id, so updateStatusById can later target
                    // this exact log row.
                    destRecord.id = cursor.getInt(idx_logid);
                    destRecord.destId = cursor.getString(idx_destid);
                    destRecord.status = cursor.getString(idx_status);
                    destinations.add(destRecord);
                }
            }
        }
        catch(Exception ex)
        {
            logError(ex);
        }
        finally
        {
            // Runs on every path, so the cursor is closed even when reading fails partway.
            closeCursor(cursor);
        }
        return destinations;
    }

    public final boolean updateStatusById(int logId, String status)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("status", status);
            String where = "_id = ? ";
            String param[] = {
                String.valueOf(logId)
            };
            // The number of updated rows is not checked, so true is returned even when no row has
            // this id.
            update(logUri, values, where, param);
            return true;
        }
        catch(Exception ex)
        {
            logError(ex);
            return false;
        }
    }

    public final boolean updateStatusByBatch(String batchId, String status)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("status", status);
            String where = "batch_id = ? ";
            String param[] = {
                batchId
            };
            // Updates every log row of the batch, for all messages; true is returned even if the
            // batch has no rows.
            update(logUri, values, where, param);
            return true;
        }
        catch(Exception ex)
        {
            logError(ex);
            return false;
        }
    }

    public final boolean updateBatchStatus(String batchId, String toId, String status)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("status", status);
            // The where clause uses only batch_id, so every destination's row in the batch gets
            // the same status.
            String where = "batch_id = ? ";
            String param[] = {
                batchId
            };
            update(logUri, values, where, param);
            return true;
        }
        catch(Exception ex)
        {
            logError(ex);
            return false;
        }
    }

    private void deleteByBatch(String batchId)
    {
        try
        {
            String where = "batch_id = ? ";
            String param[] = {
                batchId
            };
            // Removes all log rows of the batch; errors are only logged, and the caller gets no
            // result.
            delete(logUri, where, param);
        }
        catch(Exception ex)
        {
            logError(ex);
        }
    }

}
