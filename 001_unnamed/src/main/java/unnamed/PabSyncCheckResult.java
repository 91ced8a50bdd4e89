/*
 * Returns the Bundle of a PabSyncCheckTask, with its finish, ok and code entries, under serial
 * 65541; dispose drops the Bundle before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

/**
 * 处理是否需要同步
 */
public final class PabSyncCheckResult extends BaseResult {
	public static final int RESULT_SERIAL = 65541;
	public Bundle args;
	final PabSyncCheckTask owner;

	public PabSyncCheckResult(PabSyncCheckTask owner, Bundle args) {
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
