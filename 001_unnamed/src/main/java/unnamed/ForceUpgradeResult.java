/*
 * Result committed by ForceUpgradeTask, carrying serial 65584 so that ForceUpgradeHandler.ioHandle
 * can recognise it.
 */
package unnamed;

final class ForceUpgradeResult extends BaseResult {

	public static final int SERIAL_NUM = 65584;
	
	final ForceUpgradeHandler owner;
	
	ForceUpgradeResult(ForceUpgradeHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
