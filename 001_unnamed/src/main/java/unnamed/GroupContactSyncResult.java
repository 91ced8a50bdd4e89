/*
 * Result object a GroupContactSyncTask commits when its run ends, carrying the task's parameter
 * Bundle back under RESULT_SERIAL, the positive mirror of the task serial.
 */
package unnamed;

import android.os.Bundle;

public final class GroupContactSyncResult extends BaseResult {
	public final static int RESULT_SERIAL = 65542;
	
	final GroupContactSyncTask owner;
	public Bundle params;

	public GroupContactSyncResult(GroupContactSyncTask owner, Bundle params) {
		super();
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}
	
	@Override
	public final void dispose() {
		this.params = null;
		super.dispose();
	}
}
