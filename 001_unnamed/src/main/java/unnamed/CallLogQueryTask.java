/*
 * Task that starts a query over the device call log through the context's content resolver, then
 * closes the cursor at once; it reads no rows and commits no result.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import base.tina.core.task.Task;

/** 电话记录查询 */
public final class CallLogQueryTask extends Task
{
	public static final int TASK_SERIAL = -65555;

	protected Context context;

	public CallLogQueryTask(Context context)
	{
		super(0);

		this.context = context;
	}

	@Override
	public final void run()
	{
		ContentResolver resolver = context.getContentResolver();

		// 仅激活查询，并等待结束
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		// The resolver can return null, so the cursor is closed only when one came back.
		if (cursor != null) cursor.close();
	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}

}
