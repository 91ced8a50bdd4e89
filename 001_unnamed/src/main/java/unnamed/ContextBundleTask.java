/*
 * Holds a context and a bundle on a task whose run does no work beyond committing a result. That
 * result reads the bundle from the task, while the context stays only on the task.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

public final class ContextBundleTask extends Task {
    Context context;
    Bundle bundle;
    public static final int serialNum = -65585;

    public ContextBundleTask(Context context, Bundle bundle) {
        super(0);
        this.context = context;
        this.bundle = bundle;
    }

    public final void run() {
        commitResult(new ContextBundleTaskResult(this), CommitAction.WAKE_UP);
    }

    public final int getSerialNum() {
        return serialNum;
    }

}
