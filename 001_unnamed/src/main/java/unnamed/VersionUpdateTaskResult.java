/*
 * Result of VersionUpdateTask, holding only the task. 65619 is the task's -65619 negated, and
 * dispose does nothing beyond the base dispose.
 */
package unnamed;

public final class VersionUpdateTaskResult extends BaseResult {
	final VersionUpdateTask task;
	public static final int serialNum = VersionUpdateTask.serialNum * -1;

	public VersionUpdateTaskResult(VersionUpdateTask task) {
		this.task = task;
	}

	public final int getSerialNum() {
		return VersionUpdateTaskResult.serialNum;
	}

	@Override
	public final void dispose() {
		super.dispose();
	}
}
