/*
 * Fetches the user's permission string from the server, applies it locally, then reports to the
 * client under 10. onResult and startDelayed keep the client Bundle in AppSession.sparseCache
 * under 10 and send a PermissionQueryRequest. ioHandle reads that Bundle back when the serial 5
 * reply arrives. The reply is stored per account, copied into the session and parsed into
 * AppSession.pendingList, and it may trigger a permission sync and an account sync task.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * 处理获取权限
 */
public final class PermissionHandler extends ServiceTaskListener {

    public PermissionHandler(KernelService service) {
        super(service);
        this.permissionStore = new UserDao(service);
    }

    /**
     * Persists the permission value per account.
     */
    final UserDao permissionStore;
    private int retryCount = 0;
    private static final int MAX_RETRY = 5;

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(5, this);
    }

    public final boolean ioHandle(ITaskResult result, TaskService serial) {
        boolean handled = true;
        switch (result.getSerialNum()) {
            case 5: {
                PermissionQueryRequest permissionQueryRequest = (PermissionQueryRequest) result;
                Bundle args = (Bundle) AppSession.sparseCache.get(10);
                try {
                    String account = args.getString("account");
                    // The value is stored only when the reply succeeded and both the account and
                    // the value are non-empty.
                    if (permissionQueryRequest.success && !Util.isEmpty(account) && !Util.isEmpty(permissionQueryRequest.value)) {
                        args.putString("permission", permissionQueryRequest.value);
                        this.permissionStore.updatePermission(account, permissionQueryRequest.value);
                    }
                    // This block tests the length, not success: a value of 10 characters is
                    // skipped, and one of 11 is applied.
                    if (!Util.isEmpty(account) && Util.isNotEmpty(permissionQueryRequest.value) && permissionQueryRequest.value.length() > 10) {
                        User user = new User();
                        user.permission = permissionQueryRequest.value;
                        AppSession.saveFromUser(user);
                        //处理获取权限后，同步需要排列的时间
                        AppSession.pendingList = TimeWindows.parseTimeRanges(permissionQueryRequest.value);
                        // Either permission check starts permissionSyncAction with a Bundle
                        // holding the account and updateClient set to true.
                        if (CommonUtil.isHaveCtcPermission() || CommonUtil.isGlobalEyePermission()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("account", account);
                            bundle.putBoolean("updateClient", true);
                            ((KernelService) this.service).permissionSyncAction.onResult(bundle);
                        }
                        // The account sync task starts only when the client Bundle set "flag".
                        if (args != null && args.getBoolean("flag", false)) {
                            ((KernelService) this.service).mAService.requestService(
                                    new AccountSyncTask((KernelService) this.service, account), getBindSerial());
                        }

                    }
                } catch (Exception e) {
                    // Any exception above is logged, and the client is still told the outcome
                    // below.
                    AppLog.logTagOneThrowable("获取权限", e);
                }
                // ok and code are added on every path, including after a caught exception.
                args.putBoolean("ok", permissionQueryRequest.success);
                args.putString("code", permissionQueryRequest.code);
                ((KernelService) this.service).updateClient(
                        10, args);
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
            // Kept for ioHandle; a second call before the reply replaces it.
            AppSession.sparseCache.put(10, args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new PermissionQueryRequest());
        }

    }

    /**
     * 延时发起获取权限请求，delaySecond 单位为秒
     */
    public final void startDelayed(Object result, int delaySecond) {
        if (AppSession.loggedIn == false) {
            return;
        }
        if (result instanceof Bundle) {
            Bundle args = (Bundle) result;
            // Filed at call time; the request itself waits delaySecond * 1000L ms.
            AppSession.sparseCache.put(10, args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new PermissionQueryRequest(),
                    delaySecond * 1000L);
        }
    }
}
