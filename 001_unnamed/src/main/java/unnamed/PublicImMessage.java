package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;

/**
 * 单聊消息发送: sends a stored 1:1 message (text, or the media an upload finished) as SendImCmd,
 * marks the row sent or failed on the reply and answers the client under CODE.
 */
public final class PublicImMessage extends ServiceTaskListener {

	public static final int CODE = 54;

	final MessageHistoryDao2 historyRecorder;

	/** Bundles waiting for their reply, keyed by recv_msgid (the request id on the wire). */
	private final HashMap<String, Bundle> pending = new HashMap<String, Bundle>();

	public PublicImMessage(KernelService service) {
		super(service);
		historyRecorder = new MessageHistoryDao2(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		switch (taskResult.getSerialNum()) {
		case SendImCmd.SERIAL_NUM:
			SendImCmd result = (SendImCmd) taskResult;
			Bundle bundle;
			synchronized (pending) {
				bundle = pending.remove(result.serverId);
			}
			if (bundle == null) {
				return true;
			}
			historyRecorder.updateStatus(bundle.getInt("message_id"),
					result.success ? MessageState.sent.getValue() : MessageState.fail.getValue());
			bundle.putBoolean("ok", result.success);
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
		((KernelService) this.service).dispatcher.register(SendImCmd.SERIAL_NUM, this);
	}

	/** A Bundle from MessageUtil.sendTextMessage or from one of the builders below. */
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
		SendImCmd request = new SendImCmd(msgId, bundle.getString("reciever"), bundle.getString("content"));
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

	public static Bundle create(int id, String msgId, String receiver, String content) {
		return create(id, msgId, receiver, content, null);
	}

	/** The keys of MessageUtil.sendTextMessage, plus the uploaded file. */
	public static Bundle create(int id, String msgId, String receiver, String content, FileTransferRecord file) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", id);
		bundle.putString("recv_msgid", msgId);
		bundle.putString("reciever", receiver);
		bundle.putString("content", content);
		if (file != null) {
			bundle.putSerializable("file", file);
		}
		return bundle;
	}

	public static Bundle buildArgs(int id, String msgId, String receiver, String content, FileTransferRecord file) {
		return create(id, msgId, receiver, content, file);
	}

	public static Bundle buildMessageBundle(int id, String msgId, String receiver, String content, FileTransferRecord file) {
		return create(id, msgId, receiver, content, file);
	}
}
