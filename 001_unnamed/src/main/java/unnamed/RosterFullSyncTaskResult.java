/*
 * Result of RosterFullSyncTask, returning the bundle, which holds "finish" on success. Its number
 * 65620 is the task's -65620 negated, and dispose nulls the bundle before the base dispose.
 */
package unnamed;

import android.os.Bundle;

public final class RosterFullSyncTaskResult extends BaseResult {
    final RosterFullSyncTask task;
    public Bundle bundle;
    public static final int serialNum = RosterFullSyncTask.serialNum * -1;

    public RosterFullSyncTaskResult(RosterFullSyncTask task, Bundle bundle) {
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
