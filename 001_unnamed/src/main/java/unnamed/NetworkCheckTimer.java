/*
 * On each firing, this timer does one of three things, depending on AppSession.syncing and
 * AppSession.loggedIn. It does nothing, or asks the kernel service to handle a network change, or
 * sends a heartbeat on the service's IO session.
 */
package unnamed;

import base.tina.core.task.timer.TimerTask;

import com.quavivex.android.ecp.KernelService;

public final class NetworkCheckTimer extends TimerTask {
	public static final int SERIAL_NUM = -8196;
	final KernelService kernelService;
	
	public NetworkCheckTimer(KernelService kernelService, int delay) {
		super(delay);
		this.kernelService = kernelService;
	}

	@Override
	protected final boolean doTimeMethod() {
		// An invalid timer or a session that is not syncing returns true without any network work.
		if (this.invalid || !AppSession.syncing) {
			return true;
		}
		if (!AppSession.loggedIn) {
			// 通知服务层network change，类似断网重连
			this.kernelService.onNetworkChange();
			return true;
		}
		// Only the syncing, logged-in path sends a heartbeat through the shared session, filter
		// and callback, and it is the one path that returns false.
		this.kernelService.ioService.requestService(this.kernelService.ioSession, this.kernelService.ioFilter, CommonMessage.heartbeat(), false, 20, kernelService.ioCallback);
		return false;
	}
	
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
