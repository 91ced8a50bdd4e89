/*
 * Result type paired with ImWeightTask; its serial number is that task's value negated, 65557, and
 * its constructor is private.
 */
package unnamed;

/**
 * 计算IM相关权值的结果
 * 
 * 
 */
public final class ImWeightResult extends BaseResult {

    public static final int SERIAL_NUM = ImWeightTask.SERIAL_NUM * -1;

    final ImWeightTask owner;
    
    private ImWeightResult(final ImWeightTask outer)
    {
        owner = outer;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
