/*
 * Asks the server for an SMS uplink route and hands the client a ready-made receiver and content
 * prefix under code 107. onResult sends an empty SmsUp request when logged in. ioHandle turns the
 * SmsUp reply into a bundle with ok and code; on success it adds the server's SMS number as
 * receiver and the content prefix.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SmsSendTask extends ServiceTaskListener {


    public SmsSendTask(KernelService service) {
        super(service);

    }

    @Override
    public final boolean ioHandle(ITaskResult taskResult,
                                  TaskService taskService) {

        boolean ret = true;
        switch (taskResult.getSerialNum()) {

            case SmsUp.SERIAL_NUM: {
                SmsUp result = (SmsUp) taskResult;
                Bundle bundle = new Bundle();
                if (result.ok) {
                    // The content is prefix@sessionId followed by a colon: prefix "Q" with session
                    // "ab12" gives "Q@ab12:".
                    String content = result.prefix + "@" + result.sessionId + ":";
                    bundle.putString("receiver", result.smsServer);
                    bundle.putString("content", content);
                }
                // On failure the client gets only ok and code, with no receiver or content.
                bundle.putBoolean("ok", result.ok);
                bundle.putString("code", result.code);
                ((KernelService) this.service).updateClient(107, bundle);
            }
            break;
            default: {
                ret = false;
            }
            break;
        }

        return ret;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult throwable,
                                         TaskService taskService) {
        return false;
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.addListener(
                127, this);
    }

    /**
     * The delay is in seconds; zero or negative sends at once, and 2 waits 2000 ms.
     */
    private void send(int delay) {

        SmsUp request = new SmsUp();

        if (delay <= 0) {
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, request);
        } else {
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, request, delay * 1000L);
        }

    }

    @Override
    public final void onResult(Object arg) {

        // The argument is ignored; while logged out nothing is sent and the client gets no notice.
        if (AppSession.loggedIn) {
            send(0);
        }
    }

    private void sendDelayed(Object arg, int delay) {

        if (AppSession.loggedIn) {
            send(delay);
        }
    }
}
