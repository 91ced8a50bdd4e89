/*
 * Result under serial 65602 that holds the last call log id read by CallLogReadTask2, or -1 when
 * none is stored.
 */
package unnamed;

public final class CallLogReadResult extends BaseResult {
    public static final int SERIAL = 65602;
    final CallLogReadTask2 task;
    public int lastCallLogId;

    public CallLogReadResult(CallLogReadTask2 task) {
        this.task = task;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }
}
