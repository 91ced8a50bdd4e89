package unnamed;

import android.os.Bundle;

/**
 * Hands the task's params Bundle back; its "http_status" is 2 on success and 3 otherwise.
 */
public final class UploadMediaResult extends BaseResult {

    /**
     * The task's SERIAL_NUM negated: -65618 becomes 65618.
     */
    public static final int SERIAL_NUM = 65618;

    final UploadMediaTask owner;
    public Bundle data;

    public UploadMediaResult(UploadMediaTask owner, Bundle data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
    
    @Override
    public void dispose() {
        data = null;
        super.dispose();
    }
}
