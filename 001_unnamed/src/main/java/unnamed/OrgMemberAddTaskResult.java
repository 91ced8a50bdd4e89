/*
 * Result of OrgMemberAddTask, returning the bundle with account, orgID and EabType. Its number
 * 65600 is the task's -65600 negated, and dispose nulls the bundle before the base dispose.
 */
package unnamed;

import android.os.Bundle;

public final class OrgMemberAddTaskResult extends BaseResult {
    final OrgMemberAddTask task;
    public Bundle bundle;
    public static final int serialNum = OrgMemberAddTask.serialNum * -1;

    public OrgMemberAddTaskResult(OrgMemberAddTask task, Bundle bundle) {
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
