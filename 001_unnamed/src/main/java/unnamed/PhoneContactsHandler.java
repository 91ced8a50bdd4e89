/*
 * Starts a phone-contact sync with the server and streams its progress to the client under 35.
 * onResult and startDelayed keep the client Bundle in AppSession.sparseCache under 35 and send a
 * PabMobileSyncGetCommand. On the serial 17 reply, ioHandle either starts a PabSyncCheckTask or
 * reports failure. Each PabSyncCheckResult Bundle is forwarded, and the handler unregisters on
 * failure or once a result has "finish" set.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 获取手机联系人同步回复
 */
public final class PhoneContactsHandler extends ServiceTaskListener {

    public PhoneContactsHandler(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(17, this);
    }

    public final boolean ioHandle(ITaskResult result, TaskService serial) {
        boolean handled = true;
        switch (result.getSerialNum()) {
            case 17: {
                PabMobileSyncGetCommand pabMobileSyncGetCommand = (PabMobileSyncGetCommand) result;
                // The Bundle left here by onResult or startDelayed.
                Bundle args = (Bundle) AppSession.sparseCache.get(35);
                // success decides between starting the check task and reporting an error.
                if (pabMobileSyncGetCommand.success) {

                    String account = args.getString("account");
                    // The task gets a new Bundle with only the account, not the cached one.
                    args = new Bundle();
                    args.putString("account", account);
                    ((KernelService) this.service).mAService.requestService(
                            new PabSyncCheckTask(this.service,
                                    args,
                                    pabMobileSyncGetCommand), getBindSerial());
                } else {
                    // 服务器返回失败
                    args.putBoolean("ok", pabMobileSyncGetCommand.success);
                    args.putString("code", pabMobileSyncGetCommand.code);
                    ((KernelService) this.service).updateClient(35, args);
                    // On failure the client is told once and the handler unregisters.
                    this.unregister();
                }
            }
            break;
            case PabSyncCheckResult.RESULT_SERIAL: {
                PabSyncCheckResult pabSyncCheckResult = (PabSyncCheckResult) result;
                // Every progress Bundle is passed to the client as is, finished or not.
                Bundle args = pabSyncCheckResult.args;
                ((KernelService) this.service).updateClient(35, args);
                AppLog.logDebug("dddd",
                        "-----------------通知更新手机联系人----------------------");
                // Only a result with finish set to true ends the registration.
                if (args.getBoolean("finish", false)) {
                    AppLog.logDebug("dddd",
                            "-----------------通知更新手机联系人-@@@---------------------");
                    this.unregister();
                }
            }
            break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public final boolean exceptionCaught(ITaskResult result,
                                   TaskService taskService) {
        return false;
    }

    @Override
    public final void onResult(Object result) {
        if (AppSession.loggedIn == false) {
            return;
        }
        if (result instanceof Bundle) {
            Bundle args = (Bundle) result;
            // Stored before sending so the 17 reply can find it; a later call replaces it.
            AppSession.sparseCache.put(35, args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new PabMobileSyncGetCommand());
        }
    }

    /**
     * 延时发起手机联系人同步请求，delaySecond 单位为秒
     */
    public final void startDelayed(Object result, int delaySecond) {
        if (AppSession.loggedIn == false) {
            return;
        }
        // Same as onResult, but the request is scheduled delaySecond * 1000L ms later, computed as
        // a long.
        if (result instanceof Bundle) {
            Bundle args = (Bundle) result;
            AppSession.sparseCache.put(35, args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new PabMobileSyncGetCommand(),
                    delaySecond * 1000L);
        }
    }

}
