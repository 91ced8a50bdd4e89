/*
 * Result committed by HistoryFetchTask carrying the task's parameter Bundle, including account and
 * etag; dispose drops the reference to it.
 */
package unnamed;

import android.os.Bundle;

public final class HistoryFetchResult extends BaseResult {
	public final static int RESULT_SERIAL = 65616;
	
	final HistoryFetchTask owner;
	public Bundle params;

	public HistoryFetchResult(HistoryFetchTask owner, Bundle params) {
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
