package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;

/**
 * 群聊消息发送: sends a stored group message (text, or the media an upload finished) as SendGpImCmd
 * to the group, marks the row sent or failed on the reply and answers the client under CODE.
 */
public final class GpimMessage extends ServiceTaskListener {

	public static final int CODE = 59;

	final MessageHistoryDao2 historyRecorder;

	/** Bundles waiting for their reply, keyed by recv_msgid (the request id on the wire). */
	private final HashMap<String, Bundle> pending = new HashMap<String, Bundle>();

	public GpimMessage(KernelService service) {
		super(service);
		historyRecorder = new MessageHistoryDao2(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		switch (taskResult.getSerialNum()) {
		case SendGpImCmd.SERIAL_NUM:
			SendGpImCmd result = (SendGpImCmd) taskResult;
			Bundle bundle;
			synchronized (pending) {
				bundle = pending.remove(result.serverId);
			}
			if (bundle == null) {
				return true;
			}
			historyRecorder.updateStatus(bundle.getInt("message_id"),
					result.succeeded ? MessageState.sent.getValue() : MessageState.fail.getValue());
			bundle.putBoolean("ok", result.succeeded);
			bundle.putString("code", result.errorMessage);
			((KernelService) this.service).updateClient(CODE, bundle);
			return true;
		default:
			return false;
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.register(SendGpImCmd.SERIAL_NUM, this);
	}

	/** A Bundle from MessageUtil.sendGTextMessage or from one of the builders below. */
	@Override
	public final void onResult(Object arg) {
		if (arg instanceof Bundle) {
			enqueue((Bundle) arg, 0);
		}
	}

	/**
	 * Sends after delay seconds. Logged out, the row stays unsent for UnsentImRetryHandler and the
	 * client is told.
	 */
	public final void enqueue(Bundle bundle, int delay) {
		if (!AppSession.loggedIn) {
			notifyApNotConnected(CODE, bundle);
			return;
		}
		String msgId = bundle.getString("recv_msgid");
		SendGpImCmd request = new SendGpImCmd(msgId, bundle.getString("groupId"), bundle.getString("content"), false);
		FileTransferRecord file = (FileTransferRecord) bundle.getSerializable("file");
		if (file != null) {
			request.setMedia(true);
			request.setMimeType(file.mimeType);
			request.setFileId(msgId);
			request.setFileUrl(file.fileUrl);
			request.setFileName(file.fileName);
			request.setFileSize(file.fileSize);
			request.setFileMd5(file.fileKey);
			request.setDescription(file.fileDesc);
		}
		synchronized (pending) {
			pending.put(msgId, bundle);
		}
		KernelService kernel = (KernelService) this.service;
		kernel.ioService.requestService(kernel.ioSession, kernel.ioFilter, request, delay * 1000L);
	}

	public static Bundle create(int id, String msgId, String groupId, String channel, String number, String content) {
		return create(id, msgId, groupId, channel, number, content, null);
	}

	/** The keys of MessageUtil.sendGTextMessage, plus the uploaded file; number (the peer) is not sent. */
	public static Bundle create(int id, String msgId, String groupId, String channel, String number, String content,
			FileTransferRecord file) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", id);
		bundle.putString("recv_msgid", msgId);
		bundle.putString("groupId", groupId);
		bundle.putString("content", content);
		bundle.putBoolean("isTmGroup", ChatChannel.tgpim.getValue().equals(channel));
		if (file != null) {
			bundle.putSerializable("file", file);
		}
		return bundle;
	}

	public static Bundle buildArgs(int id, String msgId, String groupId, String channel, String number, String content,
			FileTransferRecord file) {
		return create(id, msgId, groupId, channel, number, content, file);
	}

	public static Bundle buildMessageBundle(int id, String msgId, String groupId, String channel, String number,
			String content, FileTransferRecord file) {
		return create(id, msgId, groupId, channel, number, content, file);
	}
}
