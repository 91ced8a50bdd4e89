/*
 * Result type for a RemoveContactTask, identified by serial 65546 and holding only its owner.
 */
package unnamed;

public final class RemoveContactResult extends BaseResult {
	public static final int RESULT_SERIAL = 65546;

	final RemoveContactTask owner;

	private RemoveContactResult(RemoveContactTask owner) {
		this.owner = owner;
	}

	@Override
	public int getSerialNum() {
		return RESULT_SERIAL;
	}

}
