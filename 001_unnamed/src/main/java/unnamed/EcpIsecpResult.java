/*
 * Result type for EcpIsecpTask, holding that task and identified by its own serial number.
 */
package unnamed;

/** 联系人--判断ECP用户任务，同步联系人 */
public final class EcpIsecpResult extends BaseResult
{

	public static final int RESULT_SERIAL = 65607;

	final EcpIsecpTask task;

	private EcpIsecpResult(EcpIsecpTask task)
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
