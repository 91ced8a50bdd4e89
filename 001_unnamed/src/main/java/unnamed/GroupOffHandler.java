/*
 * Fetches a group's offline messages and hands them to a background sync task, reporting the
 * outcome to the client under 55. onResult and startDelayed file the client Bundle in
 * AppSession.sessionMap under "groupOff" plus the group id and send a QueryGroupImRequest. On the
 * serial 82 reply, ioHandle removes that entry using the reply's responseId. A
 * GroupMessageSyncTask runs only for a successful, non-empty reply whose Bundle was found, and
 * each GroupMessageSyncResult Bundle is forwarded to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 群聊离线消息同步回复
 */
public final class GroupOffHandler extends ServiceTaskListener {

    public GroupOffHandler(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(
                82, this);
    }

    public final boolean ioHandle(ITaskResult result, TaskService serial) {
        boolean handled = true;
        final int messageId = result.getSerialNum();
        switch (messageId) {
            case 82: {
                QueryGroupImRequest queryGroupImResponse = (QueryGroupImRequest) result;

                // The key is rebuilt from responseId, so group "g1" is found as "groupOffg1" only
                // when the reply carries "g1"; the entry is removed even if the reply goes unused.
                Object obj = AppSession.sessionMap.remove(new StringBuilder()
                        .append("groupOff").append(queryGroupImResponse.responseId)
                        .toString());
                AppLog.logDebug("EEEE",
                        new StringBuilder().append("id:")
                                .append(queryGroupImResponse.responseId).append(" obj:")
                                .append(obj).toString());
                // A failed reply, a missing Bundle or zero items ends here, with no message to the
                // client.
                if (queryGroupImResponse.success && obj != null
                        && queryGroupImResponse.imData.items.size() > 0) {
                    Bundle args = (Bundle) obj;
                    ((KernelService) this.service).mAService.requestService(
                            new GroupMessageSyncTask((KernelService) this.service,
                                    args, queryGroupImResponse),
                            getBindSerial());
                }

            }
            break;
            // Sent to the client whether ok is true or false.
            case GroupMessageSyncResult.RESULT_SERIAL: {
                GroupMessageSyncResult groupMessageSyncResult = (GroupMessageSyncResult) result;
                Bundle args = groupMessageSyncResult.args;
                if (args.getBoolean("ok", false)) {
                    args.getString("account");
                }
                ((KernelService) this.service).updateClient(55,
                        args);
            }
            break;
            default:
                handled = false;
        }
        return handled;
    }

    public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    @Override
    public final void onResult(Object resultObj) {
        if (AppSession.loggedIn == false) {
            return;
        }
        if (resultObj instanceof Bundle) {
            Bundle args = (Bundle) resultObj;
            String myAccount = args.getString("account");
            String groupId = args.getString("groupId");
            // One entry per group: a second query for the same group before the reply replaces the
            // first Bundle.
            AppSession.sessionMap.put(
                    new StringBuilder().append("groupOff").append(groupId)
                            .toString(), args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new QueryGroupImRequest(groupId));
        }

    }

    public final void startDelayed(Object result, int delaySecond) {
        if (AppSession.loggedIn == false) {
            return;
        }
        if (result instanceof Bundle) {
            Bundle args = (Bundle) result;

            String myAccount = args.getString("account");
            String groupId = args.getString("groupId");
            // Filed at call time, before the delayed request goes out delaySecond * 1000L ms
            // later.
            AppSession.sessionMap.put(
                    new StringBuilder().append("groupOff").append(groupId)
                            .toString(), args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new QueryGroupImRequest(groupId),
                    delaySecond * 1000L);
        }
    }

}
