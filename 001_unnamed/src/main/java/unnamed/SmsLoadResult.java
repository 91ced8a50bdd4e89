package unnamed;

public final class SmsLoadResult extends BaseResult {

    public static final int SERIAL_NUM = 65549;

    final SmsLoadTask owner;
    /**
     * The account the task resolved, which may still be empty.
     */
    public String account;

    public SmsLoadResult(SmsLoadTask owner, String account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
