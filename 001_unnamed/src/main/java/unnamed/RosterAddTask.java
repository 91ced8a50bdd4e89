package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * On 92, a new roster with members starts a ClusterJoinTask. Its 65586 result reaches the client
 * as 83, with "ok" always true. init registers only 92.
 */
public final class RosterAddTask extends ServiceTaskListener{

	/**
	 * @param paramKernelService
	 */
	public RosterAddTask(KernelService paramKernelService) {
		super(paramKernelService);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult paramTaskResult,
			TaskService paramTaskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult paramTaskResult,
			TaskService paramTaskService) {
		boolean result = true;
		switch (paramTaskResult.getSerialNum()) {
		case 92:
			TaskParam rs = (TaskParam)paramTaskResult;
			AppLog.logTagOne("GmNewRosterIntoAction:"+rs);
			// A null or empty member list starts nothing but is still reported handled.
			if(rs.roster.rosters != null && rs.roster.rosters.size() > 0)
			{
				((KernelService) this.service).mAService.requestService(new ClusterJoinTask((KernelService)this.service,
						rs), getBindSerial());
			}
			result = true;
			break;
		case 65586:
			ClusterJoinResult joinResult = (ClusterJoinResult)paramTaskResult;
			Bundle params = new Bundle();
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
		((KernelService) service).dispatcher.addListener(92, this);
	}

	/**
	 * Nothing is sent from here. This task only reacts to dispatched events.
	 */
	@Override
	public final void onResult(Object paramObject) {
	}
}
