/*
 * Forwards HTTP transfer progress to the client. Each bundle callback writes the direction label,
 * the progress type name and any numbers into the caller's bundle. It then sends that bundle
 * through the kernel service as code 291 and logs the same values under the tag HTTP. The three
 * count-based callbacks do nothing, so only the bundle-based ones reach the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.infc.ITaskProgress.TaskProgressType;

import com.quavivex.android.ecp.KernelService;

public final class HttpProgressListener implements TransferProgressListener {
	final KernelService kernelService;
	private static String logTag = "HTTP";
	public HttpProgressListener(KernelService kernelService) {
		this.kernelService = kernelService;
	}
	@Override
	public final void onProgress(Bundle bundle, TransferDirection2 direction, TaskProgressType type, long max) {
		// The caller's bundle is changed in place, so existing keys with these names are
		// overwritten and that same object goes to updateClient.
		bundle.putString("http_httptype", direction.getLabel());
		bundle.putString("http_taskprogresstype", type.toString());
		bundle.putLong("http_max", max);
		this.kernelService.updateClient(291, bundle);
		AppLog.logDebug(logTag, direction.getLabel() + " " + type.toString() + " " + max);
	}
	@Override
	public final void onProgressRange(Bundle bundle, TransferDirection2 direction, TaskProgressType type, long percent, long max) {
		bundle.putString("http_httptype", direction.getLabel());
		bundle.putString("http_taskprogresstype", type.toString());
		// percent is stored as given. For example, 40 and a max of 100 go in unchanged, with no
		// check that percent stays within max.
		bundle.putLong("http_percent", percent);
		bundle.putLong("http_max", max);
		this.kernelService.updateClient(291, bundle);
		AppLog.logDebug(logTag, direction.getLabel() + " " + type.toString() + " " + percent + " " + max);
	}
	@Override
	public final void onStateChanged(Bundle bundle, TransferDirection2 direction, TaskProgressType type) {
		bundle.putString("http_httptype", direction.getLabel());
		bundle.putString("http_taskprogresstype", type.toString());
		this.kernelService.updateClient(291, bundle);
		AppLog.logDebug(logTag, direction.getLabel() + " " + type.toString());
	}
	/**
	 * Count-based progress is ignored here.
	 */
	@Override
	public final void createProgress(TaskProgressType type, int count) {
	}
	@Override
	public final void finishProgress(TaskProgressType type) {
	}
	@Override
	public final void updateProgress(TaskProgressType type, int progress) {
	}
}
