/*
 * Reacts to a DeleteGmMemberEvent (serial 94) by starting a GroupQuitTask for the event's gid and
 * rosterId. It forwards that task's result, serial 65589, to the client on code 83. onResult is
 * empty, so the work starts from incoming events rather than from client requests.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 删除群成员以及退出群聊
 */
public final class DelGroupMemberAction extends ServiceTaskListener {

    final ClusterContactDao memberCache;

    public DelGroupMemberAction(KernelService kservice) {
        super(kservice);
        memberCache = new ClusterContactDao(kservice);
    }

    public final boolean ioHandle(ITaskResult result, TaskService task) {
        boolean ret = true;
        switch (result.getSerialNum()) {
            case 94: {
                DeleteGmMemberEvent evt = (DeleteGmMemberEvent) result;
                AppLog.logTagOne("DelGmMberEventAction:" + evt.gid + " " + evt.rosterId);
                ((KernelService) service).mAService.requestService(new GroupQuitTask((KernelService) service, evt.gid, evt.rosterId), getBindSerial());
                break;
            }
            case 65589: {
                // Result of the GroupQuitTask; its bundle is passed to the client without change.
                GroupQuitTaskResult res = (GroupQuitTaskResult) result;
                ((KernelService) service).updateClient(83, res.bundle);
                break;
            }
            default:
                ret = false;
                break;
        }
        return ret;
    }

    public final boolean exceptionCaught(ITaskResult result, TaskService task) {
        return false;
    }

    @Override
    public final void onResult(Object request) {
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(94, this);
    }
}
