/*
 * Result of WapPushTask2, reporting serial 65578, the positive counterpart of the task's -65578,
 * and holding its task.
 */
package unnamed;

/**
 * wappush短信解析任务的结果
 */
public final class WapPushResult2 extends BaseResult {

	public static final int SERIAL_NUM = 65578;

	final WapPushTask2 task;

	private WapPushResult2(WapPushTask2 task) {
		this.task = task;
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

}
