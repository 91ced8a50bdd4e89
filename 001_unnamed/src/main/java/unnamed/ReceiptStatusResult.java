/*
 * Carries a message status result for ReceiptStatusTask: the request bundle, plus localDBOk when
 * the database was updated. Its serial is 65563.
 */
package unnamed;

import android.os.Bundle;

/**
 * 消息接收状态结果
 * 
 */
public final class ReceiptStatusResult extends BaseResult {

    public static final int SERIAL_NUM = 65563;
    final ReceiptStatusTask owner;

    /**
     * recv_msgid、account、status，以及本地库是否已更新 localDBOk
     */
    public Bundle bundle;

    public ReceiptStatusResult(ReceiptStatusTask owner, Bundle bundle) {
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
