/*
 * Empty result type whose only role is to report serial 65580, the negated ContactPhoneReadTask
 * serial.
 */
package unnamed;

public final class ContactPhoneReadResult extends BaseResult {
    public static final int SERIAL = 65580;

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }

}
