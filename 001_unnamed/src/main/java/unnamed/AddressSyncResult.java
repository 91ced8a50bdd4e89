/*
 * Result that pairs an AddressSyncTask with its args bundle under serial 65608, the negated task
 * serial; dispose drops the bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class AddressSyncResult extends BaseResult {
    public static final int RESULT_SERIAL = 65608;
    final AddressSyncTask task;
    public Bundle bundle;

    public AddressSyncResult(AddressSyncTask task, Bundle bundle) {
        this.task = task;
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
