/*
 * Result object committed by OfflineMessageResendTask under serial 65562, holding only a link to
 * its owning task.
 */
package unnamed;

public final class OfflineMessageResendResult extends BaseResult {
	
	public OfflineMessageResendResult(OfflineMessageResendTask owner) {
		this.owner = owner;
	}
	
	public static final int serialNumber = 65562;
	
	final OfflineMessageResendTask owner;

	@Override
	public final int getSerialNum() {
		return serialNumber;
	}

}
