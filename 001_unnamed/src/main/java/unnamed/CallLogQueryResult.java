/*
 * Result type for CallLogQueryTask, holding that task and identified by its own serial number.
 */
package unnamed;

/** 电话记录查询 */
public final class CallLogQueryResult extends BaseResult
{

	public static final int RESULT_SERIAL = 65555;

	final CallLogQueryTask task;

	private CallLogQueryResult(CallLogQueryTask task)
	{
		super();
		this.task = task;
	}

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

}
