package unnamed;

/**
 * Marks that WapPushTask has finished; its serial is the task's serial negated.
 */
public final class WapPushResult extends BaseResult {

	public static final int TASK_SERIAL = -WapPushTask.TASK_SERIAL;
	final WapPushTask owner;
	
	
	public WapPushResult(WapPushTask owner) {
		this.owner = owner;
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
