/*
 * Result object bound to a BatchSendTask, reported to the task framework with serial number 65573.
 */
package unnamed;

public final class BatchSendCancelToken extends BaseResult {
	
	private BatchSendCancelToken(BatchSendTask owner) {
		this.owner = owner;
	}

	public static final int serialNumber = 65573;

	@Override
	public final int getSerialNum() {
		return serialNumber;
	}
	
	final BatchSendTask owner;
}
