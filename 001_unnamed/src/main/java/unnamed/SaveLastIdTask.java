/*
 * Stores one integer id under a PreferenceKey through ConfigDao, then commits a SaveLastIdResult
 * carrying the store's success flag with WAKE_UP.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

/**
 * 保存最后一条数据的ID
 * 
 * 
 */
public final class SaveLastIdTask extends Task {

    public static final int SERIAL_NUM = -65547;
    private ConfigDao store;
    private PreferenceKey key;
    private int id;

    /**
     * Constructor of this class
     * 
     * @param tag
     * @param context
     * @param key_
     * @param msgId
     */
    private SaveLastIdTask(final int tag, final Context context, final PreferenceKey key_,
            final int msgId) {
        super(tag);
        store = new ConfigDao(context);
        key = key_;
        id = msgId;
    }

    @Override
    public void run() {
        // The id is stored as its decimal string, so 42 becomes "42"; the store's Boolean is
        // passed on unchanged, null included.
        final Boolean ok = store.setConfig(key, String.valueOf(id));
        commitResult(new SaveLastIdResult(this, ok), CommitAction.WAKE_UP);
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

}
