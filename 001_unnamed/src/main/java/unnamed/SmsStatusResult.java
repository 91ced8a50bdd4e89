/*
 * Carries the Bundle of an SmsStatusTask back to its receiver. Its serial is the task's serial
 * negated, and dispose drops the Bundle reference.
 */
package unnamed;

import android.os.Bundle;

public final class SmsStatusResult extends BaseResult{

	final SmsStatusTask owner;
	public static final int TASK_SERIAL = -SmsStatusTask.TASK_SERIAL;
	public Bundle args;

	public SmsStatusResult(SmsStatusTask owner,Bundle args) {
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
