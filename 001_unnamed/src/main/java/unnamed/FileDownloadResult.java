package unnamed;

import android.os.Bundle;

/**
 * Passes the download params, with http_status set, and the updated FileTransferRecord on. dispose drops
 * both.
 */
public final class FileDownloadResult extends BaseResult {
	public static final int TYPE_ID = 65604;

	final FileDownloadTask task;

	public Bundle params;
	public FileTransferRecord message;

	public FileDownloadResult(final FileDownloadTask task, final Bundle param, FileTransferRecord message) {
		super();
		this.task = task;
		this.params = param;
		this.message = message;
	}

	@Override
	public int getSerialNum() {
		return TYPE_ID;
	}

	@Override
	public void dispose() {
		this.params = null;
		this.message = null;
		super.dispose();
	}

}
