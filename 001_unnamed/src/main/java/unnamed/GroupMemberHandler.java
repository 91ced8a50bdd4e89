/*
 * Runs adding members to a group in three steps. onResult caches the request Bundle under key 43
 * and sends an AddGroupMemberCmd over the IO service. ioHandle gets that command's result (serial
 * 88) and, on success, queues an AddGroupMembersTask with the same Bundle; otherwise it reports
 * the failure to the client. When the task's result arrives, ioHandle starts loading the group's
 * members and reports the saved Bundle. init has to run first so the dispatcher routes both
 * serials here.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class GroupMemberHandler extends ServiceTaskListener {
	
	final MessageHistoryDao2 taskHandler;
	
	public GroupMemberHandler(KernelService service) {
		super(service);
		taskHandler = new MessageHistoryDao2(service);
	}
	
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		switch(result.getSerialNum()){
		case 88:{
			AddGroupMemberCmd command = (AddGroupMemberCmd) result;
			// The Bundle cached by onResult is reused, so the reply to the client carries the
			// original request fields plus ok and code.
			Bundle bundle = (Bundle) AppSession.sparseCache.get(43);
			AppLog.logTagThree("添加成员回来" + command.success);
			bundle.putBoolean("ok", command.success);
			bundle.putString("code", command.errorCode);
			if (command.success) {
				AppLog.logTagThree("创建群服务器添加成员回来，本地开始操作" + System.currentTimeMillis());
				((KernelService)this.service).mAService.requestService(
						new AddGroupMembersTask((KernelService)this.service, bundle), true, getBindSerial());
				// On success the client is not updated yet. The next case sends the update once
				// the local task's result arrives.
				break;
			}
			((KernelService)this.service).updateClient(43, bundle);
			break;
		}
		case AddGroupMembersResult.RESULT_SERIAL:{
			Bundle save = ((AddGroupMembersResult) result).args;
			// 开始下载群成员
			AppLog.logTagThree("创建群本地开始操作完成，开始下载群成员" + System.currentTimeMillis());
			// The member loader gets a new Bundle in which the key gid is renamed to groupId.
			Bundle b = new Bundle();
			b.putString("account", save.getString("account"));
			b.putString("groupId", save.getString("gid"));
			((KernelService)this.service).groupMemberLoader.onResult(b);
			((KernelService)this.service).updateClient(43, save);
			
			break;
		}
		default:
			return false;
		}
		return true;
	}
	
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}
	
	@Override
	public final void init() {
		((KernelService)service).dispatcher.register(88, this);
		((KernelService)service).dispatcher.register(AddGroupMembersResult.RESULT_SERIAL, this);
	}

	/**
	 * serial 43
	 */
	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn){
			if(data instanceof Bundle){
				
				AppLog.logTagThree("" + System.currentTimeMillis());
				
				Bundle save = (Bundle)data;
				String account = save.getString("account");
				String rosterId = save.getString("gid");
				String groupName = save.getString("gname");
				ArrayList<String> addRosterIds = save.getStringArrayList("rosterid_array");
				ArrayList<String> addDispNames = save.getStringArrayList("dispname_array");
				
				AppLog.logTagThree("account=" + account);
				AppLog.logTagThree("" + rosterId);
				AppLog.logTagThree("groupname=" + groupName);
				AppLog.logTagThree("rosterid=" + addRosterIds);
				AppLog.logTagThree("dispname=" + addDispNames);
				
				AppSession.sparseCache.put(43,data);
				((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, new AddGroupMemberCmd(rosterId, groupName, addRosterIds, addDispNames), 
						true, 20, ((KernelService)service).ioCallback);
			}
		}else{
			// When not logged in, no command is sent and the client is told about key 43 straight
			// away.
			notifyApNotConnected(43, null);
		}
	}

}
