/*
 * Result of IdListCleanupTask, carrying only the task; its number 65574 is the task's -65574
 * negated.
 */
package unnamed;

public final class IdListCleanupTaskResult extends BaseResult {
	final IdListCleanupTask task;
	public static final int serialNum = IdListCleanupTask.serialNum * -1;
	public IdListCleanupTaskResult(IdListCleanupTask task){
		this.task = task;
	}
	public final int getSerialNum() {
		return IdListCleanupTaskResult.serialNum;
	}

}
