/*
 * Result of RosterInfoSyncTask, returning the bundle with type, account, did and name. Its number
 * 65596 is the task's -65596 negated, and dispose nulls the bundle first.
 */
package unnamed;

import android.os.Bundle;

public final class RosterInfoSyncTaskResult extends BaseResult {
    final RosterInfoSyncTask task;
    public Bundle bundle;
    public static final int serialNum = RosterInfoSyncTask.serialNum * -1;

    public RosterInfoSyncTaskResult(RosterInfoSyncTask task, Bundle bundle) {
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
