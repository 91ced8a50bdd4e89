/*
 * Task that resends the unsent parts of one stored message. run loads the message by id and its
 * recipient records for the peer, then routes by message type. Batch IM or ECP-SMS messages hand
 * every unsent destination id to batchMessageHandler in one bundle. Plain SMS messages are sent
 * one recipient at a time through sendShareMessage. A message with an attachment whose status is
 * not 2 is passed to smsSender as a single media request. A result is committed whenever the
 * inputs are valid, even if no message is found.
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

/**
 * 功能：重新发送未发送的消息
 */
public final class OfflineMessageResendTask extends Task {
	
	private LogDao messageItemStore;
	
	private MessageHistoryDao3 historyStore;
	
	private String ecpAccount;
	
	private String peerAccount;
	
	private int messageId;
	
	private KernelService kernelService;
	
	public OfflineMessageResendTask(KernelService kernelService, 
			String ecpAccount, String peerAccount, int messageId) {
		super(0);
		this.kernelService = kernelService;
		this.ecpAccount = ecpAccount;
		this.peerAccount = peerAccount;
		this.messageId = messageId;
		this.messageItemStore = new LogDao(this.kernelService);
		this.historyStore = new MessageHistoryDao3(this.kernelService);
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		// Both accounts must be non-empty and messageId positive; otherwise nothing runs and no
		// result is committed.
		if (Util.isNotEmpty(ecpAccount) && Util.isNotEmpty(peerAccount) 
				&& messageId > 0) {
			Message_History message = historyStore.findById(messageId);
			if (message != null) {
				// Each record read here carries a destination id, a status and a row id, all used
				// below.
				ArrayList messageItems = messageItemStore.queryLogs(peerAccount, messageId);
				ArrayList to = new ArrayList();
				// When richMedia is null, or when its status is 2, unsent recipients are resent
				// according to the channel in type. Any other status sends one richMediaService
				// request with the attachment's file path.
				if (message.richMedia == null) {
					if (message.type.equals(ChatChannel.batchmsgim.getValue())
							|| message.type.equals(ChatChannel.batchmsgecpsms.getValue())) {// 批量发送
						Iterator it = messageItems.iterator();
						while (it.hasNext()) {
							DestRecord r = (DestRecord) it.next();
							// Only records whose status equals the unsent value are picked; for
							// example, three records with one unsent give a one-element list.
							if (r.status.equals(MessageState.unsent.getValue())) {
								to.add(r.destId);
							}
						}
						// The list is handed over even when empty, as one bundle covering all
						// picked recipients.
						kernelService.batchMessageHandler.onResult(kernelService.batchMessageHandler.
								buildBatchBundle(message, to));
					} else if (message.type.equals(ChatChannel.batchmsgsms
							.getValue())) {// 短信
						Iterator it = messageItems.iterator();
						while (it.hasNext()) {
							DestRecord r = (DestRecord) it.next();
							if (r.status.equals(MessageState.unsent.getValue())) {
								// Each unsent SMS recipient triggers its own send.
								sendShareMessage(r, message);
							}
						}
					}
				} else {
					if (message.richMedia.status == 2) {
						if (message.type.equals(ChatChannel.batchmsgim.getValue())
								|| message.type.equals(ChatChannel.batchmsgecpsms.getValue())) {// 批量发送
							Iterator it = messageItems.iterator();
							while (it.hasNext()) {
								DestRecord r = (DestRecord) it.next();
								if (r.status.equals(MessageState.unsent.getValue())) {
									// Same selection as the branch without an attachment, applied
									// once the attachment's status is 2.
									to.add(r.destId);
								}
							}
							kernelService.batchMessageHandler.onResult(kernelService.batchMessageHandler.
									buildBatchBundle(message, to));
						} else if (message.type.equals(ChatChannel.batchmsgsms
								.getValue())) {// 短信
							Iterator it = messageItems.iterator();
							while (it.hasNext()) {
								DestRecord r = (DestRecord) it.next();
								if (r.status.equals(MessageState.unsent.getValue())) {
									sendShareMessage(r, message);
								}
							}
						}
					} else {// 发送单个资源
						// This path sends only the message id and the attachment's file path; no
						// per-recipient status is checked.
						Bundle bundle = new Bundle();
						bundle.putString("type", StoreType.Media_TYPE.getValue());
						bundle.putInt("message_id", messageId);
						bundle.putString("file_path", message.richMedia.filePath);
						kernelService.smsSender.onResult(bundle);
					}
				}
			}
			OfflineMessageResendResult result = new OfflineMessageResendResult(this);
			super.commitResult(result, CommitAction.WAKE_UP);
		}
	}
	
	/**
	 * The body defaults to content. With an attachment, its short url is sent, or its url if the
	 * short one is empty, and its mime type decides the prefix.
	 */
	private void sendShareMessage(DestRecord r, Message_History h) {
		// Without an attachment the message content is sent as it is.
		String body = h.content;
		if (h.richMedia != null) {
			String fileName = h.richMedia.fileShortUrl;
			if (Util.isEmpty(fileName)) {
				fileName = h.richMedia.fileUrl;
			}
			if (MimeTypes.isImage(h.richMedia.mimeType)) {
				// Image and audio shares replace the text with a fixed prefix plus the link,
				// dropping the content. Other files append the link, so content "hi" with link L
				// becomes "hi L".
				body = "<来自翼聊图片分享> " + fileName;
			} else if (MimeTypes.isAudio(h.richMedia.mimeType)) {
				body = "<来自翼聊语音分享> " + fileName;
			} else {
				body = Util.NullToString(body) + " " + fileName;
			}
		}
		// The record id is passed negated; for example, record 7 is sent as -7.
		kernelService.sendSms(-r.id, r.destId, body, 0);
	}
	
	public final int getSerialNum() {
		return serialNumber;
	}
	
	public static final int serialNumber = -65562;
}
