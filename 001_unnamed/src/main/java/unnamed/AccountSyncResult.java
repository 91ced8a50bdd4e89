/*
 * Result that reports an account sync under serial 65597, the negated AccountSyncTask serial, and
 * keeps a reference to that task.
 */
package unnamed;

public final class AccountSyncResult extends BaseResult {
    public static final int SERIAL = 65597;
    final AccountSyncTask synctask;

    private AccountSyncResult(AccountSyncTask synctask) {
        this.synctask = synctask;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL;
    }

}
