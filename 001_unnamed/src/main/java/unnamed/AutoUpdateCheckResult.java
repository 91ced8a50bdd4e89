/*
 * Carries what AutoUpdateCheckTask read from stored settings: the saved update version, a numeric
 * property counter and the request bundle passed through.
 */
package unnamed;

import android.os.Bundle;

public final class AutoUpdateCheckResult extends BaseResult {
	
	public String updateVersion;
	
	public int propertyValue;
	
	public Bundle params;

	public AutoUpdateCheckResult(AutoUpdateCheckTask owner) {
		this.owner = owner;
	}

	final AutoUpdateCheckTask owner;

	public static final int serialNumber = 65583;

	@Override
	public final int getSerialNum() {
		return serialNumber;
	}

	@Override
	public final void dispose() {
		// Releases the request bundle reference before the base cleanup runs.
		params = null;
		super.dispose();
	}

}
