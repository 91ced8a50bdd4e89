/*
 * Data access on the system SMS provider through the inherited resolver: deleting a message and
 * setting its read flag, both selected by _id. Each returns false only when the resolver call
 * throws.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * SMS
 */
public final class SmsDao extends EcpDao {

	public static final Uri SMS_URI=Uri.parse("content://sms");//中间不要有空格

	public static final String ADDRESS="address";
	public static final String STATUS="status";
	public static final String SUBJECT="subject";
	public static final String BODY="body";
	public static final String THREAD_ID="thread_id";
	public static final String ID="_id";
	public static final String TYPE="type";
	public static final String DATE="date";
	public static final String READ="read";//信息管理
	
	private boolean updateReadStatus(int msgId,int readType){
		boolean ret = true;
		try{
			// The id is bound as a selection argument; for example msgId 42 becomes whereArgs
			// {"42"}.
			String where ="_id = ? ";
			String[] whereArgs =new String[] {String.valueOf(msgId)};
			ContentValues values = new ContentValues();
			values.put("read", readType);
			// The update count is ignored, so an id matching no row still returns true.
			resolver.update(SMS_URI, values, where, whereArgs);
		}catch(Exception e){
			ret = false;
			logError(e);
		}
		return ret;
	}
	
	/** 按id删除短信 */
	public final boolean deleteMessage(int msgId){
		boolean ret = true;
		try{
			String where = "_id = ? ";
			String[] whereArgs = {String.valueOf(msgId)};
			// As with the update, deleting a nonexistent id returns true.
			resolver.delete(SMS_URI, where, whereArgs);
		}catch(Exception e){
			ret = false;
			logError(e);
		}
		return ret;
	}
	
	public SmsDao(Context context) {
		super(context);
	}

}
