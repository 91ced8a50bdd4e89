/*
 * Result that pairs a RosterNicknameTask with the bundle it filled, under serial 65611; dispose
 * drops the bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class RosterNicknameResult extends BaseResult {
    public static final int RESULT_SERIAL = 65611;
    final RosterNicknameTask task;
    public Bundle bundle;

    public RosterNicknameResult(RosterNicknameTask task, Bundle bundle) {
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
