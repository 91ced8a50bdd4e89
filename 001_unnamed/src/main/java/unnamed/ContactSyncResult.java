/*
 * Result committed by ContactSyncTask3 that carries the caller's bundle with its "ok" flag set.
 * dispose drops the bundle before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class ContactSyncResult extends BaseResult {
	
	public Bundle bundle;
	
	public ContactSyncResult(ContactSyncTask3 owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	final ContactSyncTask3 owner;

	public static final int serialNumber = 65577;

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
