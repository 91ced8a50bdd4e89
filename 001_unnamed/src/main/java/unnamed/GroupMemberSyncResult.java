/*
 * Carries the Bundle of a GroupMemberSyncTask, including its ok flag, to the task framework under
 * serial 65614; dispose releases the Bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class GroupMemberSyncResult extends BaseResult {
	public static final int RESULT_SERIAL = 65614;
	public Bundle args;
	final GroupMemberSyncTask owner;

	public GroupMemberSyncResult(GroupMemberSyncTask owner, Bundle args) {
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
