/*
 * Returns the Bundle of a GroupMessageSyncTask to the task framework under serial 65582; dispose
 * clears the Bundle reference and then runs the base cleanup.
 */
package unnamed;

import android.os.Bundle;

/**
 * 收到的组消息同步命令处理结果
 */
public final class GroupMessageSyncResult extends BaseResult {
	public static final int RESULT_SERIAL = 65582;
	public Bundle args;
	final GroupMessageSyncTask owner;

	public GroupMessageSyncResult(GroupMessageSyncTask owner, Bundle args) {
		this.owner = owner;
		this.args = args;
	}

	@Override
	public int getSerialNum() {
		return RESULT_SERIAL;
	}

	@Override
	public void dispose() {
		this.args = null;
		super.dispose();
	}
}
