/*
 * Result that pairs a RosterBusinessTelTask with the bundle it filled, under serial 65568, the
 * negated task serial; dispose drops the bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class RosterBusinessTelResult extends BaseResult {
    public static final int RESULT_SERIAL = 65568;
    final RosterBusinessTelTask task;
    public Bundle bundle;

    public RosterBusinessTelResult(RosterBusinessTelTask task, Bundle bundle) {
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
