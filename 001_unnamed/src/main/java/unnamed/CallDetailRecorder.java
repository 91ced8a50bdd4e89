/*
 * Saves outgoing call detail rows. recordCalls writes one row per callee through the inherited
 * insert, and all of those rows share one call id, type and timestamp. The table Uri is a static
 * field set by the private constructor, so it stays null until an instance has been built.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 通话详单记录的帮助类
 */
public final class CallDetailRecorder extends EcpDao 
{

	private static Uri callDetailUri;

	/**
	 * constructor
	 * 
	 * @param context
	 */
	private CallDetailRecorder(Context context) 
	{
		super(context);
		callDetailUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.ecp_call_detail");
	}

	/**
	 * 保存从自己到对方的通话记录<br>
	 * 供调用者调用（外部产生的打电话的结果，传入进来进行记录）
	 * 
	 * @param userId
	 * @param caller
	 * @param callerName
	 * @param called
	 * @param calledName
	 * @return true if successfully executed. false使用者应该不理会这个返回布尔值
	 */
	private boolean recordCalls(String userId, String caller, String callerName, String[] called, String[] calledName) 
	{
		try
		{
			// One id is generated per call rather than per row, so every callee row of a
			// multi-party call can be grouped by call_id.
			String callId = CallIdGenerator.randomUuidCompact();
	
			String type = "CTC";
	
			int length = called.length;
	
			// The time is taken once before the loop, so all rows of one call carry the same
			// create_time.
			long createTime = System.currentTimeMillis();
	
			for (int i = 0; i < length; i++) 
			{
				String called2 = called[i];
	
				// A null name is stored as an empty string. called and calledName are read by the
				// same index, so calledName must be at least as long as called.
				String calledName2 = (calledName[i] == null) ? "" : calledName[i];
	
				ContentValues values = new ContentValues();
	
				values.put("call_id", callId);
	
				values.put("user_id", userId);
	
				values.put("type", type);
	
				values.put("caller", caller);
	
				values.put("caller_name", callerName);
	
				values.put("called", called2);
	
				values.put("called_name", calledName2);
	
				values.put("create_time", createTime);
	
				insert(callDetailUri, values);
			}
	
			return true;
		} 
		catch (Exception e) 
		{
			// Any exception gives false, including a failed insert partway through the loop; rows
			// inserted before the failure stay in the table.
			return false;
		}
	}
}
