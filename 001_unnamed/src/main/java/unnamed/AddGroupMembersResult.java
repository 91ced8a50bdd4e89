/*
 * Carries the argument Bundle of an AddGroupMembersTask back to the task framework under serial
 * 65590; dispose drops the Bundle reference before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class AddGroupMembersResult extends BaseResult {
	public static final int RESULT_SERIAL = 65590;
	public Bundle args;
	final AddGroupMembersTask owner;

	public AddGroupMembersResult(AddGroupMembersTask owner, Bundle args) {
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
