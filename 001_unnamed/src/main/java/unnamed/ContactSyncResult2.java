package unnamed;

public final class ContactSyncResult2 extends BaseResult {

    /**
     * The task's SERIAL_NUM negated: -65548 becomes 65548.
     */
    public static final int SERIAL_NUM = 65548;

    final ContactSyncTask4 owner;
    
    public ContactSyncResult2(ContactSyncTask4 task) {
        this.owner = task;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
