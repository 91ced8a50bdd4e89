/*
 * Task that resends the current account's pending messages. It queries the history store for
 * entries in the unsent or resent state and handles each one by message type. Depending on the
 * type, it queues the text or the attachment message again, asks for an upload or download to be
 * restarted, or passes the message to the batch handler. The private helpers only build message
 * objects or bundles and hand them to the service's send, download and batch handlers. A result is
 * committed at the end even when there is no session bundle or account.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * 消息重发任务
 */
public final class MessageResendTask extends Task
{
	public static final int TASK_SERIAL = -65552;

	private MessageHistoryDao3 historyStore;

	private KernelService service;

	public MessageResendTask(KernelService service)
	{
		super(TASK_SERIAL);

		this.service = service;
		this.historyStore = new MessageHistoryDao3(service);
	}

	@Override
	public final void initTask()
	{
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run()
	{
		if (AppSession.getUserBundle() != null)
		{
			String account = AppSession.getUserBundle().getString("account");
			if (Util.isNotEmpty(account))
			{
				// Entries in the unsent and resent states are fetched in one query, with the MEDIA
				// code passed to the store as a further argument.
				ArrayList<Message_History> cursor = historyStore.queryByStatus(account, MessageState.unsent.getValue(),
						MessageState.resent.getValue(), MediaStatus.MEDIA.getCode());

				// serial counts every message visited, whatever its type. The first message gets
				// 1, the second 2, and so on, so the third message is queued with 3 even when the
				// first two were SMS. Only the im and group im queues receive this value.
				int serial = 0;
				for (Message_History history : cursor)
				{
					// 调整重发优先级
					serial++;
					// im, publicim and yiliaohelper messages with no attachment are queued as
					// text. An upload attachment in status 2 is queued with the message, and any
					// other upload status restarts the upload. A download attachment is restarted
					// unless its status is 5 or 7.
					if (history.type.equals(ChatChannel.im.getValue())
							|| history.type.equals(ChatChannel.publicim.getValue())
							|| history.type.equals(ChatChannel.yiliaohelper.getValue()))
					{
						FileTransferRecord fileRecord = history.richMedia;
						if (fileRecord != null)
						{
							if (fileRecord.httpType.equals(TransferDirection.UPLOAD.getCode()))
							{
								if (fileRecord.status == 2)
								{
									enqueueSmsWithAttachment(history, fileRecord, serial);
									continue;
								}
								sendMediaUploadRequest(StoreType.Media_TYPE, history, fileRecord);
							}
							else if (fileRecord.httpType.equals(TransferDirection.DOWNLOAD.getCode()))
							{
								if (fileRecord.status != 5
										&& fileRecord.status != 7)
									sendDownloadRequest(history, fileRecord);
							}
						}
						else
						{
							enqueueSms(history, serial);
						}
					}
					else if (history.type.equals(ChatChannel.ecpsms.getValue()))
					{
						// ecpsms messages go to sendEcpSms when there is no attachment or the
						// upload is in status 2; other upload statuses restart the upload with
						// Weibo_TYPE, and download attachments are not handled.
						FileTransferRecord fileRecord = history.richMedia;
						if (fileRecord == null)
						{
							service.smsSender.sendEcpSms(service, history);
							continue;
						}
						if (fileRecord.httpType.equals(TransferDirection.UPLOAD.getCode()))
						{
							if (fileRecord.status == 2)
							{
								service.smsSender.sendEcpSms(service, history);
								continue;
							}
							sendMediaUploadRequest(StoreType.Weibo_TYPE, history, fileRecord);
						}
					}
					else if (history.type.equals(ChatChannel.wappush.getValue()))
					{
						// wappush messages reach the WAP push handler only while a session bundle
						// still exists, checked again at each send. Uploads not in status 2 are
						// restarted with Media_TYPE, and downloads are not handled.
						FileTransferRecord fileRecord = history.richMedia;
						if (fileRecord == null)
						{
							if (AppSession.getUserBundle() != null)
								service.wapPushSendHandler.onResult(MessageSendTask2.buildMessageBundle(history.id,
										AppSession.getUserBundle(), history));
							continue;
						}
						if (fileRecord.httpType.equals(TransferDirection.UPLOAD.getCode()))
						{
							if (fileRecord.status == 2)
							{
								if (AppSession.getUserBundle() != null)
									service.wapPushSendHandler.onResult(MessageSendTask2.buildMessageBundle(history.id,
											AppSession.getUserBundle(), history));
								continue;
							}
							sendMediaUploadRequest(StoreType.Media_TYPE, history, fileRecord);
						}
					}
					else if (history.type.equals(ChatChannel.sms.getValue()))
					{
						// sms messages use sendSms for plain text or a status-2 upload. Other
						// upload statuses restart the upload with Weibo_TYPE, and downloads are
						// restarted unless their status is 5 or 7.
						FileTransferRecord fileRecord = history.richMedia;
						if (fileRecord == null)
						{
							service.smsSender.sendSms(service, history);
							continue;
						}
						if (fileRecord.httpType.equals(TransferDirection.UPLOAD.getCode()))
						{
							if (fileRecord.status == 2)
							{
								service.smsSender.sendSms(service, history);
								continue;
							}
							sendMediaUploadRequest(StoreType.Weibo_TYPE, history, fileRecord);
						}
						else if (fileRecord.httpType.equals(TransferDirection.DOWNLOAD.getCode()))
						{
							if (fileRecord.status != 5
									&& fileRecord.status != 7)
								sendDownloadRequest(history, fileRecord);
						}
					}
					else if (history.type.equals(ChatChannel.gpim.getValue())
							|| history.type.equals(ChatChannel.tgpim.getValue()))
					{
						// gpim and tgpim follow the same attachment rules as the im branch, but go
						// to the group im send queue.
						FileTransferRecord fileRecord = history.richMedia;
						if (fileRecord != null)
						{
							if (fileRecord.httpType.equals(TransferDirection.UPLOAD.getCode()))
							{
								if (fileRecord.status == 2)
								{
									enqueueImWithAttachment(history, fileRecord, serial);
									continue;
								}
								sendMediaUploadRequest(StoreType.Media_TYPE, history, fileRecord);
							}
							else if (fileRecord.httpType.equals(TransferDirection.DOWNLOAD.getCode()))
							{
								if (fileRecord.status != 5
										&& fileRecord.status != 7)
									sendDownloadRequest(history, fileRecord);
							}
						}
						else
						{
							enqueueIm(history, serial);
						}
					}
					else if (history.type.equals(ChatChannel.batchmsgim.getValue())
							|| history.type.equals(ChatChannel.batchmsgecpsms.getValue())
							|| history.type.equals(ChatChannel.batchmsgsms.getValue()))
					{
						// Batch messages are not resent here. The batch handler gets the owning
						// account, the batch ID taken from sourceId, and the history ID; any
						// attachment is ignored.
						Bundle bundle = new Bundle();
						bundle.putString("account", history.userId);
						bundle.putString("batch_id", history.sourceId);
						bundle.putInt("message_id", history.id);
						service.batchMessageHandler.onResult(bundle);
					}
				}
			}
		}

		// Committed on every path, including when there was no session bundle, no account or no
		// pending message.
		commitResult(new MessageResendResult(this), ITaskRun.CommitAction.WAKE_UP);
	}

	/**
	 * 重发消息
	 * 
	 * @param history
	 * @param serial
	 *            重发优先级
	 */
	private void enqueueSms(Message_History history, int serial)
	{
		// Builds a PublicImMessage from the history ID, msgRecvId, destination and content, and
		// queues it on the im send handler with the given priority.
		service.imSendHandler.enqueue(PublicImMessage.create(history.id, history.msgRecvId, history.destId,
				history.content), serial);
	}

	/**
	 * 重发带附件的消息
	 * 
	 * @param history
	 * @param fileRecord
	 * @param serial
	 *            重发优先级
	 */
	private void enqueueSmsWithAttachment(Message_History history, FileTransferRecord fileRecord, int serial)
	{
		// Same as enqueueSms, except that the attachment record also goes into the queued message.
		service.imSendHandler.enqueue(PublicImMessage.create(history.id, history.msgRecvId, history.destId,
				history.content, fileRecord), serial);
	}

	/**
	 * 重发Im消息
	 * 
	 * @param history
	 * @param serial
	 *            重发优先级
	 */
	private void enqueueIm(Message_History history, int serial)
	{
		// Unlike the im helpers, the group message also carries sourceId and the message type, and
		// it goes to the group im send handler.
		service.groupImSendHandler.enqueue(GpimMessage.create(history.id, history.msgRecvId, history.sourceId, history.type,
				history.destId, history.content), serial);
	}

	/**
	 * 重发带附件的Im消息
	 * 
	 * @param history
	 * @param fileRecord
	 * @param serial
	 *            重发优先级
	 */
	private void enqueueImWithAttachment(Message_History history, FileTransferRecord fileRecord, int serial)
	{
		service.groupImSendHandler.enqueue(GpimMessage.create(history.id, history.msgRecvId, history.sourceId, history.type,
				history.destId, history.content, fileRecord), serial);
	}

	/**
	 * 重发上传请求
	 * 
	 * @param storeType
	 *            存储类别
	 * @param history
	 *            消息实体
	 * @param fileRecord
	 *            文件记录
	 */
	private void sendMediaUploadRequest(StoreType storeType, Message_History history, FileTransferRecord fileRecord)
	{
		// message_id is the attachment record's ID, not the history ID, and file_path is its local
		// file; the caller picks Media_TYPE or Weibo_TYPE.
		Bundle bundle = new Bundle();
		bundle.putString("type", storeType.getValue());
		bundle.putString("ecp_account", history.destId);
		bundle.putInt("message_id", fileRecord.id);
		bundle.putString("file_path", fileRecord.filePath);

		service.smsSender.onResult(bundle);
	}

	/**
	 * 重发下载请求
	 * 
	 * @param history
	 *            消息实体
	 * @param fileRecord
	 *            文件记录
	 */
	private void sendDownloadRequest(Message_History history, FileTransferRecord fileRecord)
	{
		// As with uploads, message_id is the attachment record's ID, and the MIME type goes under
		// the key memiType.
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", fileRecord.id);
		bundle.putString("file_url", fileRecord.fileUrl);
		bundle.putString("filename", fileRecord.fileName);
		bundle.putString("memiType", fileRecord.mimeType);
		service.downloadSender.onResult(bundle);
	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}
}
