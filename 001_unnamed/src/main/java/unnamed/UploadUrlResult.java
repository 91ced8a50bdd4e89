/*
 * Result committed by UploadUrlTask2 that carries the caller's params unchanged. dispose drops
 * that bundle before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class UploadUrlResult extends BaseResult {
	
	public Bundle bundle;
	
	public UploadUrlResult(UploadUrlTask2 owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}
	
	public static final int serialNumber = 65605;
	
	final UploadUrlTask2 owner;

	@Override
	public final int getSerialNum() {
		return serialNumber;
	}
	
	@Override
	public final void dispose() {
		bundle = null;
		super.dispose();
	}

}
