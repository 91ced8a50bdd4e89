/*
 * Sends batch messages to the server and reports each send result back to the client. onResult
 * handles a bundle without a "type" key as a status report and sends it directly. A bundle with a
 * type is first parked in AppSession.contactMap under its message id, then sent as a full
 * SendMessageCmd. When a serial 43 reply arrives, ioHandle takes that bundle back out by the
 * reply's serverId, marks the matching batch rows as sent in batchStore, adds ok, account and
 * code, and pushes it to the client under code 180. init must run first so serial 43 replies reach
 * ioHandle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * 批量发送消息
 * 
 */
public final class BatchMessageTask extends ServiceTaskListener {

	/**
	 * Local store whose batch status rows are set to sent when the server confirms a send.
	 */
	final LogDao batchStore;

	public BatchMessageTask(KernelService service) {
		super(service);

		batchStore = new LogDao(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {

		// Only serial 43 is handled; any other serial returns false to report it was not handled
		// here.
		boolean ret = true;
		switch (taskResult.getSerialNum()) {

		case 43: {
			SendMessageCmd result = (SendMessageCmd) taskResult;
			// Replies with an empty or non-numeric serverId are dropped without any client update;
			// onResult parks bundles only under String.valueOf of an int id.
			if (Util.isNotEmpty(result.serverId)
					&& Util.isNumeric(result.serverId)) {
				// Removing rather than reading consumes the parked bundle once, so a duplicate
				// reply with the same serverId finds nothing and falls back to a fresh, empty
				// bundle.
				Bundle bundle = (Bundle) AppSession.contactMap
						.remove(result.serverId);
				
				if (bundle == null) {
					bundle = new Bundle();
				}
				String batchId = null;
				if (bundle != null) {
					batchId = bundle.getString("batch_id");
				}
				// With a receiver, only that recipient's row in the batch is marked sent; without
				// one, every row of the batch is marked sent, provided a batch id was parked.
				if (result.ok) {
					if (Util.isNotEmpty(result.receiver)) {
						batchStore.updateBatchStatus(batchId,
								result.receiver, MessageState.sent.getValue());
						AppLog.logDebug("dddd", "--" + batchId+ "-" + result.receiver + "-"
								);
					} else {
						if(Util.isNotEmpty(batchId)){
							batchStore.updateStatusByBatch(batchId,
									MessageState.sent.getValue());
						}
					}
				}
				// The client gets the original request fields plus these results, or only these
				// when no parked bundle was found.
				bundle.putBoolean("ok", result.ok);
				bundle.putString("account", result.receiver);
				bundle.putString("code", result.code);
				((KernelService) this.service).updateClient(180,
						bundle);
			}

		}
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult throwable,
			TaskService taskService) {

		switch (throwable.getSerialNum()) {

		default: {

		}
			break;
		}

		return false;
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.addListener(
				43, this);
	}

	@Override
	public final void onResult(Object arg) {
		// A call made while logged out, or with a non-Bundle argument, sends nothing and reports
		// nothing.
		if (AppSession.loggedIn && (arg instanceof Bundle)) {
			Bundle bundle = (Bundle) arg;
			String type = bundle.getString("type");
			// A status report is sent with a null type and carries only recv_msgid, account and
			// status.
			if(Util.isEmpty(type)){
				
				String recv_msgid = bundle.getString("recv_msgid");
				String account = bundle.getString("account");
				String status = bundle.getString("status");
				
				((KernelService) this.service).sendRequest(new SendMessageCmd(null, recv_msgid,
						account,status), 0);
			}else{
				int id = bundle.getInt("message_id");
				String recv_msgid = bundle.getString("recv_msgid");
				String batchId = bundle.getString("batch_id");

				ArrayList<String> favorites = bundle
						.getStringArrayList("account_array");
				String title = bundle.getString("content");
				String fileName = bundle.getString("filename");
				String fileUrl = bundle.getString("file_url");
				long fileSize = bundle.getLong("file_size");
				String fileKey = bundle.getString("fileKey");
				String memiType = bundle.getString("memiType");
				String fileDesc = bundle.getString("file_desc");
				// Parked before sending so the reply can find it: message_id 12 is stored under
				// "12" and matched when a reply's serverId is "12".
				AppSession.contactMap
						.put(String.valueOf(id), bundle);
				((KernelService) this.service).sendRequest(new SendMessageCmd(type, id,
						favorites, title, recv_msgid, fileName,fileUrl,fileSize,fileKey,memiType,fileDesc), 0);
			}
			

		}
	}

	/**
	 * Builds the bundle onResult expects. The type is "im" or "sms" depending on the record's
	 * channel. Any other channel leaves type unset, so onResult would send the bundle as a status
	 * report. Text content is added only when there is no rich media; otherwise the file fields
	 * are added.
	 */
	public static Bundle buildBatchBundle(Message_History record,
			ArrayList<String> favorites) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", record.id);
		bundle.putString("recv_msgid", record.msgRecvId);
		bundle.putString("batch_id", record.sourceId);
		bundle.putStringArrayList("account_array", favorites);
		if (record.type.equals(ChatChannel.batchmsgim.getValue())) {
			bundle.putString("type", "im");
		}else if (record.type.equals(ChatChannel.batchmsgecpsms.getValue())) {
			bundle.putString("type", "sms");
		}
		FileTransferRecord fileRecord = record.richMedia;
		if(fileRecord == null){
			bundle.putString("content", record.content);
		}else{
			bundle.putString("filename", fileRecord.fileName);
			bundle.putString("file_url", fileRecord.fileUrl);
			bundle.putLong("file_size", fileRecord.fileSize);
			bundle.putString("fileKey", fileRecord.fileKey);
			bundle.putString("memiType", fileRecord.mimeType);
			bundle.putString("file_desc", fileRecord.fileDesc);
		}
		return bundle;
	}

}
