/*
 * Result committed by FriendGroupAddTask that carries the request bundle with ecp_account and, on
 * success, contact_id added. dispose drops that bundle.
 */
package unnamed;

import android.os.Bundle;

public final class FriendGroupAddResult extends BaseResult {
	
	public Bundle bundle;
	
	public FriendGroupAddResult(FriendGroupAddTask owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	final FriendGroupAddTask owner;

	public static final int serialNumber = 65538;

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
