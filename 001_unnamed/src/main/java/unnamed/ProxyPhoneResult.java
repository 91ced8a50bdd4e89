/*
 * Carries the Bundle of a ProxyPhoneTask back to its receiver. Its serial is the task's serial
 * negated, and dispose drops the Bundle reference.
 */
package unnamed;

import android.os.Bundle;

public final class ProxyPhoneResult extends BaseResult{

	final ProxyPhoneTask owner;
	public static final int TASK_SERIAL = -ProxyPhoneTask.TASK_SERIAL;
	public Bundle args;

	public ProxyPhoneResult(ProxyPhoneTask owner,Bundle args) {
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
