/*
 * Result that MessageDownloadTask2 commits. It carries the request Bundle with http_status set to
 * 5 or 6 and drops the reference on dispose.
 */
package unnamed;

import android.os.Bundle;

public final class MessageDownloadResult2 extends BaseResult {
	public static final int TYPE_ID = 65594;

	final MessageDownloadTask2 task;

	public Bundle params;

	public MessageDownloadResult2(final MessageDownloadTask2 task, final Bundle param) {
		super();
		this.task = task;
		this.params = param;
	}

	@Override
	public int getSerialNum() {
		return TYPE_ID;
	}

	@Override
	public void dispose() {
		this.params = null;
		super.dispose();
	}

}
