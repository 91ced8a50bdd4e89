package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonePack;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonesReadTask;

import java.util.concurrent.TimeUnit;

public final class PhonesReadHandler extends ServiceTaskListener {
	/**
	 * Static, so it is shared by every instance. Each onResult overwrites it, and the 16488 sync
	 * uses whichever account was set last.
	 */
	private static String account;
	public PhonesReadHandler(KernelService service) {
		super(service);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
		case 16488:
			// The result is cloned before being passed to the sync task.
			PhonePack pack = (PhonePack)((PhonePack) result).clone();
			((KernelService)service).mAService.requestService(new ContactSyncTask4(19, service, pack, account), getBindSerial());
			break;
		case 65548:
			((KernelService)service).phoneSyncHandler.startDelayed(null, 30);
			break;
		default:
			return false ;
		}
		return true;
	}
	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		// Error serials are negative. -65548 is printed and claimed, and -16381 is claimed
		// silently.
		case -65548:
			result.getError().printStackTrace();
			return true ;
		case -16381:
			return true ;
		default:
			return false ;
		}
	}

	@Override
	public void init() {
	}

	private PhonesReadTask readTask ;
	@Override
	public void onResult(Object args) {
		if (null != args && args instanceof Bundle)
		{
			account = ((Bundle)args).getString("account");
			// A task object that is not done is submitted again rather than replaced. Each run
			// starts after a 2 second delay.
			if ((null == readTask) || readTask.isDone()) {
				readTask = new PhonesReadTask(service);
			}
			((KernelService)service).mAService.requestService(readTask, TimeUnit.SECONDS.toMillis(2), getBindSerial());
		}
	}
}
