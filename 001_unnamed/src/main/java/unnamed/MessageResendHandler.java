package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Uploads message attachments and, after a finished upload, sends the message through the sender
 * that matches its channel.
 */
public final class MessageResendHandler extends ServiceTaskListener {
    final MessageHistoryDao3 historyStore = new MessageHistoryDao3(service);
    final MessageHistoryDao2 statusStore = new MessageHistoryDao2(service);

    public MessageResendHandler(KernelService paramKernelService) {
        super(paramKernelService);
    }

    public final boolean ioHandle(ITaskResult paramITaskResult, TaskService paramTaskService) {
        switch (paramITaskResult.getSerialNum()) {
            default:
                return false;
            case 65595:
        }
        Bundle localBundle = ((FileUploadResult) paramITaskResult).params;
        int i = localBundle.getInt("message_id");
        // The id is cleared before any resend, so a failed upload can be uploaded again.
        AppSession.groupMap.remove(Integer.valueOf(i));
        // Send the message that carries the attachment once the upload reports status 2
        if (localBundle.getInt("http_status", -1) == 2)
            resendHistory(i);
        ((KernelService) this.service).updateClient(199, localBundle);
        return true;
    }

    public final boolean exceptionCaught(ITaskResult paramITaskResult, TaskService paramTaskService) {
        return false;
    }

    /**
     * Routes a stored message to a sender by channel; a missing record or an unmatched channel
     * sends nothing.
     */
    private void resendHistory(int paramInt) {
        Message_History localMessage_History = this.historyStore.findById(paramInt);
        if (localMessage_History == null)
            return;
        if ((localMessage_History.type.equals(ChatChannel.im.getValue())) || (localMessage_History.type.equals(ChatChannel.publicim.getValue())) || (localMessage_History.type.equals(ChatChannel.yiliaohelper.getValue()))) {
            PublicImMessage localPublicImMessage = ((KernelService) this.service).imMessageSender;
            localPublicImMessage.onResult(PublicImMessage.buildMessageBundle(paramInt, localMessage_History.msgRecvId, localMessage_History.destId, localMessage_History.content, localMessage_History.richMedia));
            return;
        }
        if (localMessage_History.type.equals(ChatChannel.ecpsms.getValue())) {
            sendEcpSms((KernelService) this.service, localMessage_History);
            return;
        }
        if (localMessage_History.type.equals(ChatChannel.sms.getValue())) {
            sendSms((KernelService) this.service, localMessage_History);
            return;
        }
        if (localMessage_History.type.equals(ChatChannel.wappush.getValue())) {
            // Without a user session, wap push messages are skipped.
            if (AppSession.getUserBundle() != null) {
                MessageSendTask2 localMessageSendTask2 = ((KernelService) this.service).wapPushSender;
                localMessageSendTask2.onResult((Object) MessageSendTask2.buildMessageBundle(paramInt, AppSession.getUserBundle(), localMessage_History));
            }
            return;
        }
        if ((localMessage_History.type.equals(ChatChannel.gpim.getValue())) || (localMessage_History.type.equals(ChatChannel.tgpim.getValue()))) {
            GpimMessage localGpimMessage = ((KernelService) this.service).groupMessageSender;
            localGpimMessage.onResult(GpimMessage.buildMessageBundle(paramInt, localMessage_History.msgRecvId, localMessage_History.sourceId, localMessage_History.type, localMessage_History.destId, localMessage_History.content, localMessage_History.richMedia));
            return;
        }
        String str;
        // Batch channels are sent only when groupId is non-empty, since it is passed on as the
        // batch id.
        if (((localMessage_History.type.equals(ChatChannel.batchmsgim.getValue())) || (localMessage_History.type.equals(ChatChannel.batchmsgecpsms.getValue())) || (localMessage_History.type.equals(ChatChannel.batchmsgsms.getValue()))) && Util.isNotEmpty(str = localMessage_History.sourceId)) {
            Bundle localBundle = new Bundle();
            localBundle.putString("account", localMessage_History.userId);
            localBundle.putInt("message_id", paramInt);
            localBundle.putString("batch_id", str);
            ((KernelService) this.service).batchMessageSender.onResult(localBundle);
        }
    }

    public final void sendEcpSms(KernelService paramKernelService, Message_History paramMessage_History) {
        String str1 = paramMessage_History.content;
        // Image and audio attachments replace the text with a tag and the URL; other files append
        // the URL to the text.
        if (paramMessage_History.richMedia != null) {
            if (MimeTypes.isImage(paramMessage_History.richMedia.mimeType)) {
                str1 = "<来自翼聊图片分享> " + paramMessage_History.richMedia.fileUrl;
            } else if (MimeTypes.isAudio(paramMessage_History.richMedia.mimeType)) {
                str1 = "<来自翼聊语音分享> " + paramMessage_History.richMedia.fileUrl;
            } else {
                str1 = Util.NullToString(str1) + " " + paramMessage_History.richMedia.fileUrl;
            }
        }
        // The alias number takes precedence over the plain number as recipient.
        String str2 = paramMessage_History.destNo;
        if (Util.isEmpty(str2))
            str2 = paramMessage_History.destId;
        String str12 = paramMessage_History.userId;
        // With a user session, its "ecpnumber" is passed in place of the stored account as the
        // third argument.
        if (AppSession.getUserBundle() != null)
            str12 = AppSession.getUserBundle().getString("ecpnumber");
        ((KernelService) this.service).ecpSmsSender.onResult(((KernelService) this.service).ecpSmsSender.buildMessageBundle(paramMessage_History.id, paramMessage_History.userId, str12, str2, str1));
    }

