/*
 * Carries the Bundle of an AccountShareTask back to its receiver. Its serial is the task's serial
 * negated, and dispose drops the Bundle reference.
 */
package unnamed;

import android.os.Bundle;

public final class AccountShareResult extends BaseResult{

	final AccountShareTask owner;
	public static final int TASK_SERIAL = -AccountShareTask.TASK_SERIAL;
	public Bundle args;

	public AccountShareResult(AccountShareTask owner,Bundle args) {
		this.owner = owner;
		this.args = args;
	}
	
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
	
	@Override
	public void dispose() {
		this.args = null;
		super.dispose();
	}
}
