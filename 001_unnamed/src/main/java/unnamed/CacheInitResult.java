package unnamed;

public final class CacheInitResult extends BaseResult {

    /**
     * The task's SERIAL_NUM negated: -65601 becomes 65601.
     */
    public static final int SERIAL_NUM = 65601;

    final CacheInitTask owner;
    
    public CacheInitResult(CacheInitTask owner) {
        this.owner = owner;
    }


    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
