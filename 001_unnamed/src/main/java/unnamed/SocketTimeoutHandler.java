/*
 * Handles socket request timeouts from the task framework by inspecting the request object the
 * timed-out SocketTask was writing. A few request kinds are handed back to the kernel's retry
 * handler to be sent again. Most other kinds are reported through notifyTimeout with a fixed code
 * per kind, and a logout request is dropped silently. Requests that match no branch are neither
 * retried nor reported.
 */
package unnamed;

import base.tina.core.task.AbstractTimeOut;
import base.tina.core.task.Task;
import base.tina.external.io.net.socket.SocketTask;

import com.quavivex.android.ecp.KernelService;

/**
 * 发送请求超时处理器
 */
public final class SocketTimeoutHandler extends AbstractTimeOut {

	final KernelService kernelService;

	public SocketTimeoutHandler(KernelService kernelService) {
		this.kernelService = kernelService;
	}

	@Override
	public final void doTimeout(Task task) {
		// Assumes every task handed to this handler is a SocketTask; any other type throws
		// ClassCastException.
		SocketTask socketTask = (SocketTask) task;
		resendTimedOut(socketTask);
	}

	@Override
	public final void onInvalid(Task task) {
		SocketTask socketTask = (SocketTask) task;
		logInvalidTimeout(socketTask);
	}

	private void resendTimedOut(SocketTask task) {
		RetryTaskHandler retryHandler = kernelService.retryHandler;
		SocketTask socketTask = (SocketTask) task;
		AppLog.logDebug("dddd", "time out! " + socketTask.getSerialNum() + " " + socketTask.getCurRetry() + " " + socketTask.canRetry() + " " + socketTask.toWrite);
		Object toWrite = socketTask.toWrite;
		// A task with nothing to write is ignored, with no retry and no notice.
		if (toWrite == null) {
			return;
		}
		// 只有部分请求重发，其余请求直接通知超时
		boolean shouldRetry = false;
		if (toWrite instanceof SendImCmd) {
			// Chat sends, group info, allocation, store and WAP requests are the kinds that get
			// retried.
			shouldRetry = true;
		} else if (toWrite instanceof GroupInfoRequest) {
			shouldRetry = true;
		} else if (toWrite instanceof AllocsCmd) {
			shouldRetry = true;
		} else if (toWrite instanceof StoreRequest) {
			shouldRetry = true;
		} else if (toWrite instanceof QueryKeyRequest) {
			shouldRetry = false;
			// The first argument is the code listeners use to tell which request timed out; the
			// second is null for every kind here.
			retryHandler.notifyTimeout(13, null);
		} else if (toWrite instanceof SmsRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(153, null);
		} else if (toWrite instanceof FindPasswordRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(282, null);
		} else if (toWrite instanceof WapRequest) {
			shouldRetry = true;
		} else if (toWrite instanceof LoginRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(6, null);
		} else if (toWrite instanceof CreateUser) {
			shouldRetry = false;
			retryHandler.notifyTimeout(14, null);
		} else if (toWrite instanceof ModifyUserRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(185, null);
		} else if (toWrite instanceof PutUserPhotoRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(38, null);
		} else if (toWrite instanceof QueryGroupMsgHistoryRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(268, null);
		} else if (toWrite instanceof EabSearchRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(29, null);
		} else if (toWrite instanceof EabGetRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(158, null);
		} else if (toWrite instanceof GroupMixRequest) {
			shouldRetry = false;
			GroupMixRequest req = (GroupMixRequest) toWrite;
			// Group mix requests carry their own request id, which is reported in place of a fixed
			// code.
			retryHandler.notifyTimeout(req.requestId, null);
		} else if (toWrite instanceof ModifyPasswordRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(186, null);
		} else if (toWrite instanceof SearchRoster) {
			shouldRetry = false;
			retryHandler.notifyTimeout(105, null);
		} else if (toWrite instanceof AddRosterCmd) {
			shouldRetry = false;
			retryHandler.notifyTimeout(60, null);
		} else if (toWrite instanceof WebSmsPushRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(51, null);
		} else if (toWrite instanceof CreateGm) {
			shouldRetry = false;
			retryHandler.notifyTimeout(42, null);
		} else if (toWrite instanceof AddGroupMemberCmd) {
			shouldRetry = false;
			retryHandler.notifyTimeout(43, null);
		} else if (toWrite instanceof DeleteGmMember) {
			shouldRetry = false;
			retryHandler.notifyTimeout(49, null);
		} else if (toWrite instanceof ModGroupGmRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(45, null);
		} else if (toWrite instanceof DelPresRulesCommand) {
			shouldRetry = false;
			retryHandler.notifyTimeout(189, null);
		} else if (toWrite instanceof RosterAttrSyncTaskResult) {
			shouldRetry = false;
			retryHandler.notifyTimeout(189, null);
		} else if (toWrite instanceof LogoutRequest) {
			// Logout is neither retried nor reported.
			shouldRetry = false;
		} else if (toWrite instanceof SearchFollowees) {
			shouldRetry = false;
			retryHandler.notifyTimeout(106, null);
		} else if (toWrite instanceof DeleteRoster) {
			shouldRetry = false;
			retryHandler.notifyTimeout(147, null);
		} else if (toWrite instanceof NameInGroupCommand) {
			shouldRetry = false;
			retryHandler.notifyTimeout(337, null);
		} else if (toWrite instanceof VerificationRequest) {
			shouldRetry = false;
			retryHandler.notifyTimeout(342, null);
		} else if (toWrite instanceof SetConfigCmd) {
			shouldRetry = false;
			retryHandler.notifyTimeout(348, null);
		}
		if (shouldRetry) {
			// Retry counts and limits are left to the retry handler; this method does not check
			// canRetry itself.
			retryHandler.retryRequest(socketTask);
		}
	}

	/**
	 * Only logs the task's serial, retry state and payload when the framework reports the timeout
	 * as invalid.
	 */
	private void logInvalidTimeout(SocketTask task) {
		RetryTaskHandler retryHandler = kernelService.retryHandler;
		SocketTask socketTask = (SocketTask) task;
		AppLog.logDebug("dddd", "time out onInvalid! " + socketTask.getSerialNum() + " " + socketTask.getCurRetry() + " " + socketTask.canRetry() + " " + socketTask.toWrite);
		Object toWrite = socketTask.toWrite;
	}
}
