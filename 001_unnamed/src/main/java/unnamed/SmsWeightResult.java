/*
 * Result type paired with SmsWeightTask, with serial number 65556 (the task's value negated) and a
 * private constructor.
 */
package unnamed;

/**
 * 计算SMS相关权值的结果
 * 
 * 
 */
public final class SmsWeightResult extends BaseResult {

    public static final int SERIAL_NUM = SmsWeightTask.SERIAL_NUM * (-1);

    final SmsWeightTask owner;
    
    private SmsWeightResult(final SmsWeightTask outer) 
    {
        owner = outer;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
