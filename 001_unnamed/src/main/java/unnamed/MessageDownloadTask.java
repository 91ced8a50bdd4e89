/*
 * Stores one page of fetched chat history for an account, skipping messages already stored and
 * queueing downloads for attachments. The page, flag, total and volume values from the request are
 * copied into the shared parameter Bundle, along with the ids of every message in the page. That
 * same Bundle is passed to the message notifier and wrapped in the MessageDownloadResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.Iterator;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class MessageDownloadTask extends Task {

	public final static int TASK_SERIAL = -65612;

	final KernelService kernelService;

	final MessageHistoryHandler historyData;
	final Bundle params;
	final MessageHistoryDao2 messageDao;
	
	final String page;
	final String sflag;
	final String total;
	final String vol;
	
	public MessageDownloadTask(KernelService kernelService,
			FetchImHistoryRequest request, Bundle params) {
		super(TASK_SERIAL);
		this.kernelService = kernelService;
		this.historyData = request.history;
		this.page = request.page;
		this.sflag= request.sflag;
		this.total = request.total;
		this.vol = request.volume;
		this.params = params;
		messageDao = new MessageHistoryDao2(kernelService);
	}
	
	@Override
	public final void dispose() {
		historyData.clear();
		super.dispose();
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		String user = params.getString("account");
		ArrayList<String> ids = new ArrayList<String>();
		if (Util.isNotEmpty(user) && historyData.messages.size() > 0) {
			int count = 0;
			Message_History ms;
			for (Iterator<Message_History> iterator = ((ArrayList<Message_History>) historyData.messages)
					.iterator(); iterator.hasNext();) {
				ms = iterator.next();
				int num = messageDao.countMessages(user, ms.destId, ms.msgRecvId);

				// Only messages not yet stored for this account, peer and receive id are labelled
				// and inserted, while the ids of all messages are still reported.
				if (num <= 0) {
					ms.userId = user;
					if (ms.attachment != null) {
						count++;
						String type = Util.NullToString(ms.attachment.mimeType);
						if (type.startsWith("image")) {
							ms.content = "图片";
						} else if (type.startsWith("audio")) {
							ms.content = "语音消息";
						} else if (type.equals("music/love")) {
							ms.content = "来自爱音乐分享";
						} else {
							ms.content = "语音消息";
						}

						// count is the attachment's position in this page, so the dispatch gets
						// count plus one.
						sendFileDownload(ms.attachment, count);
					}

					messageDao.insert(ms);
				}
				ids.add(ms.msgRecvId);
			}
		}

		// Runs even when the user is empty or the page had no messages, so the notifier always
		// receives the paging values and a possibly empty id list.
		params.putString("cmd_page", page);
		params.putString("cmd_sflag", sflag);
		params.putString("cmd_total", total);
		params.putString("cmd_vol", vol);
		params.putStringArrayList("id", ids);
		kernelService.messageNotifier.onResult(params);

		commitResult(new MessageDownloadResult(this, params),
				CommitAction.WAKE_UP);
	}
	
	private void sendFileDownload(FileTransferRecord record,
			int retry){
		if (Util.isNotEmpty(record.fileUrl)
				&& Util.isNotEmpty(record.fileName)) {
			Bundle param = new Bundle();
			param.putInt("message_id", record.id);
			param.putString("file_url", record.fileUrl);
			param.putString("filename", record.fileName);
			param.putString("memiType", record.mimeType);
			// Unlike the public-history task, the download parameters here also carry the
			// message's receive id.
			param.putString("message_receive_id", record.msgRecvId);

			kernelService.downloadSender.dispatchDownload(param, retry + 1);
		}
	}

	public final int getSerialNum() {
		return TASK_SERIAL;
	}
}
