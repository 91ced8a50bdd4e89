/*
 * Result carrying the request ID and the text found by NameLookupTask, or null when neither parser
 * matched.
 */
package unnamed;

public final class NameLookupResult extends BaseResult
{

	public static final int RESULT_SERIAL = 65554;

	final NameLookupTask task;

	public int requestId;

	public String result;

	public NameLookupResult(NameLookupTask task, int requestId, String result)
	{
		super();
		this.task = task;
		this.requestId = requestId;
		this.result = result;
	}

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

}
