package unnamed;

import android.os.Bundle;

/**
 * Hands the task's params Bundle back; its "http_status" is 2 on success and 3 otherwise.
 */
public final class UploadFileResult extends BaseResult {

    /**
     * The task's SERIAL_NUM negated: -65606 becomes 65606.
     */
    public static final int SERIAL_NUM = 65606;

    final UploadFileTask owner;
    public Bundle data;

    public UploadFileResult(UploadFileTask owner, Bundle data) {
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
