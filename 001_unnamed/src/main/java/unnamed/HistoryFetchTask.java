/*
 * Stores a fetched batch of public messages for an account, skipping any already present, and
 * advances the fetch etag to the newest creation time seen. New messages get a sender name from
 * stored public contacts, or the sender id as a fallback. Messages with an attachment get a fixed
 * label by MIME type and a queued file download. Every message id in the batch, stored or not,
 * goes to the kernel's message notifier, and then a HistoryFetchResult is committed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class HistoryFetchTask extends Task {

	public final static int TASK_SERIAL = -65616;

	final KernelService kernelService;

	final PublicMessageHandler historyData;
	final Bundle params;
	final CommonInfoDao etagDao;
	final MessageHistoryDao2 messageDao;
	final ContactDao friendDao;

	public HistoryFetchTask(KernelService kernelService,
			FetchImPubRequest request, Bundle params) {
		super(TASK_SERIAL);
		this.kernelService = kernelService;
		this.historyData = request.issueData;
		this.params = params;
		etagDao = new CommonInfoDao(kernelService);
		messageDao = new MessageHistoryDao2(kernelService);
		friendDao = new ContactDao(kernelService);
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
		String etag = params.getString("etag");
		ArrayList<String> ids = new ArrayList<String>();
		if (Util.isNotEmpty(user) && historyData.messages.size() > 0) {
			int count = 0;
			// The "etag" parameter must be a decimal millisecond time; a null or non-numeric value
			// throws NumberFormatException, and then nothing is committed.
			long msms = Long.parseLong(etag);
			HashMap<String, SortableContact> stored = friendDao.queryPublicPhones(user, true);
			Message_History ms;
			for (Iterator<Message_History> iterator = ((ArrayList<Message_History>) historyData.messages).iterator(); iterator.hasNext();) {
				ms = iterator.next();
				int num = messageDao.countMessages(user, ms.destId, ms.msgRecvId);
				
				// A message already counted for this account, peer and receive id is not inserted
				// again, but it still counts toward the etag and the notification.
				if (num <= 0) {
					ms.userId = user;
					
					if (Util.isEmpty(ms.destName)) {
						SortableContact friend = stored.get(ms.destId);
						if (friend != null) {
							ms.destName = friend.email;
						}
						if (Util.isEmpty(ms.destName)) {
							ms.destName = ms.destId;
						}
					}
					
					if (ms.attachment != null) {
						// count numbers the attachments in this batch and is passed on as retry,
						// so the third attachment gets 3 and is dispatched with 4.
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

						sendFileDownload(ms.attachment, count);
					}

					messageDao.insert(ms);
				}
				// Keeps the largest creation time: starting from etag 1000 with messages at 900
				// and 1500, msms ends at 1500 and is saved as the new etag.
				if (ms.createdTime != null && msms <= ms.createdTime.getTime()) {
					msms = ms.createdTime.getTime();
				}
				ids.add(ms.msgRecvId);
			}
			etag = String.valueOf(msms);
			etagDao.setValue(SyncKey.fetch_im_pub_etag, user, etag);
			stored.clear();
		}
		// No notification is sent when the user is empty or the batch was empty.
		if (ids.size() > 0) {
			Bundle notify = new Bundle();
			notify.putString("account", user);
			notify.putStringArrayList("id", ids);
			kernelService.messageNotifier.onResult(notify);
		}
		commitResult(new HistoryFetchResult(this, params),
				CommitAction.WAKE_UP);
	}
	
	private void sendFileDownload(FileTransferRecord record,
			int retry){
		// Downloads are queued only when both a URL and a file name are present.
		if (Util.isNotEmpty(record.fileUrl)
				&& Util.isNotEmpty(record.fileName)) {
			Bundle param = new Bundle();
			param.putInt("message_id", record.id);
			param.putString("file_url", record.fileUrl);
			param.putString("filename", record.fileName);
			param.putString("memiType", record.mimeType);

			kernelService.downloadSender.dispatchDownload(param, retry + 1);
		}
	}

	public final int getSerialNum() {
		return TASK_SERIAL;
	}
}
