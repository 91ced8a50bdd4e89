/*
 * Fetches simple roster info for a list of accounts, passes the response to RosterFullSyncTask on
 * a background service, and sends that task's results to the client under key 19. onResult caches
 * its Bundle under 19 in AppSession.sparseCache. Serial 131 responses are told apart by rosterId:
 * "get_recommend_infos" selects the Bundle cached under 25 by loadRecommendInfos, and anything
 * else selects the one under 19. When a sync result is marked finished, a call log request is also
 * made.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class RosterTask extends ServiceTaskListener {

    public RosterTask(KernelService service) {
        super(service);
    }

    @Override
    public void onResult(Object result) {

        // 未登录不允许反馈
        if (AppSession.loggedIn && result instanceof Bundle) {
            Bundle params = (Bundle) result;
            String account = params.getString("account");
            String etag = params.getString("etag");
            ArrayList<String> account_array = params.getStringArrayList("account_array");

            AppSession.sparseCache.put(19, params);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new RosterInfoSimpleRequest(etag, account_array));
        }
    }

    @Override
    public void init() {
        ((KernelService) service).dispatcher.register(131, this);
    }

    /**
     * 请求获取推荐信息
     */
    private void loadRecommendInfos(Object ser_param) {
        // 未登录不允许发起请求
        if (AppSession.loggedIn && ser_param instanceof Bundle) {
            Bundle bundle = (Bundle) ser_param;
            String account = bundle.getString("account");
            ArrayList<String> accountArray = bundle.getStringArrayList("account_array");
            // The current time in milliseconds serves as the etag, so each call sends a different
            // one.
            String etag = String.valueOf(System.currentTimeMillis());
            // The Bundle is cached under both 354 and 25; ioHandle reads 25 for recommendation
            // responses.
            AppSession.sparseCache.put(354, bundle);
            // This rosterId lets ioHandle take the recommendation branch when the response
            // returns.
            RosterInfoSimpleRequest request = new RosterInfoSimpleRequest(etag, accountArray);
            request.rosterId = "get_recommend_infos";
            // account_array must be present, because a null list throws here.
            for (int i = 0; i < accountArray.size(); i++) {
                Log.e("zzzzzzzzz", accountArray.get(i));
            }
            AppSession.sparseCache.put(25, bundle);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, request);
        }
    }

    /**
     * 请求获取公共信息
     */
    private void loadPublicInfos(Object ser_param) {
        // 未登录不允许发起请求
        if (AppSession.loggedIn && ser_param instanceof Bundle) {
            Bundle bundle = (Bundle) ser_param;
            String account = bundle.getString("account");
            ArrayList<String> account_array = bundle.getStringArrayList("account_array");
            String etag = String.valueOf(System.currentTimeMillis());
            AppSession.sparseCache.put(354, bundle);
            RosterInfoSimpleRequest request = new RosterInfoSimpleRequest(etag, account_array);
            request.rosterId = "get_sys_publicinfos";
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new RosterInfoSimpleRequest(etag, account_array));
        }
    }

    @Override
    public boolean ioHandle(ITaskResult result, TaskService service) {
        boolean handled = true;
        switch (result.getSerialNum()) {

            case 131:
                RosterInfoSimpleRequest request = (RosterInfoSimpleRequest) result;

                // The literal is compared first, so a null rosterId falls to the else branch.
                if ("get_recommend_infos".equals(request.rosterId)) {
                    // The recommendation Bundle itself, with ok and code added, goes to the sync
                    // task.
                    Bundle recommendParam = (Bundle) AppSession.sparseCache.get(25);
                    recommendParam.putBoolean("ok", request.success);
                    recommendParam.putString("code", request.errorCode);
                    ((KernelService) this.service).mAService.requestService(
                                new RosterFullSyncTask((KernelService) this.service, recommendParam, request), getBindSerial());
                } else {
                    Bundle param = (Bundle) AppSession.sparseCache.get(19);
                    param.putBoolean("ok", request.success);
                    param.putString("code", request.errorCode);

                    // For other requests the sync task gets a new Bundle with only account and
                    // etag from the cached one; ok and code are written to the cached Bundle only.
                    Bundle param2 = new Bundle();
                    param2.putString("account", param.getString("account"));
                    param2.putString("etag", param.getString("etag"));
                    ((KernelService) this.service).mAService.requestService(
                            new RosterFullSyncTask((KernelService) this.service, param2, request), getBindSerial());
                }

            break;
            case 65620:
                RosterFullSyncTaskResult taskResult = (RosterFullSyncTaskResult) result;
                Bundle resultBundle = taskResult.bundle;
                ((KernelService) this.service).updateClient(19, resultBundle);
                AppLog.logDebug("ROSTER","-----------------通知更新好友----------------------");
                // Only a result with finish true, which defaults to false when absent, leads to
                // the call log request below.
                if(resultBundle.getBoolean("finish",false)){
                    AppLog.logDebug("ROSTER","-----------------通知更新好友-@@@---------------------");
                    AppLog.logTagFour("========= 翼友添加完后刷新常用联系人权值");
                    Bundle param = new Bundle();
                    param.putInt("canLogin", -1);
                    ((KernelService) this.service).callLogHandler.requestCallLog(param, 0);
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean exceptionCaught(ITaskResult result, TaskService service) {
        return false;
    }
}
