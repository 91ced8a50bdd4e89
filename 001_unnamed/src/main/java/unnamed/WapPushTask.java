/*
 * Processes the logged-in account's message-history rows as WAP push candidates. A row needs a
 * numeric sender number, a numeric receiver id and some content. If its content parses as a push
 * message, the row is rebuilt into a message record. Otherwise it may yield a download record with
 * an attachment insert, and a row matching a friend gets the friend's id and name. Provider
 * operations are gathered and applied as one batch. On success, attachments are queued for
 * download and message signs are passed to CrcUtil. Rows are marked HAS_DO or WAPPUSHSMS through
 * smsDao as they are handled.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.dao.cache.CrcUtil;
import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

public final class WapPushTask extends Task {
	private String address;
	private KernelService service;
	private MessageHistoryDao2 smsDao;
	private MessageDataProvider contactDao;
	public static final int TASK_SERIAL = -65579;
	
	public WapPushTask(KernelService service, String address){
		super(-65544);
		this.service = service;
		this.address = address;
		this.smsDao = new MessageHistoryDao2(service);
		this.contactDao = new MessageDataProvider(service);
	}
	
	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		// Without a user bundle or an account, the task returns before committing any result.
		if (AppSession.getUserBundle () == null) {
			return;
		}
		
		String account = AppSession.getUserBundle ().getString("account");
		if(Util.isEmpty(account)){
			return;
		}
		HashMap<String, SortableContact> friendsDataMap = this.contactDao.queryContactMap(account, true);
		ArrayList<Message_History> list = this.contactDao.queryMessageHistory(account); 
		
		Message_History msgHistory;
		AppLog.logDebug("WAPPUSH", "do size = "+list.size());
		
		String imsi;
		String time;
		String destNo;
		String destId;
		MessageEntry entry;
		PushMessage message;
		SortableContact friendData;
		FileTransferRecord record;
		String msgSenderNo;
		String msgReceiverNo;
		
		// Maps each rebuilt record's sign to its history row id. It is handed to CrcUtil only
		// after the batch succeeds.
		HashMap signMap = new HashMap();
		
		ArrayList<FileTransferRecord> attachmentList = new ArrayList<FileTransferRecord>();

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		ContentProviderOperation operation;

		for(int i=0;i<list.size();++i) {
			msgHistory = list.get(i);
			destNo = msgHistory.destNo;
			// Rows failing these checks are marked HAS_DO without any parsing.
			if(Util.isNotEmpty(destNo) && Util.isNumeric(destNo) && Util.isNumeric(msgHistory.msgRecvId) && Util.isNotEmpty(msgHistory.content) ) {
				AppLog.logDebug("WAPPUSH", "dest_no="+destNo+" content="+msgHistory.content);
				try {
					message = WapPushUtil.parseWapPushMessage(destNo, msgHistory.content);
					// A null message means the content is not a push message; the sender number is
					// then checked with parseWapPushPhone.
					if (message == null) {
						imsi = WapPushUtil.parseWapPushPhone(destNo);
						// When this check also yields null, the row is tried as a download and as
						// a friend match, then marked HAS_DO. A non-null result skips the row with
						// no state change.
						if (imsi == null) {
							// not a push message: treat it as a downloadable attachment
							record = WapPushUtil.createDownloadTask(destNo, msgHistory.content);
						if( record!=null ) {
							String title = msgHistory.content;
							record.id = msgHistory.id;
							record.msgRecvId = msgHistory.msgRecvId;
							// Image and audio attachments replace the row's content with a short
							// label (picture, voice message). Other types keep the original
							// content as the title.
							if( record.mimeType.startsWith("image") ) {
								title = "图片";
							} else if( record.mimeType.startsWith("audio") ) {
								title = "语音消息";
							}
							operation = this.contactDao.buildAttachmentInsert(record);
							// The content update is queued only if the attachment insert was
							// built, and only then is the record listed for download.
							if(operation != null){
								operations.add(operation);
								attachmentList.add(record);
								operation = this.contactDao.buildContentUpdate(msgHistory.id, title);
								if(operation != null){
									operations.add(operation);
								}
							}
						}	
							// The friend map is looked up by the sender number. A hit copies the
							// friend's name into destId and email into destName.
							destId = destNo;
							friendData = friendsDataMap.get(destId);
							if (friendData != null) {
								msgHistory.destId = friendData.name;
								msgHistory.destNo = destId;
								msgHistory.destName = friendData.email;
								operation = this.contactDao.buildHistoryUpdate(msgHistory);
								if(operation != null){
									operations.add(operation);
								}

							}
							this.smsDao.updateSmsDo(msgHistory.id,
									WappushState.HAS_DO);
						}
						continue;
					}

					time = String.valueOf(msgHistory.createdTime.getTime());
					msgReceiverNo = msgHistory.msgRecvId;
					msgSenderNo = destNo;
					// Integer.parseInt can throw on the receiver id. Any exception in this block
					// lands in the catch, which marks the row HAS_DO.
					entry = WapPushUtil.buildMessageRecord(account, Integer
							.parseInt(msgReceiverNo), msgHistory.content, msgSenderNo,
							(String) DaoCache.getAccToPhone().get(message.senderId), Long
									.valueOf(time), message);
					if (entry != null) {

						// The rebuilt record overwrites the original row: it keeps that row's id
						// and status and clears msgRecvId.
						entry.history.id = msgHistory.id;
						entry.history.msgRecvId = null;
						entry.history.status = msgHistory.status;
						operation = this.contactDao.buildHistoryUpdate(entry.history);
						if(operation != null){
							// A sign is recorded only when the history update was built, so only
							// queued rows get a CRC entry.
							signMap.put(entry.history.sign, msgHistory.id);
							operations.add(operation);
							if (entry.history.attachment != null) {
								entry.history.attachment.id = msgHistory.id;
								operation = this.contactDao.buildAttachmentInsert(entry.history.attachment);
								if(operation != null){
									operations.add(operation);
									attachmentList.add(entry.history.attachment);
								}
							}
						}


						// Marked WAPPUSHSMS even if no operation was built. A null entry leaves
						// the row unmarked.
						this.smsDao.updateSmsDo(msgHistory.id,
								WappushState.WAPPUSHSMS);
					}
				} catch (Exception e) {
					AppLog.logErrorWithThrowable("WAPPUSH", "wappush解析出错！", e);
					this.smsDao.updateSmsDo(msgHistory.id,
							WappushState.HAS_DO);
				}
			} else {
				this.smsDao.updateSmsDo(msgHistory.id,
						WappushState.HAS_DO);
			}
		}
		// All operations go in one batch. A null batch result skips the downloads and the CRC
		// step, while the state updates above are already written.
		if(this.contactDao.applyBatch(operations) != null){
			this.sendAttachmentInfo(attachmentList);
			attachmentList.clear();
			CrcUtil.getInstance(service, account);
			CrcUtil.addCRCForMap(signMap);
			signMap.clear();
		}
		list.clear();
		friendsDataMap.clear();

		this.commitResult(new WapPushResult(this), CommitAction.WAKE_UP);
	}
	
	/**
	 * Dispatches one download per record that has both a file URL and a file name, and skips the
	 * rest. i counts only dispatched records, so records A (complete), B (no name) and C
	 * (complete) are sent with 1 and 2.
	 */
	private void sendAttachmentInfo(ArrayList<FileTransferRecord> list) {
		FileTransferRecord record;
		Bundle b;
		int i = 0;
		for(FileTransferRecord tmp:list) {
			record = tmp;
			if(Util.isNotEmpty(record.fileUrl) && Util.isNotEmpty(record.fileName)) {
				b = new Bundle();
				b.putInt("message_id", record.id);
				b.putString("file_url", record.fileUrl);
				b.putString("filename", record.fileName);
				b.putString("memiType", record.mimeType);
				
				service.downloadSender.dispatchDownload(b, ++i);
			}
		}
		
	}
	
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}

}
