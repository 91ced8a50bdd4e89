/*
 * Stores per-user account credentials and tokens in the table at weiboUserUri, one row per user id
 * and integer type. The four data-access overrides delegate to EcpDao and then call notifyChange
 * on the URI they were given. This happens for reads as well as writes. The private helpers map
 * ContactRecord fields to columns: one reads, one inserts, one deletes and one updates by user and
 * type.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

public final class WeiboAccountProvider extends EcpDao {

    /**
     * Static, and assigned by the constructor, which the helpers depend on before they can reach
     * the table.
     */
    private static Uri weiboUserUri;
    
    private WeiboAccountProvider(Context context) {
        super(context);
        weiboUserUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.weibo_user");
    }
        
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri ret = super.insert(uri, values);
        // notifyChange runs only after super.insert returns. If it throws, observers are not told.
        resolver.notifyChange(uri, null);
        return ret;
    }
    
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
        // Reads also call notifyChange, so each query notifies observers registered on this URI.
        resolver.notifyChange(uri, null);
        return c;
    }
    
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int num = super.update(uri, values, selection, selectionArgs);
        resolver.notifyChange(uri, null);
        return num;
    }
    
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count = super.delete(uri, selection, selectionArgs);
        resolver.notifyChange(uri, null);
        return count;
    }
    /**
     * Returns null for a null or empty user id, when no row matches, or on error. Otherwise only
     * the first row for the user and type is mapped.
     */
    private ContactRecord queryWeiboAccount(String userId, int type) {
        ContactRecord contactRecord = null;
        if (userId == null || Util.isEmpty(userId)) {
            return contactRecord;
        }
        Cursor c = null;
        try {
            String[] whereArgs = { userId, String.valueOf(type)};
            String where = "user_id = ? and "+
                           "type = ? ";
            c = this.query(weiboUserUri, null ,where, whereArgs, null);
            if (c != null) {
                // Both tests must pass: getCount guards the empty result before moveToFirst
                // positions the cursor.
                if ((c.getCount() > 0) && c.moveToFirst()) {
                    contactRecord = new ContactRecord();
                    // Each column index is looked up inside the read call, once per column, for
                    // this single row.
                    contactRecord.id = c.getString(c.getColumnIndex("id"));
                    contactRecord.userId = c.getString(c.getColumnIndex("user_id"));
                    contactRecord.type = c.getInt(c.getColumnIndex("type"));
                    contactRecord.username = c.getString(c.getColumnIndex("username"));
                    contactRecord.password = c.getString(c.getColumnIndex("passwd"));

                    contactRecord.accessToken = c.getString(c.getColumnIndex("access_token"));
                    contactRecord.accessSecret = c.getString(c.getColumnIndex("access_secret"));
                    contactRecord.weiboId = c.getString(c.getColumnIndex("weibo_id"));
                    
                    contactRecord.accessToken2 = c.getString(c.getColumnIndex("access_token_2"));                    
                    contactRecord.refreshToken2 = c.getString(c.getColumnIndex("refresh_token_2"));  
                    // token_start_time_2 and token_duration_2 are read as longs, the same type
                    // saveWeiboAccount and updateWeiboAccount write.
                    contactRecord.tokenStartTime2 = c.getLong(c.getColumnIndex("token_start_time_2"));
                    contactRecord.tokenDuration2 = c.getLong(c.getColumnIndex("token_duration_2"));
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(c);
        }
        return contactRecord;
    }
    
    /**
     * Requires a record with a non-empty user id and a non-null username. It always inserts a new
     * row and never checks for an existing row with the same user and type. It returns true once
     * insert returns without throwing, whatever row URI comes back.
     */
    private boolean saveWeiboAccount(ContactRecord contactRecord) {
        boolean ret = false;
        if (contactRecord == null || contactRecord.userId == null||Util.isEmpty(contactRecord.userId)|| contactRecord.username == null) {
            return ret;
        }

        try {           
            ContentValues cv = new ContentValues();
            cv.put("user_id", contactRecord.userId);
            cv.put("type", contactRecord.type);
            cv.put("username", contactRecord.username);
            cv.put("passwd", contactRecord.password);
            cv.put("access_token", contactRecord.accessToken);
            cv.put("access_secret", contactRecord.accessSecret);
            cv.put("weibo_id", contactRecord.weiboId);
            
            cv.put("access_token_2", contactRecord.accessToken2);
            cv.put("refresh_token_2", contactRecord.refreshToken2);
            cv.put("token_start_time_2", contactRecord.tokenStartTime2);
            cv.put("token_duration_2", contactRecord.tokenDuration2);
            this.insert(weiboUserUri, cv);
            
            ret = true;
        } catch (Exception e) {
            logError(e);
        }

        return ret;
    }
    
    /**
     * Returns true whenever delete does not throw, even when no row matched.
     */
    private boolean deleteWeiboAccount(String userId, int type) {
        boolean ret = false;
        try {
           String where = "user_id = ? and type = ? ";                      
           this.delete(weiboUserUri, where, new String[]{userId, String.valueOf(type)});    
           ret = true;
        } catch(Exception e) {
            logError(e);
        }
        return ret; 
    }
    /**
     * The result is -1 for a null or empty user id and -2 on any exception, including a null
     * record. Otherwise it is the number of rows updated. Rows are matched by the userId and type
     * parameters, but user_id and type are then overwritten from the record, so the row can end up
     * under a different key.
     */
    private int updateWeiboAccount(String userId, int type, ContactRecord weibo_userrecord) {
        int state = -1;
        if (userId == null || Util.isEmpty(userId)) {
            return state;
        }
        try {
            String where = "user_id = ? and "+"type = ? ";      
            String[] args = {userId, String.valueOf(type)};
            
            ContentValues cv = new ContentValues();
            cv.put("user_id", weibo_userrecord.userId);
            cv.put("type", weibo_userrecord.type);
            cv.put("username", weibo_userrecord.username);
            cv.put("passwd", weibo_userrecord.password);
            
            cv.put("access_token", weibo_userrecord.accessToken);
            cv.put("access_secret", weibo_userrecord.accessSecret);
            cv.put("weibo_id", weibo_userrecord.weiboId);
            cv.put("access_token_2", weibo_userrecord.accessToken2);
            cv.put("refresh_token_2", weibo_userrecord.refreshToken2);
            cv.put("token_start_time_2", weibo_userrecord.tokenStartTime2);
            cv.put("token_duration_2", weibo_userrecord.tokenDuration2);
            state = this.update(weiboUserUri, cv, where, args);
             
        } catch (Exception e) {
            logError(e);
            state = -2;
        }
        return state;
    }
}
