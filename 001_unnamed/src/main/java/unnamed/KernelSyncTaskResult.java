/*
 * Result of KernelSyncTask, holding only the task; 65553 is the task's -65553 negated.
 */
package unnamed;

public final class KernelSyncTaskResult extends BaseResult {
	final KernelSyncTask task;
	public static final int serialNum = KernelSyncTask.serialNum * -1;

	public KernelSyncTaskResult(KernelSyncTask task) {
		this.task = task;
	}

	public final int getSerialNum() {
		return KernelSyncTaskResult.serialNum;
	}
}
