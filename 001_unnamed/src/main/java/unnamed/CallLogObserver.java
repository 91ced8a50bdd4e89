package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.quavivex.android.ecp.KernelService;

/**
 * Each call log change notification hands work to kernelService.callLogTask.
 */
public final class CallLogObserver extends ContentObserver {
	final KernelService kernelService;
	
	public CallLogObserver(KernelService parent, Handler handler) {
		super(null);
		kernelService = parent;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		System.out.println("--------------calllog come in-----------");
		// selfChange is not checked, so every notification starts the task.
		kernelService.callLogTask.onResult(null);
	}

}
