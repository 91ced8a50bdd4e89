/*
 * Returns the Bundle of a UserInfoSyncTask, with the user's number, names, ok and code, under
 * serial 65559; dispose drops the Bundle before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class UserInfoSyncResult extends BaseResult {
	public static final int RESULT_SERIAL = 65559;
	public Bundle args;
	final UserInfoSyncTask owner;

	public UserInfoSyncResult(UserInfoSyncTask owner, Bundle args) {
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
