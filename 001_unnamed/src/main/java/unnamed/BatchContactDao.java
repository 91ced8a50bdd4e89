/*
 * Stores and reads the members of a batch, one row per destination keyed by batch_id, in a
 * content-provider table reached through the EcpDao helpers. Inserts go through a single
 * applyBatch call, while reads and deletes filter on batch_id. Every method catches its own
 * exceptions and logs them through logError. After an error, insertContacts returns false and the
 * query methods return whatever rows they had collected.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BatchContactDao extends EcpDao
{
    private static Uri batchContactUri;

    public BatchContactDao(Context context)
    {
        super(context);
        // The URI is static but is reassigned by every constructor call, so all instances share
        // the same value.
        batchContactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.batch_contact");
    }

    public final boolean insertContacts(String batchId, List destinations)
    {
        try
        {
            // One insert operation is queued per DestRecord, so all rows are sent together in one
            // applyBatch call.
            ArrayList opters = new ArrayList();
            for(Iterator iterator = destinations.iterator(); iterator.hasNext();)
            {
                // Each element must be a DestRecord; any other type throws ClassCastException,
                // which the catch below turns into false.
                DestRecord destRecord = (DestRecord)iterator.next();
                ContentProviderOperation operation = ContentProviderOperation.newInsert(batchContactUri).withValue("batch_id", batchId).withValue("dest_id", destRecord.destId).withValue("dest_name", destRecord.destName).build();
                opters.add(operation);
            }

            ContentProviderResult results[] = applyBatch(opters);
            // Only a null result counts as failure; the individual ContentProviderResult entries
            // are not inspected.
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

    public final ArrayList queryDestIds(String batchId)
    {
        ArrayList ids = new ArrayList();
        Cursor cursor = null;
        try
        {
            String selection = "batch_id = ? ";
            String projection[] = {
                "dest_id"
            };
            String selectionArgs[] = {
                batchId
            };
            cursor = query(batchContactUri, projection, selection, selectionArgs, null);
            if(cursor != null)
            {
                int idx_destid = cursor.getColumnIndex("dest_id");
                // Appends the dest_id of each matching row; for a batchId with no rows the list
                // stays empty.
                for(; cursor.moveToNext(); ids.add(cursor.getString(idx_destid)));
            }
        }
        catch(Exception ex)
        {
            // On error, the ids read before the failure are still returned.
            logError(ex);
        }
        finally
        {
            // Runs on success and on failure, so the cursor is released on every path, even when
            // query threw before assigning it.
            closeCursor(cursor);
        }
        return ids;
    }

    private ArrayList queryDestinations(String batchId)
    {
        ArrayList destinations = new ArrayList();
        Cursor cursor = null;
        try
        {
            String selection = "batch_id = ? ";
            String projection[] = {
                "dest_id", "dest_name"
            };
            String selectionArgs[] = {
                batchId
            };
            cursor = query(batchContactUri, projection, selection, selectionArgs, null);
            if(cursor != null)
            {
                int idx_destid = cursor.getColumnIndex("dest_id");
                int idx_destname = cursor.getColumnIndex("dest_name");
                // Each row becomes a fresh DestRecord with only destId and destName filled.
                while(cursor.moveToNext()) 
                {
                    DestRecord record = new DestRecord();
                    record.destId = cursor.getString(idx_destid);
                    record.destName = cursor.getString(idx_destname);
                    destinations.add(record);
                }
            }
        }
        catch(Exception ex)
        {
            logError(ex);
        }
        finally
        {
            closeCursor(cursor);
        }
        return destinations;
    }

    private void deleteByBatch(String batchId)
    {
        try
        {
            String where = "batch_id = ? ";
            String param[] = {
                batchId
            };
            // Removes every member row of the batch; errors are only logged, and the caller gets
            // no result.
            delete(batchContactUri, where, param);
        }
        catch(Exception ex)
        {
            logError(ex);
        }
    }

}
