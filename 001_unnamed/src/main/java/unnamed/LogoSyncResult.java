/*
 * Signals a finished LogoSyncTask under serial 65598, carrying only the owning task.
 */
package unnamed;

public final class LogoSyncResult extends BaseResult {
    public static final int RESULT_SERIAL = 65598;
    final LogoSyncTask owner;

    public LogoSyncResult(LogoSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public int getSerialNum() {
        return RESULT_SERIAL;
    }

}
