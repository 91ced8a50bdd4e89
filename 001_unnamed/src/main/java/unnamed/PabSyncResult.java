/*
 * Carries the address-book sync result for PabSyncTask: a bundle, a back-reference, and serial
 * 65539. dispose nulls the bundle first.
 */
package unnamed;

import android.os.Bundle;

/**
 * 同步通讯录结果
 * 
 */
public final class PabSyncResult extends BaseResult {

    public static final int SERIAL_NUM = 65539;
    final PabSyncTask owner;
    /**
     * 是否需要同步操作在北向原语中体现
     */
    public Bundle bundle;

    public PabSyncResult(PabSyncTask owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void dispose() {
        bundle = null;
        super.dispose();
    }

}
