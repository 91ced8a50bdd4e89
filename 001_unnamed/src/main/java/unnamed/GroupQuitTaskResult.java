/*
 * Result of GroupQuitTask, carrying the bundle with type, ok and gid. Its number is 65589, the
 * task's number negated, and dispose nulls the bundle before the base dispose.
 */
package unnamed;

import android.os.Bundle;

public final class GroupQuitTaskResult extends BaseResult {
    final GroupQuitTask task;
    public Bundle bundle;
    public static final int serialNum = GroupQuitTask.serialNum * -1;

    public GroupQuitTaskResult(GroupQuitTask task, Bundle bundle) {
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
