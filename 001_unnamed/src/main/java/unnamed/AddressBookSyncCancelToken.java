/*
 * Result object tied to one AddressBookSyncTask, reported to the task framework under the positive
 * serial 65576.
 */
package unnamed;

public final class AddressBookSyncCancelToken extends BaseResult {
	
	private AddressBookSyncCancelToken(AddressBookSyncTask owner) {
		this.owner = owner;
	}

	final AddressBookSyncTask owner;

	public static final int serialNumber = 65576;

	@Override
	public final int getSerialNum() {
		return serialNumber;
	}

}
