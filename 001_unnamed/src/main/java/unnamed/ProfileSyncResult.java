/*
 * Result that pairs a ContactUpdateTask with a bundle under serial 65609; dispose drops the bundle
 * reference before the base cleanup, so read the bundle before the result is disposed.
 */
package unnamed;

import android.os.Bundle;

public final class ProfileSyncResult extends BaseResult {
    public static final int RESULT_SERIAL = 65609;
    final ContactUpdateTask synctask;
    public Bundle bundle;

    public ProfileSyncResult(ContactUpdateTask task, Bundle bundle) {
        this.synctask = task;
        this.bundle = bundle;
    }

    @Override
    public final int getSerialNum() {
        return RESULT_SERIAL;
    }

    @Override
    public final void dispose() {
        this.bundle = null;
        super.dispose();
    }

}
