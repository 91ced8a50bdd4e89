/*
 * Result committed by MessageDownloadTask; its Bundle carries the paging fields and message ids
 * the task added, and dispose drops that reference.
 */
package unnamed;

import android.os.Bundle;

public final class MessageDownloadResult extends BaseResult {
	public final static int RESULT_SERIAL = 65612;
	
	final MessageDownloadTask owner;
	public Bundle params;

	public MessageDownloadResult(MessageDownloadTask owner, Bundle params) {
		super();
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}
	
	@Override
	public final void dispose() {
		this.params = null;
		super.dispose();
	}
}
