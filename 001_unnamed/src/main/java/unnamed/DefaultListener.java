/*
 * Task listener that claims results by serial number alone. ioHandle returns true only for serials
 * -8197, -8193, -4095, 0, 144 and 145, and exceptionCaught returns true only for -4095; every
 * other serial yields false.
 */
package unnamed;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

/**
 * 默认监听器，只认领固定的几类结果
 */
public final class DefaultListener extends AbstractListener {
	final String TAG = "defL---";

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean ioRet = true;
		switch (result.getSerialNum()) {
		case -8197:
		case -8193:
		case -4095:
		case 0:
		case 144:
		case 145:
			break;

		default:
			ioRet = false;
			break;
		}
		return ioRet;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		boolean excepRet = true;
		int serial = result.getSerialNum();
		result.getError();
		switch (serial) {

		case -4095:
			break;

		default:
			excepRet = false;
			break;
		}
		return excepRet;
	}
}
