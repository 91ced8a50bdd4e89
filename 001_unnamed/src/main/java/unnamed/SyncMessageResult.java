package unnamed;

/**
 * Result paired with SyncMessageTask; its serial is the task's serial negated.
 */
public final class SyncMessageResult extends BaseResult {
	public static final int RESULT_SERIAL = 65615;
	
	final SyncMessageTask owner;

	private SyncMessageResult(SyncMessageTask owner) {
		this.owner = owner;
	}

	@Override
	public int getSerialNum() {
		return RESULT_SERIAL;
	}

}
