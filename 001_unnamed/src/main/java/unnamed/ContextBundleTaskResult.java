/*
 * Result committed by ContextBundleTask, holding the task and the bundle it read from that task.
 */
package unnamed;

import android.os.Bundle;

public final class ContextBundleTaskResult extends BaseResult {
    final ContextBundleTask	task;
    public Bundle bundle;
    /**
     * The task's -65585 negated gives 65585, so result and task share a number and differ in sign.
     */
    public static final int serialNum = ContextBundleTask.serialNum * -1;

    ContextBundleTaskResult(ContextBundleTask task) {
        this.task = task;
        this.bundle = task.bundle;
    }

    @Override
    public final int getSerialNum() {
        return serialNum;
    }

    @Override
    public final void dispose() {
        // Drops the bundle reference before the base dispose runs.
        this.bundle = null;
        super.dispose();
    }

}
