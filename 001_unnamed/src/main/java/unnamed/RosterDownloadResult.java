package unnamed;

import android.os.Bundle;

/**
 * Result of RosterDownloadTask: the bundle sent to the client under 353.
 */
public final class RosterDownloadResult extends BaseResult {
	public final static int RESULT_SERIAL = 65543;

	final RosterDownloadTask owner;
	public Bundle result;

	public RosterDownloadResult(RosterDownloadTask owner, Bundle result) {
		super();
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}
}
