/*
 * Keeps one weight row per user and phone in the table at weightDetailUri. recordWeight is the
 * public entry point. It takes the user id from the session bundle or from the last login, then
 * adds to an existing row (hasContact, then queryWeight inside updateWeight) or inserts a new row
 * once contactIdResolver returns a contact id for the phone. The data-access overrides call
 * notifyChange on the URI they were given after each call, reads included.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

public final class WeightDetailProvider extends EcpDao {

    private static Uri weightDetailUri;
    
    /**
     * Used only when the session bundle is missing, to fall back to the last logged-in user id.
     */
    private UserDao accountLoader;
    public  ContactQueryHelper contactIdResolver;
    public final static int PAGE_SIZE = 20;
    
    public WeightDetailProvider(Context context) {
        super(context);
        weightDetailUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.weight_detail");
        accountLoader = new UserDao(context);
        contactIdResolver = new ContactQueryHelper(context);
    }
    
    
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri ret = super.insert(uri, values);
        resolver.notifyChange(uri, null);
        return ret;
    }
    
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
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
     * True only when a row exists for the user and phone and its contact_id differs from -1. A
     * null or empty phone, no row, a stored contact_id of -1, or an error all give false.
     */
    private boolean hasContact(String userId, String phone) {
        
        if (phone == null || Util.isEmpty(phone)) {
            return false;
        }

        Cursor c = null;
        
        int contactId = -1;
        try {
            String[] projection = {"contact_id"};
            String where = "user_id = ? and " +
                           "phone = ?";
            
            String[] whereArgs = {userId, phone};
            c = this.query(weightDetailUri, projection, where, whereArgs, null);
            if (c != null&& c.moveToFirst()) {
               contactId = c.getInt(c.getColumnIndex("contact_id"));
            } 
            if(contactId == -1) {            
                return false;
            }
        } catch (Exception e) {
            logError(e);
            return false;
        } finally {
            closeCursor(c);
        }
        
        return true;
    }
    
    /**
     * The arguments are stored without change: weight goes to call_weight, updatetime to
     * sms_weight, startTime to lasttime and endTime to updatetime. It returns false when no user
     * id can be found, when the phone has no contact id, or when the insert throws.
     */
    final public boolean recordWeight(String phone, long startTime, long weight, long updatetime, long endTime) {
        
        String userId = null;
        // Without a session bundle the last login id is used, and an empty result stops the method
        // before anything is written.
        if (AppSession.getUserBundle() == null) {
            userId = accountLoader.getLastLoginUserId();
            if(Util.isEmpty(userId)) {
                return false;
            }
        } else {
            userId = AppSession.getUserBundle().getString("account");
        }
//已有记录则累加
        if(hasContact(userId, phone)) {
            return updateWeight(userId, phone, startTime, weight, updatetime, endTime);
        }
        int contactId = -1;
        try {   
//查找联系人ID
            contactId = contactIdResolver.getContactIdByPhone(phone, userId);          
            // An unresolved contact id of -1 stops here, so no row is created for numbers outside
            // the contacts.
            if(-1 == contactId)return false;
            ContentValues cv = new ContentValues();            
            cv.put("user_id", userId);
            cv.put("contact_id", contactId);
            cv.put("phone", phone);
            cv.put("call_weight", weight);
            cv.put("sms_weight", updatetime);
            cv.put("lasttime", startTime);
            cv.put("updatetime", endTime);
            insert(weightDetailUri, cv);
        } catch (Exception e) {
            logError(e);             
            return false;
        } 
        return true;
    }
     
    /**
     * Adds to the stored row. If call_weight is 5 and weight is 3, 8 is written. lasttime keeps
     * the later value: a stored 1000 against a startTime of 900 stays 1000. sms_weight grows by
     * updatetime, and updatetime is replaced by endTime. The method returns true even when it
     * fails, for example when queryWeight returns null and the field access throws.
     */
    private boolean updateWeight(String userId, String phone, long startTime, long weight, long updatetime, long endTime) {
//累加累计权重
        try {
            // queryWeight packs the row into a TransferTask: startTime holds call_weight,
            // totalBytes holds lasttime and updateTime holds sms_weight.
            TransferTask record = queryWeight(userId, phone);            
            ContentValues cv = new ContentValues();
            cv.put("call_weight", weight+record.startTime);
            if(record.totalBytes > startTime) {
                cv.put("lasttime", record.totalBytes);
            } else {
                cv.put("lasttime", startTime);
            }
            cv.put("sms_weight", updatetime+record.updateTime);
            cv.put("updatetime", endTime);
            // Matches on user and phone, so only this user's row for the phone is updated.
            String where = "user_id = ? and phone = ? ";                             
            update(weightDetailUri, cv, where, new String[]{userId, phone});
        } catch (Exception e) {
            logError(e);         
        } 
        return true;
    }
     
    
    /**
     * Reads the first row for the user and phone into a TransferTask, mapping contact_id to
     * taskState and phone to filePath as well. It returns null when no row exists or the query
     * fails.
     */
    private TransferTask queryWeight(String userId, String phone) {
        
        TransferTask weightRecord = null;        
        Cursor c = null;
        
        try {           
            String where = "user_id = ? and phone = ?" ;                       
            final String[] args = {userId, phone};
            c = this.query(weightDetailUri, null, where, args, null);
            if (c != null) {
                int CONTACT_ID_INDEX = c.getColumnIndex("contact_id");
                int PHONE_INDEX = c.getColumnIndex("phone");
                int LASTTIME_INDEX = c.getColumnIndex("lasttime");
                int CALL_WEIGHTS_INDEX = c.getColumnIndex("call_weight");
                int SMS_WEIGHTS_INDEX = c.getColumnIndex("sms_weight");
                if (c.moveToFirst()) {
                    
                    weightRecord = new TransferTask();
                    weightRecord.taskState = c.getInt(CONTACT_ID_INDEX);
                    weightRecord.filePath = c.getString(PHONE_INDEX);
                    weightRecord.totalBytes = c.getLong(LASTTIME_INDEX);
                    weightRecord.startTime = c.getLong(CALL_WEIGHTS_INDEX);
                    weightRecord.updateTime = c.getLong(SMS_WEIGHTS_INDEX);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(c);
        }
        return weightRecord;
    }
    
    
    /**
     * With a null selection, call_weight becomes "0" on every row of every user. The result is the
     * number of rows changed, or -1 on error.
     */
    private int resetCallWeights() {
        int ret = -1;
        ContentValues cv = new ContentValues();
        cv.put("call_weight", "0");
        try {
            ret = this.update(weightDetailUri, cv, null, null);
        } catch (Exception e) {
            logError(e);
        } 
        return ret;
    }
    
    /**
     * Sums call_weight and sms_weight of the first matching row. For 8 and 4 it returns 12. It
     * returns 0 when no row matches or the query fails.
     */
    private long getTotalWeight(String userId, String phone) {
        long total = 0L;
        Cursor c = null;
        
        try {
            String[] projection = {"call_weight","sms_weight"};
            String where = "user_id = ? and phone = ?";
            String[] whereArgs = {userId, phone};
            c = this.query(weightDetailUri, projection, where, whereArgs, null);
            if (c != null) {   
                int CALL_WEIGHTS = c.getColumnIndex("call_weight");
                int SMS_WEIGHTS = c.getColumnIndex("sms_weight");
                if (c.moveToFirst()) {
                     total = c.getLong(CALL_WEIGHTS);
                     total+= c.getLong(SMS_WEIGHTS);
                }
                 
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(c);
        }
        
        return total;
    }
}
