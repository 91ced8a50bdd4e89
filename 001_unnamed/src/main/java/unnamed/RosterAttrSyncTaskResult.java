/*
 * Result of RosterAttrSyncTask, returning the bundle with the account. Its number 65572 is the
 * task's -65572 negated, and dispose nulls the bundle before the base dispose.
 */
package unnamed;

import android.os.Bundle;

public final class RosterAttrSyncTaskResult extends BaseResult {
    final RosterAttrSyncTask task;
    public Bundle bundle;
    public static final int serialNum = RosterAttrSyncTask.serialNum * -1;

    public RosterAttrSyncTaskResult(RosterAttrSyncTask task, Bundle bundle) {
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
