/*
 * Sends join requests for groups and records incoming join requests as system messages. onResult
 * sends a GmJoinEvent built from the Bundle's group and roster fields. A serial-97 event becomes
 * an unread system message for the logged-in account, committed through MessageCommitTask.
 * ioHandle also forwards a SessionCleanupResult, serial 65561, to client code 87 and only logs
 * serial 96. init registers serial 97 alone.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class GroupJoinTask extends ServiceTaskListener {


	/**
	 * 进群
	 * @param service
	 */
	public GroupJoinTask(KernelService service) {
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
		case 97:
			GmJoinEvent groupJoin = (GmJoinEvent)taskResult;
			AppLog.logDebug("dddd", "---------ECP_GmJoin-----------");
			//生成入群申请消息
			String sendId;
			// The assignment inside the condition sets sendId only when a user Bundle exists; a
			// missing user or an empty account skips the message.
			if(AppSession.getUserBundle() != null && Util.isNotEmpty(sendId = AppSession.getUserBundle().getString("account")))
			{
				Message_History ms = new Message_History();
				ms.userId = sendId;
				// Each stored request gets a fresh compact UUID as its receive id.
				ms.msgRecvId = CallIdGenerator.randomUuidCompact();
				ms.type = ChatChannel.system.getValue();
				ms.createdTime = new Date();
				ms.sourceId = groupJoin.groupId;
				ms.sourceName = groupJoin.groupName;
				ms.direction = CodeType.I.getValue();
				ms.destId = groupJoin.rosterId;
				ms.destName = groupJoin.displayName;
				// the DAO keys no system channel itself: the request is kept under its group
				ms.fuseKey = Util.MakeFuseKey(ChatUserType.system, groupJoin.groupId, null, sendId);
				// The text puts the applicant's display name and the group name around a fixed
				// prompt asking whether to approve.
				ms.content = ""+groupJoin.displayName+"申请加入："+groupJoin.groupName+" 群，是否同意？";
				ms.status = MessageState.unreaded.getValue();
				
				((KernelService) this.service).mAService.requestService(new MessageCommitTask((KernelService)this.service, ms),getBindSerial());
			}
			result = true;
			break;
		case 65561:
			SessionCleanupResult cleanupResult = (SessionCleanupResult)taskResult;
			Bundle params = new Bundle();
			// "ok" mirrors the synced flag.
			params.putBoolean("ok", cleanupResult.synced);
			// message_id carries cleanupResult.deleted.
			params.putInt("message_id", cleanupResult.deleted);
			((KernelService) this.service).updateClient(87, params);
			result = true;
			break;
		case 96:
			AppLog.logDebug("dddd", "---------ECP_AddIntoGm-----------");
			// Only logs; result stays true, so serial 96 counts as handled.
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(97, this);
	}

	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn)
		{
			if(data instanceof Bundle)
			{
				Bundle params = (Bundle)data;
				String gid = params.getString("gid");
				String gname = params.getString("gname");
				String sender = params.getString("rosterid");
				String name = params.getString("dispname");
				
				//向服务器请求
				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
						((KernelService) this.service).ioFilter, 
						new GmJoinEvent(gname, sender, name,gid));
			}
		}
	}
}
