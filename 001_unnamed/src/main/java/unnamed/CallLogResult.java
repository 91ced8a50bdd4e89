/*
 * Result a CallLogWeightTask commits when it finishes; its serial number is the task's value
 * negated, 65558, and done marks completion.
 */
package unnamed;

/**
 * 更新与计算通话详单完毕的通知
 * 
 * 
 */
public final class CallLogResult extends BaseResult {

    public static final int SERIAL_NUM = CallLogWeightTask.SERIAL_NUM * (-1);
    public boolean done;

    final CallLogWeightTask owner;
    
    public CallLogResult(final CallLogWeightTask outer) {
        owner = outer;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
