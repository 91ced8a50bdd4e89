/*
 * Result carrying the bundle built by CreateGroupTask; dispose drops that bundle reference before
 * the base disposal runs.
 */
package unnamed;

import android.os.Bundle;

/**
 * 创建群组
 */
public final class CreateGroupResult extends BaseResult
{

	public static final int RESULT_SERIAL = 65591;

	final CreateGroupTask task;

	public Bundle result;

	public CreateGroupResult(CreateGroupTask task, Bundle result)
	{
		super();
		this.task = task;
		this.result = result;
	}

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

	@Override
	public final void dispose()
	{
		this.result = null;
		super.dispose();
	}

}
