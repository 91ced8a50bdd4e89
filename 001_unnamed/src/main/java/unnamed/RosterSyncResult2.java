/*
 * Result committed by RosterSyncTask2 that carries the request params, possibly with
 * rosterTag=false. dispose drops the bundle before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class RosterSyncResult2 extends BaseResult {
	
	public Bundle bundle;
	
	public RosterSyncResult2(RosterSyncTask2 owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}
	
	public static final int serialNumber = 65571;
	
	final RosterSyncTask2 owner;

	@Override
	public final int getSerialNum() {
		return serialNumber;
	}
	
	@Override
	public final void dispose() {
		bundle = null;
		super.dispose();
	}

}
