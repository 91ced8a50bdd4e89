/*
 * Task that reads the saved last call log id from the config store and commits it in a
 * CallLogReadResult with a wake-up.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class CallLogReadTask2 extends Task {
    public static final int SERIAL = -65602;
    private Context context;
    private ConfigDao store;

    public CallLogReadTask2(KernelService service) {
        super(0);
        this.context = service;
        this.store = new ConfigDao(context);
    }

    @Override
    public final void run() {
        final CallLogReadResult result = new CallLogReadResult(this);
        String value = store.getConfig(PreferenceKey.last_calllogId);
        // An empty config value maps to -1, and a stored "42" yields 42; a non-numeric stored
        // value makes Integer.parseInt throw NumberFormatException out of run.
        if(Util.isNotEmpty(value)){
            result.lastCallLogId = Integer.parseInt(value);
        } else {
            result.lastCallLogId = -1;
        }
        commitResult(result, ITaskRun.CommitAction.WAKE_UP);
    }

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }


}
