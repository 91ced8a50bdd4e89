/*
 * Marks that ContactSyncTask5 has finished. Its serial is the task's serial negated, and args is
 * not filled by this constructor.
 */
package unnamed;

import android.os.Bundle;

public final class ContactSyncResult3 extends BaseResult{

	public Bundle args;
	public static final int TASK_SERIAL = -ContactSyncTask5.TASK_SERIAL;
	final ContactSyncTask5 owner;

	public ContactSyncResult3(ContactSyncTask5 owner) {
		this.owner = owner;
	}
	
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
