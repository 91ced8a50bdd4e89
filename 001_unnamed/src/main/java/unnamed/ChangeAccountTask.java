/*
 * Handles a switch of account. onResult clears the stored credentials and caches and marks the
 * session dirty. It records the caller's pid and restart flag, then either kills that pid at once
 * or first sends a LogoutRequest while a login is syncing. The logout reply reaches ioHandle
 * through the registration made in init. ioHandle passes its ok flag to clients under 274 and then
 * requests service 8 on the shared session. exceptionCaught requests the same service 8 and also
 * kills the recorded pid.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ChangeAccountTask extends ServiceTaskListener {

    /**
     * Writes ISCHANGELOGIN as "true" in onResult; LoginTask.prepareAutoLogin reloads the last
     * stored user only while that key reads "false", so this stops the old account from logging
     * back in by itself.
     */
    private CommonInfoDao loginSettings = new CommonInfoDao(this.service);

    public ChangeAccountTask(KernelService k) {
        super(k);
    }

    public final boolean ioHandle(ITaskResult taskResult,
            TaskService taskService) {
        boolean result = true;
        Bundle bundle;
        // Only the LogoutRequest serial is handled; any other serial returns false.
        switch (taskResult.getSerialNum()) {
            case LogoutRequest.SERIAL_NUM:
                LogoutRequest logout = (LogoutRequest) taskResult;
                // 处理登出结果
                bundle = new Bundle();
                bundle.putBoolean("ok", logout.ok);
                ((KernelService) this.service).updateClient(
                        274, bundle);
                // 断开连接
                ((KernelService) this.service).ioService.requestService(
                        ((KernelService) this.service).ioSession,
                        8, false, 0L);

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
        ((KernelService) this.service).ioService.requestService(
                ((KernelService) this.service).ioSession,
                8, false, 0L);
        // The pid is -1 unless onResult has already stored one from the caller's Bundle.
        android.os.Process.killProcess(LoginTask.pid);

        return result;

    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(LogoutRequest.SERIAL_NUM,
                this);
    }

    @Override
    public final void onResult(Object data) {
        LoginTask.clearCredentials();
        // These run before the Bundle check, so credentials and caches are cleared even when data
        // is not a Bundle. While dirty is set, LoginTask answers a login reply with service 8, and
        // applyLoginArgs kills processes.
        loginSettings.setValue(SyncKey.ISCHANGELOGIN, null, "true");
        // 用户会话缓存清空
        AppSession.clearCaches();
        AppSession.dirty = true;
        if (data instanceof Bundle) {
            Bundle arg = (Bundle) data;
            int type = arg.getInt("type");
            LoginTask.restartMain = arg.getBoolean("changeAccoutnRestartMain");
            // A Bundle without "pid" leaves -1 here.
            LoginTask.pid = arg.getInt("pid", -1);

            // A missing or disconnected session can't carry a logout, so the pid is killed
            // directly. When restartMain is set, applyLoginArgs(null, ...) runs first, which with
            // dirty set kills that pid if it is above 0 and spares this process.
            if (((KernelService) this.service).ioSession == null
                    || ((KernelService) this.service).ioSession.disconnect
                    .get()) {
                if (LoginTask.restartMain) {
                    LoginTask.applyLoginArgs(null,
                            ((KernelService) this.service));
                }
                android.os.Process.killProcess(LoginTask.pid);
                return;
            }
            // While a login is syncing, a LogoutRequest of the given type is sent and ioHandle
            // handles its reply. Otherwise nothing is sent and the pid is killed at once.
            if (AppSession.syncing) {
                LogoutRequest logout = new LogoutRequest(type);
                ((KernelService) this.service).sendRequest(logout, 0);
                LoginTask.pid = arg.getInt("pid", -1);
            } else {
                android.os.Process.killProcess(LoginTask.pid);
            }
        }
    }
}
