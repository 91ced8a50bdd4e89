/*
 * Result of PublicIdRosterTask, returning the bundle with account and mId. Its number 65610 is the
 * task's -65610 negated, and dispose nulls the bundle before the base dispose.
 */
package unnamed;

import android.os.Bundle;

public final class PublicIdRosterTaskResult extends BaseResult {
    final PublicIdRosterTask task;
    public Bundle bundle;
    public static final int serialNum = PublicIdRosterTask.serialNum * -1;

    public PublicIdRosterTaskResult(PublicIdRosterTask task, Bundle bundle) {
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
