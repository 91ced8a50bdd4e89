/*
 * Sync profile subclass whose getSerialNum returns 0x4007, the same value as serialNum 16391.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.sync.RawContactProfile;

public final class ContactSyncProfile extends RawContactProfile {
	public static final int serialNum = 16391;

	@Override
	public final int getSerialNum() {
		return 0x4007;
	}
}
