/*
 * While the session is logged in, onResult sends a LoginNotifyRequest on the shared session.
 * ioHandle, registered by init for serial 7, accepts replies and does nothing more. Any other
 * serial returns false from both ioHandle and exceptionCaught. sendHeartbeatDelayed sends the same
 * request with a delay.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 在线时发送心跳请求。
 */
public final class HeartbeatTask extends ServiceTaskListener{

    public HeartbeatTask(KernelService k) {
        super(k);
    }

    public final boolean ioHandle(ITaskResult taskResult,
            TaskService taskService) {

        boolean result = true;
        switch (taskResult.getSerialNum()) {
            // A serial-7 reply needs no action; returning true only marks it as handled.
            case 7:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public final boolean exceptionCaught(ITaskResult taskResult,
            TaskService taskService) {
        boolean result = false;
        // There are no cases of its own, so every serial returns false.
        switch (taskResult.getSerialNum()) {
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(7, this);
    }

    @Override
    public final void onResult(final Object arg) {
        // loggedIn is set once LoginTask.onConnected takes a session, so the notify is never built
        // without one.
        if (AppSession.loggedIn) {
            // 此处需要发个上行报告给server
            ((KernelService) this.service).ioService.requestService(
                    ((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter,
                    new LoginNotifyRequest());

        }
    }

    /**
     * taskArg1 counts seconds and is turned into milliseconds by multiplying it by 1000L, so 30
     * becomes a 30000 ms delay.
     */
    private void sendHeartbeatDelayed(Object taskArg0, int taskArg1) {
        if (AppSession.loggedIn) {
            ((KernelService) this.service).ioService.requestService(
                    ((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter,
                    new LoginNotifyRequest(), taskArg1 * 1000L);
        }
    }

}
