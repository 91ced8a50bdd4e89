/*
 * Requests the logo for the screen size, no more than once per day of stored fetch time. onResult
 * first checks a fetch time stored in CommonInfoDao under SyncKey.GETLOGO, then sends a
 * LogoRequest. The reply is handed to a LogoSyncTask on mAService. Serial 65598 is registered as
 * well and is claimed without any work.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.ui.util.ScreenUtil;
import logic.util.Util;

public final class GetLogoAction extends ServiceTaskListener {

    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    private static final long ONE_DAY_MILLIS = 86400000L;

    final CommonInfoDao logoCache;

    public GetLogoAction(KernelService service) {
        super(service);

        this.logoCache = new CommonInfoDao(service);
    }

    @Override
    public final void init() {
        ((KernelService)(service)).dispatcher.register(LogoRequest.serialNum, this);
        ((KernelService)(service)).dispatcher.register(65598, this);
    }

    public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = true;

        switch(result.getSerialNum()) {
        case 65598:
            break;

        case LogoRequest.serialNum:
        	AppLog.logTagOne("GetLogoAction！");
        	LogoRequest request = (LogoRequest)result;
            // The boolean that requestService returns is only logged; it does not change the
            // result of ioHandle.
            boolean success = ((KernelService)(service)).mAService.requestService(new LogoSyncTask(
                    ((KernelService)(service)), request), getBindSerial());
            AppLog.logTagOne("GetLogoAction！" + success);
            break;

        default:
            handled = false;
        }

        return handled;
    }

    public final boolean exceptionCaught(ITaskResult taskResult,
            TaskService taskService) {

        return false;
    }

    @Override
    public final void onResult(Object data) {
        // The stored value skips the request only when it is non-empty and numeric. For example,
        // with a last fetch at 1,000,000 and a current time of 50,000,000, the gap of 49,000,000
        // is under 86,400,000, so nothing is sent.
        String value = logoCache.getValue(null, SyncKey.GETLOGO);
        if(Util.isNotEmpty(value) && Util.isNumeric(value)) {
            long lastFetch = Long.parseLong(value);
            if(System.currentTimeMillis() - lastFetch < ONE_DAY_MILLIS) {
                return;
            }
        }
        // While logged in, a Bundle supplies the "resolution" string, and a null argument uses the
        // screen size instead: 720 by 1280 gives "720*1280". Any other object sends nothing.
        if(AppSession.loggedIn) {

        	if(data != null && data instanceof Bundle) {
                Bundle bundle = (Bundle)data;
                String resolution = bundle.getString("resolution");
                ((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
                		((KernelService)(service)).ioFilter, new LogoRequest(resolution));
                return;
            }

            if(data == null) {
                String screenTxt = ScreenUtil.screenWidth + "*" + ScreenUtil.screenHeight;
                ((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
                		((KernelService)(service)).ioFilter, new LogoRequest(screenTxt));
            }
        }
    }

}
