/*
 * Switches a group's message setting on the server and records the new state locally. onResult
 * caches the caller's Bundle under key 46, queues it and sends a GroupMsgSwitchRequest. Each reply
 * takes the oldest queued bundle, saves the switch state through GroupDao on success, adds "ok"
 * and sends the bundle to the client under key 46.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class GroupSwitchAction extends ServiceTaskListener {

	final GroupDao groupSettingStore;

	// A reply is a new object that names neither request nor group; replies come in send order.
	private final Queue<Bundle> pendingArgs = new ConcurrentLinkedQueue<Bundle>();

	public GroupSwitchAction(KernelService service) {
		super(service);
		this.groupSettingStore = new GroupDao(service);
	}

	@Override
    public final void init() {
        ((KernelService)(service)).dispatcher.register(GroupMsgSwitchRequest.SERIAL_NUM, this);
    }

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = true;

        switch(result.getSerialNum()) {
        case GroupMsgSwitchRequest.SERIAL_NUM:
            GroupMsgSwitchRequest request = (GroupMsgSwitchRequest)result;
            // Queue order pairs each reply with the bundle of its own request; if the queue is
            // empty, the bundle last cached under key 46 is used instead.
            Bundle args = pendingArgs.poll();
            if (args == null) args = (Bundle)AppSession.sparseCache.get(46);
            if(request.success) {
            	String account = args.getString("account");
            	String groupId = args.getString("groupId");
            	// Only a "type" equal to the value of SwitchState.CLOSE stores CLOSE; every other
            	// type stores OPEN.
            	if (Util.NullToString(args.getString("type")).equals(SwitchState.CLOSE.getValue())) {
					groupSettingStore.updateGroupStatus(account, groupId,
							SwitchState.CLOSE);
				} else {
					groupSettingStore.updateGroupStatus(account, groupId,
							SwitchState.OPEN);
				}
			}
            args.putBoolean("ok", request.success);
            ((KernelService)(service)).updateClient(46, args);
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
	public final void onResult(Object result) {
		if (AppSession.loggedIn && result instanceof Bundle) {

            Bundle args = (Bundle)result;

            String loginName = args.getString("account");
            String type = args.getString("type");
            String owner = args.getString("owner");
            String groupId = args.getString("groupId");
            // The bundle is cached and queued before the request is sent, so it is in place
            // whenever the reply comes back.
            AppSession.sparseCache.put(46, args);

            GroupMsgSwitchRequest request = new GroupMsgSwitchRequest(type, owner, groupId);
            pendingArgs.add(args);
            ((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
            		((KernelService)(service)).ioFilter, request);
		}
	}

}
