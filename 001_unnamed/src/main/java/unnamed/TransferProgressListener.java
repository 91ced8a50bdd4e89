package unnamed;

import android.os.Bundle;

import base.tina.core.task.infc.ITaskProgress;

public interface TransferProgressListener extends ITaskProgress {
	public void onProgress(Bundle msg, TransferDirection2 direction, TaskProgressType type, long current) ;

	/**
	 * Same as onProgress, plus the total that current counts toward.
	 */
	public void onProgressRange(Bundle msg, TransferDirection2 direction, TaskProgressType type, long current, long total) ;

	public void onStateChanged(Bundle msg, TransferDirection2 direction, TaskProgressType type) ;
}