    public final void sendSms(KernelService paramKernelService, Message_History paramMessage_History) {
        String str1 = paramMessage_History.content;
        // Same text building as sendEcpSms, so SMS and ECP SMS read alike.
        if (paramMessage_History.richMedia != null) {
            if (MimeTypes.isImage(paramMessage_History.richMedia.mimeType)) {
                str1 = "<来自翼聊图片分享> " + paramMessage_History.richMedia.fileUrl;
            } else if (MimeTypes.isAudio(paramMessage_History.richMedia.mimeType)) {
                str1 = "<来自翼聊语音分享> " + paramMessage_History.richMedia.fileUrl;
            } else {
                str1 = Util.NullToString(str1) + " " + paramMessage_History.richMedia.fileUrl;
            }
        }
        // The alias number takes precedence over the plain number as recipient.
        String str2 = paramMessage_History.destNo;
        if (Util.isEmpty(str2))
            str2 = paramMessage_History.destId;
        ((KernelService) this.service).sendSms(paramMessage_History.id, str2, str1, 0);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void onResult(Object paramObject) {
        AppLog.logDebug("HTTP", "----start---上传地址-------");
        if ((paramObject == null) || (!(paramObject instanceof Bundle)))
            return;
        uploadFile((Bundle) paramObject, 0);
    }

    private void dispatchUpload(Object paramObject, int paramInt) {
        AppLog.logDebug("HTTP", "----start---上传地址-------");
        if ((paramObject instanceof Bundle))
            uploadFile((Bundle) paramObject, paramInt);
    }

    private void uploadFile(Bundle paramBundle, int paramInt) {
        String str1 = paramBundle.getString("type");
        if (Util.isNotEmpty(str1)) {
            // nameMap holds the upload address per store type; an empty entry means it has not
            // been fetched yet.
            String str2 = (String) AppSession.nameMap.get(str1);
            AppLog.logDebug("HTTP", "----1---上传地址--" + str2 + "-----");
            if (Util.isEmpty(str2)) {
                // No upload address known yet for this type: request it first
                if (str1.equals(StoreType.Media_TYPE.getValue())) {
                    UploadUrlTask localUploadUrlTask = ((KernelService) this.service).uploadUrlTask;
                    localUploadUrlTask.onResult(UploadUrlTask.buildMediaUploadArgs(this.service));
                    return;
                }
                if (str1.equals(StoreType.Weibo_TYPE.getValue())) {
                    UploadUrlTask localUploadUrlTask = ((KernelService) this.service).uploadUrlTask;
                    localUploadUrlTask.onResult(UploadUrlTask.buildWeiboUploadArgs(this.service));
                    return;
                }
            } else {
                int i = paramBundle.getInt("message_id");
                String str3 = paramBundle.getString("file_path");
                String str4 = paramBundle.getString("ecp_account");
                File localFile = new File(str3);
                // Needs no upload in flight for the id, an SD card, a network connection and an
                // existing regular file.
                if ((Bundle) AppSession.groupMap.get(i) == null && CommonUtil.isSDcardExist() && NetworkUtil.isNetworkAvailable(this.service) && localFile.exists() && localFile.isFile()) {
                    // Weibo uploads carry the ECP account as a query parameter on the address.
                    if (str1.equals(StoreType.Weibo_TYPE.getValue()))
                        str2 = str2 + "&wbtype=4&ecpno=" + str4;
                    paramBundle.putString("file_righturl", str2);
                    ((KernelService) this.service).mAService.requestService(new FileUploadTask((KernelService) this.service, ((KernelService) this.service).taskQueue, paramBundle), getBindSerial());
                    AppLog.logDebug("HTTP", "----2---上传地址--" + str2 + "-----");
                    return;
                }
                // Failing any precondition marks both the attachment and the message as failed and
                // then tells the client.
                markUploadFailed(i);
                ((KernelService) this.service).updateClient(199, paramBundle);
            }
            return;
        }
        AppLog.logError("shmily480", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }

    private void markUploadFailed(int paramInt) {
        // Attachment status 3 is the value written here for a failed upload.
        AttachmentStore2.getInstance(this.service).updateStatus(paramInt, 3);
        this.statusStore.updateStatus(paramInt, MessageState.fail.getValue());
    }
}
