/*
 * Result of RosterGroupSyncTask, returning the bundle with the account. Its number 65593 is the
 * task's -65593 negated, and dispose nulls the bundle before the base dispose.
 */
package unnamed;

import android.os.Bundle;

public final class RosterGroupSyncTaskResult extends BaseResult {
    final RosterGroupSyncTask task;
    public Bundle bundle;
    public static final int serialNum = RosterGroupSyncTask.serialNum * -1;

    public RosterGroupSyncTaskResult(RosterGroupSyncTask task, Bundle bundle) {
        this.task = task;
        this.bundle = bundle;
    }

    public final int getSerialNum() {
        return serialNum;
    }

    @Override
    public final void dispose() {
        bundle = null;
        super.dispose();
    }

}
