package unnamed;

public final class ContactPhoneReadResult extends TaskResult {
    /**
     * ContactPhoneReadTask.SERIAL with the sign flipped. Carries no data.
     */
    public static final int SERIAL = 65580;

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }

}
