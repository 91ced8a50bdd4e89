/*
 * Result carrying the bundle that FriendRecommendTask was given; dispose sets it to null before
 * the base disposal.
 */
package unnamed;

import android.os.Bundle;

/** 推荐好友信息 */
public final class FriendRecommendResult extends BaseResult
{

	public static final int RESULT_SERIAL = 65621;

	final FriendRecommendTask task;

	public Bundle result;

	public FriendRecommendResult(FriendRecommendTask task, Bundle result)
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
