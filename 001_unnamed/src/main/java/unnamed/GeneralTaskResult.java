/*
 * Carries results for ContactSyncTask2: a bundle payload, a back-reference to the producing task,
 * and fixed serial 65540. dispose drops the bundle before the base disposal.
 */
package unnamed;

import android.os.Bundle;

/**
 * 通用任务结果协议
 * 
 */
public final class GeneralTaskResult extends BaseResult {

    public static final int SERIAL_NUM = 65540;
    final ContactSyncTask2 owner;
    /**
     * 将你的结果装入该对象。请注意通过owner获得其他任务的引用时，由于可能存在并发问题，请采用get,foce模式和
     * 代理方式处理，或引入同步机制
     */
    public Bundle bundle;

    public GeneralTaskResult(ContactSyncTask2 owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void dispose() {
        bundle = null;
        super.dispose();
    }
}
