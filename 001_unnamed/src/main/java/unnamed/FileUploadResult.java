/*
 * Result that FileUploadTask commits. It carries the request Bundle, with http_status set and
 * possibly file_url replaced, and drops the Bundle reference on dispose.
 */
package unnamed;

import android.os.Bundle;

public final class FileUploadResult extends BaseResult {
	public static final int TYPE_ID = 65595;

	final FileUploadTask task;

	public Bundle params;

	public FileUploadResult(final FileUploadTask task, final Bundle param) {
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
