/*
 * Finds or creates the stored batch that groups a user's message destinations. Batch rows live in
 * one content-provider table, and their members are written and read through a BatchContactDao
 * built on the same context. resolveBatch drives the flow. It fills a given batch directly;
 * otherwise it looks for a same-size batch whose stored ids match, and it creates a new batch only
 * when none does. Failures are logged through logError and surface as false, null or empty lists.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import logic.util.Util;

public final class BatchDao extends EcpDao
{
    /**
     * Static but reassigned by each constructor, so every instance points at the same batch table.
     */
    private static Uri batchUri;
    private BatchContactDao contactDao;

    private BatchDao(Context context)
    {
        super(context);
        batchUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.batch");
        contactDao = new BatchContactDao(context);
    }

    private static ArrayList extractIds(List destinations)
    {
        ArrayList ids = new ArrayList();
        // Keeps list order and duplicates; a non-DestRecord element throws ClassCastException.
        for(Iterator iterator = destinations.iterator(); iterator.hasNext(); ids.add(((DestRecord)iterator.next()).destId));
        return ids;
    }

    private boolean insertBatch(String userId, String batchId, String batchName)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("batch_id", batchId);
            values.put("user_id", userId);
            values.put("showname", batchName);
            // create_time is stored as epoch milliseconds.
            values.put("create_time", (new Date()).getTime());
            // The insert result is ignored, so true only means that no exception was thrown.
            insert(batchUri, values);
            return true;
        }
        catch(Exception ex)
        {
            logError(ex);
            return false;
        }
    }

    private ArrayList queryBatchIds(String userId, int destCount)
    {
        ArrayList ids = new ArrayList();
        Cursor cursor = null;
        try
        {
            String projection[] = {
                "batch_id"
            };
            // Matches the user's batches whose contact_size equals the requested count, which is
            // passed as a decimal string.
            String selection = (new StringBuilder()).append("user_id = ? and ").append("contact_size = ? ").toString();
            String selectionArgs[] = {
                userId, String.valueOf(destCount)
            };
            cursor = query(batchUri, projection, selection, selectionArgs, null);
            if(cursor != null)
            {
                int idx_batch = cursor.getColumnIndex("batch_id");
                for(; cursor.moveToNext(); ids.add(cursor.getString(idx_batch)));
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
        return ids;
    }

    /**
     * Returns a batch id for these destinations. A given batchId gets the destinations added to
     * it. Otherwise an equal-size stored batch is reused, or a new one is created. null means
     * inserting the batch or its contacts failed.
     */
    private String resolveBatch(String userId, String batchId, String batchName, List destinations)
    {
        // Starts as the caller's batchId; past the first branch that value is empty, which the
        // later isEmpty check relies on.
        String storeId = batchId;
        try
        {
            // A known batch just gains the new member rows, and no lookup is done.
            if(Util.isNotEmpty(batchId))
            {
                boolean ok = contactDao.insertContacts(batchId, destinations);
                if(ok)
                    return batchId;
                else
                    return null;
            }
            List destIds = extractIds(destinations);
            // Only batches of the same size are candidates, so the comparison below works on lists
            // of equal length.
            ArrayList batchIds = queryBatchIds(userId, destIds.size());
            ArrayList storeIds = null;
            for(Iterator iterator = batchIds.iterator(); iterator.hasNext();)
            {
                String id = (String)iterator.next();
                storeIds = contactDao.queryDestIds(id);
                // Reuses a batch whose stored ids all appear in the new list: new ids A,B match
                // stored B,A, but not stored A,C.
                if(!destIds.containsAll(storeIds))
                    continue;
                storeId = id;
                break;
            }

            destIds.clear();
            batchIds.clear();
            if(Util.isEmpty(storeId))
            {
                // No candidate matched, so a new batch is created with a compact UUID and then
                // filled with the destinations.
                storeId = CallIdGenerator.randomUuidCompact();
                boolean ok = insertBatch(userId, storeId, batchName);
                if(ok)
                {
                    ok = contactDao.insertContacts(storeId, destinations);
                    if(!ok)
                        return null;
                }
                else
                    return null;
            }
            return storeId;
        }
        catch(Exception ex)
        {
            logError(ex);
        }
        // Reached only after an exception; it returns whatever id was held at that point, which
        // may still be the empty input.
        return storeId;
    }

    private void deleteBatch(String batchId)
    {
        try
        {
            String where = "batch_id = ? ";
            String param[] = {
                batchId
            };
            delete(batchUri, where, param);
        }
        catch(Exception ex)
        {
            logError(ex);
        }
    }

}
