/*
 * Edits a group's name, subject, bulletin and display name on the server, then stores the change
 * locally and reports to clients under 45. onResult works only while logged in. It caches the
 * caller's Bundle under 133, queues it, and sends a ModGroupGmRequest with the service's callback.
 * When not logged in it sends a not-connected notice instead. ioHandle is registered by init for
 * serial 87 and pairs each reply with the oldest queued Bundle. On success it writes the four
 * fields through GroupDao and copies the stored group type into the Bundle. It always reports ok
 * to clients.
 */
package unnamed;

import android.os.Bundle;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class GroupInfoTask2 extends ServiceTaskListener {

    public GroupInfoTask2(KernelService k) {
        super(k);
    }

    /**
     * Built from this.service when the task is constructed. ioHandle writes the edited fields
     * through it and then reads the group back to get its type.
     */
    final GroupDao groupStore = new GroupDao(this.service);

    // A reply is a new object that names neither request nor group; replies come in send order.
    private final Queue<Bundle> pendingBundles = new ConcurrentLinkedQueue<Bundle>();

    public final boolean ioHandle(ITaskResult taskResult,
            TaskService taskService) {
        boolean result = true;
        switch (taskResult.getSerialNum()) {
            case 87:
                ModGroupGmRequest rs = (ModGroupGmRequest) taskResult;
                // Bundle kept per request by onResult (and under 133); it must exist when the reply arrives.
                Bundle bundle = pendingBundles.poll();
                // With an empty queue, the Bundle last cached under 133 stands in, and it is
                // always the newest one onResult stored.
                if (bundle == null) bundle = (Bundle) AppSession.sparseCache
                        .get(133);

                final String account = bundle.getString("account");
                final String gid = bundle.getString("gid");
                // The store is written only when the server said ok and both account and gid are
                // non-empty. Otherwise the Bundle goes out with just ok added.
                if (rs.ok && Util.isNotEmpty(account)
                        && Util.isNotEmpty(gid)) {
                    // The fresh GroupInfo carries only the four values read from the Bundle:
                    // gname, subject, bulletin and dispname.
                    GroupInfo group = new GroupInfo();
                    group.groupName = bundle.getString("gname");

                    group.subject = bundle.getString("subject");
                    group.bulletin = bundle.getString("bulletin");
                    group.dispname = bundle.getString("dispname");

                    groupStore.updateGroup(account, gid,
                            group);

                    // 更新bundle中的群组类型
                    GroupInfo groupInfo = groupStore.getGroup(account, gid);

                    // The type is read back after the update and copied only when present. A
                    // missing group or an empty type leaves whatever "type" the caller already put
                    // in the Bundle.
                    if (groupInfo != null
                            && Util.isNotEmpty(groupInfo.groupType)) {
                        bundle.putString("type", groupInfo.groupType);
                    }

                }
                // ok is set on every path, including when the store was skipped, so clients always
                // get the server's verdict.
                bundle.putBoolean("ok", rs.ok);
                // 更新群组基本信息
                ((KernelService) this.service).updateClient(
                        45, bundle);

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

        return result;
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(87, this);

    }

    @Override
    public final void onResult(Object data) {
        if (AppSession.loggedIn) {
            if (data instanceof Bundle) {
                Bundle cache = (Bundle) data;
                final String account = cache.getString("account");
                final String gid = cache.getString("gid");
                final String gname = cache.getString("gname");
                final String bulletin = cache.getString("bulletin");
                final String subject = cache.getString("subject");
                final String dispname = cache.getString("dispname");
                // Cached before the request so the reply at 87 can read it. Each request
                // keeps its own bundle.
                AppSession.sparseCache.put(133, cache);
                ModGroupGmRequest request = new ModGroupGmRequest(gid, gname, bulletin,
                        subject, dispname);
                // ConcurrentLinkedQueue lets this add and the poll in ioHandle run without an
                // explicit lock.
                pendingBundles.add(cache);
                ((KernelService) this.service).ioService
                        .requestService(((KernelService) this.service).ioSession,
                                ((KernelService) this.service).ioFilter,
                                request, true, 20,
                                ((KernelService) this.service).ioCallback);
            }
        } else {
            // When not logged in, nothing is sent and clients get a not-connected notice under 45
            // with no payload.
            notifyApNotConnected(45, null);
        }
    }
}
