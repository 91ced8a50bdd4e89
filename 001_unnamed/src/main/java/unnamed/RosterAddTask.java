/*
 * Turns a server message about new roster members into a group join. A TaskParam with a non-empty
 * roster list starts a ClusterJoinTask on the async service. The resulting ClusterJoinResult is
 * reported to client code 83 with the group id and type. onResult does nothing, so only incoming
 * messages drive this listener.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class RosterAddTask extends ServiceTaskListener{

	/**
	 * @param service
	 */
	public RosterAddTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case TaskParam.SERIAL_NUM:
			TaskParam taskParam = (TaskParam)taskResult;
			AppLog.logTagOne("GmNewRosterIntoAction:"+taskParam);
			// A null or empty roster list starts nothing, yet the message still counts as handled.
			if(taskParam.roster.rosters != null && taskParam.roster.rosters.size() > 0)
			{
				((KernelService) this.service).mAService.requestService(new ClusterJoinTask((KernelService)this.service,
						taskParam), getBindSerial());
			}
			result = true;
			break;
		case ClusterJoinResult.TYPE_ID:
			ClusterJoinResult joinResult = (ClusterJoinResult)taskResult;
			Bundle params = new Bundle();
			// "ok" is always true on this path; the Bundle carries no failure case.
			params.putBoolean("ok", true);
			//群ID
			params.putString("gid", joinResult.groupId);
			params.putString("type", joinResult.groupType);
			
			((KernelService) this.service).updateClient(83, params);
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(TaskParam.SERIAL_NUM, this);
	}

	@Override
	public final void onResult(Object data) {
	}
}
