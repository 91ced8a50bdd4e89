/*
 * Returns the Bundle of a MixRosterGroupSyncTask to the task framework under serial 65617.
 */
package unnamed;

import android.os.Bundle;

public final class MixRosterGroupSyncResult extends BaseResult {
	public static final int RESULT_SERIAL = 65617;
	final MixRosterGroupSyncTask owner;
	public Bundle args;

	public MixRosterGroupSyncResult(MixRosterGroupSyncTask owner, Bundle args) {
		this.owner = owner;
		this.args = args;
	}

	@Override
	public int getSerialNum() {
		return RESULT_SERIAL;
	}

}
