/*
 * Handles timed-out socket tasks. retryRequest re-queues a SocketTask while canRetry allows it.
 * The timeout handler classifies the request object the task was writing. notifyTimeout reports a
 * failed request to the client under a request code. Some request types are retried without
 * telling the client, most others are answered at once with a timeout bundle, and logout is
 * ignored. It is not a task listener; it calls the kernel service's task service directly.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.external.io.net.socket.SocketTask;

import com.quavivex.android.ecp.KernelService;

public final class RetryTaskHandler {
	/**
	 * Set once in the constructor; every send goes through it.
	 */
	protected KernelService kernelService;
	
	public RetryTaskHandler(KernelService service) {
		this.kernelService = service;
	}
	
	/**
	 * 重试请求
	 * @param socketTask 待重试的任务
	 */
	public final void retryRequest(SocketTask socketTask) {
		// Once canRetry is false the task is dropped, and this method sends the client nothing.
		if(socketTask.canRetry()){
			// The task's retry() runs before the task is handed back to the service.
			socketTask.retry();
			kernelService.mAService.requestServiceRetry(socketTask, 24);
		}
	}
	
	/**
	 * Only logs the serial, retry state and pending write object. It neither retries nor notifies
	 * the client.
	 */
	private static void handleInvalidTimeout(Task _task) {
        SocketTask task = (SocketTask)_task;
        AppLog.logDebug("dddd", "time out onInvalid! " + task.getSerialNum() + " " + task.getCurRetry() + " " + task.canRetry() + " " + task.toWrite);
        if (task.toWrite == null) {
            return;
        }
    }
	
	private void handleTimeout(Task _task) {
		// Set true only for IM send, group info, alloc, store and WAP requests. Those types get no
		// client notice here.
		boolean retry = false;
        SocketTask task = (SocketTask)_task;
        AppLog.logDebug("dddd", "time out! " + task.getSerialNum() + " " + task.getCurRetry() + " " + task.canRetry() + " " + task.toWrite);
        Object toWrite = task.toWrite;
        if (toWrite == null) return ;
        // The first matching instanceof wins, so the order matters for types that share a
        // supertype.
        if (toWrite instanceof SendImCmd) {
        	retry = true;
        } else if (toWrite instanceof GroupInfoRequest) {
        	retry = true;
        } else if (toWrite instanceof AllocsCmd) {
        	retry = true;
        } else if (toWrite instanceof StoreRequest) {
        	retry = true;
        } else if (toWrite instanceof QueryKeyRequest) {
        	notifyTimeout(13, null);
        } else if (toWrite instanceof SmsRequest) {
        	notifyTimeout(153, null);
		} else if (toWrite instanceof FindPasswordRequest) {
			notifyTimeout(282, null);
		} else if (toWrite instanceof WapRequest) {
			retry = true;
		} else if (toWrite instanceof LoginRequest) {
			notifyTimeout(6, null);
		} else if (toWrite instanceof CreateUser) {
			notifyTimeout(14, null);
		} else if (toWrite instanceof ModifyUserRequest) {
			notifyTimeout(185, null);
		} else if (toWrite instanceof PutUserPhotoRequest) {
			notifyTimeout(38, null);
		} else if (toWrite instanceof QueryGroupMsgHistoryRequest) {
			notifyTimeout(268, null);
		} else if (toWrite instanceof EabSearchRequest) {
			notifyTimeout(29, null);
		} else if (toWrite instanceof EabGetRequest) {
			notifyTimeout(158, null);
		} else if (toWrite instanceof GroupMixRequest) {
			// Group mix requests carry their own code, so the client is told under
			// request.requestId rather than a fixed number.
			GroupMixRequest request = (GroupMixRequest)toWrite;
			notifyTimeout(request.requestId, null);
		} else if (toWrite instanceof ModifyPasswordRequest) {
			notifyTimeout(186, null);
		} else if(toWrite instanceof SearchRoster){//查询用户
			notifyTimeout(105, null);
		}  else if (toWrite instanceof AddRosterCmd) {	//添加关注人
			notifyTimeout(60, null);
		} else if(toWrite instanceof WebSmsPushRequest){  //短信平台发送短信
			notifyTimeout(51, null);
		} else if(toWrite instanceof CreateGm){  //创建群发
			notifyTimeout(42, null);
		} else if(toWrite instanceof AddGroupMemberCmd){ //添加群成员
			notifyTimeout(43, null);
		} else if(toWrite instanceof DeleteGmMember){ //删除群成员
			notifyTimeout(49, null);
		} else if(toWrite instanceof ModGroupGmRequest){ //修改群发信息
			notifyTimeout(45, null);
		} else if(toWrite instanceof DelPresRulesCommand){ //隐私保护
			notifyTimeout(189, null);
		} else if(toWrite instanceof RosterAttrSyncTaskResult){ //隐私保护-同步属性到后台
			notifyTimeout(189, null);
		} else if(toWrite instanceof LogoutRequest) {
			// 注销不需要提示错误
		} else if (toWrite instanceof SearchFollowees) {
			notifyTimeout(106, null);
		} else if (toWrite instanceof DeleteRoster) {
			notifyTimeout(147, null);
		} else if (toWrite instanceof NameInGroupCommand) {
			notifyTimeout(337, null);
		} else if (toWrite instanceof VerificationRequest) {
			notifyTimeout(342, null);
		}  else if (toWrite instanceof SetConfigCmd) {
			notifyTimeout(348, null);
		}
		
		// An unmatched type leaves retry false, so it gets neither a retry nor a notice.
		if (retry) {
			retryRequest(task);
		}
	}
	
	/**
	 * 通知页面请求超时
	 * @param code 指令序号
	 * @param ext  未使用
	 */
	public final void notifyTimeout(int code, Bundle ext) {
		// Reuses the bundle cached under the same code in AppSession.sparseCache when there is
		// one. It is modified in place, so fields stored there earlier reach the client along with
		// the timeout flags.
		Bundle bundle = (Bundle) AppSession.sparseCache.get(code);
		if (bundle == null) bundle = new Bundle();
		// These four keys overwrite any values already present in a cached bundle.
		bundle.putBoolean("ok", false);
		bundle.putString("code", "xxxxxxxxxx");
		bundle.putBoolean("apNotconnected", false);
		bundle.putBoolean("timeout", true);
		this.kernelService.updateClient(code, bundle);
	}
}
