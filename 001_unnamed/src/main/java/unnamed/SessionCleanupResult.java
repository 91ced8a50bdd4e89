package unnamed;

/**
 * Result for MessageCommitTask: whether the message was stored, and how many rows went.
 */
public final class SessionCleanupResult extends BaseResult {
	
	public boolean synced = false;
	
	public int deleted = 0;
	
	public SessionCleanupResult(MessageCommitTask owner, boolean synced, int deleted) {
		this.owner = owner;
		this.synced = synced;
		this.deleted = deleted;
	}
	
	final MessageCommitTask owner;

	public static final int serialNumber = 65561;

	@Override
	public final int getSerialNum() {
		return serialNumber;
	}

	/**
	 * Clears the owner's service and message before the base cleanup, so the owner must be
	 * non-null.
	 */
	@Override
	public final void dispose() {
		owner.service = null;
		owner.message = null;
		super.dispose();
	}

}
