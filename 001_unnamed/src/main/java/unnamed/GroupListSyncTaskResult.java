/*
 * Result of GroupListSyncTask, handing back the bundle it was given. Its number, 65592, is the
 * task's -65592 negated, and dispose nulls the bundle before the base dispose.
 */
package unnamed;

import android.os.Bundle;

public final class GroupListSyncTaskResult extends BaseResult {
    final GroupListSyncTask task;
    public Bundle bundle;
    public static final int serialNum = GroupListSyncTask.serialNum *-1;

    public GroupListSyncTaskResult(GroupListSyncTask task, Bundle bundle) {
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
