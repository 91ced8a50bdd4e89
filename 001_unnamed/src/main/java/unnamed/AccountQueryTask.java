/*
 * Sends a subscribe request for an account while logged in, and stops listening once the serial 54
 * reply arrives. init registers the task with the kernel dispatcher for that serial, onResult
 * sends the request through the kernel's IO service, session and filter, and ioHandle calls
 * unregister on the reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 账号订阅请求
 */
public final class AccountQueryTask extends ServiceTaskListener {

	public AccountQueryTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService target) {
		// Starts true and only the default branch clears it, so unmatched results are reported as
		// not handled.
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 54:
			// 收到结果后取消任务
			unregister();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService target) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService)service).dispatcher.register(54, this);
	}

	@Override
	public final void onResult(Object arg) {
		// Nothing is sent when logged out or when arg is not a Bundle, and no not-connected notice
		// is raised.
		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle bundle = (Bundle) arg;
				String account = bundle.getString("account");
				((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter,
						new SubscribeRequest(account));
			}
		}
	}

	/**
	 * Sends the same request as onResult with a delay of second * 1000; the cast to long comes
	 * before the multiply, so 5 gives 5000 without int overflow.
	 */
	private void requestDelayedAccountQuery(Object arg, int second) {
		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle bundle = (Bundle) arg;
				String account = bundle.getString("account");
				((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, new SubscribeRequest(account),
						((long) second) * 1000);
			}
		}
	}
}
