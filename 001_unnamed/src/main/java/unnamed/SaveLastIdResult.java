/*
 * Carries a SaveLastIdTask's outcome back to its submitter: result holds the Boolean from
 * ConfigDao.setConfig, and the serial number is the task's value negated, 65547.
 */
package unnamed;

/**
 * 保存ID的更新结果通知对象
 * 
 * 
 */
public final class SaveLastIdResult extends BaseResult {

    public static final int SERIAL_NUM = SaveLastIdTask.SERIAL_NUM * -1;
    public Boolean result;
    
    final SaveLastIdTask owner;
    
    /**
     * Public constructor of this class
     * 
     * @param outer
     * @param done
     */
    public SaveLastIdResult(final SaveLastIdTask outer,final Boolean done) {
        owner = outer;
        result = done;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
