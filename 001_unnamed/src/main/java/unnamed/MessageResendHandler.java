/*
 * Uploads a message's attachment and, after a successful upload, sends the message itself over the
 * channel recorded in its history. uploadFile looks up an upload address by type. With none known,
 * it asks uploadUrlHandler for the media or weibo address. With one known, it either queues a
 * FileUploadTask or marks the attachment and message as failed and notifies the client. When a
 * FileUploadResult arrives, ioHandle frees the message's groupMap entry, calls resendHistory if
 * the upload reported status 2, and always sends the params to the client with code 199.
 * resendHistory loads the stored Message_History and routes it to the matching send handler on
 * KernelService.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

public final class MessageResendHandler extends ServiceTaskListener {
    /**
     * Field initialisers run after super(service) returns, so both stores receive whatever the
     * superclass constructor put in service. historyStore supplies the records that resendHistory
     * sends.
     */
    final MessageHistoryDao3 historyStore = new MessageHistoryDao3(service);
    /**
     * Used only to set a message's state to fail when its upload cannot start.
     */
    final MessageHistoryDao2 statusStore = new MessageHistoryDao2(service);

    public MessageResendHandler(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        switch (result.getSerialNum()) {
            default:
                return false;
            case FileUploadResult.TYPE_ID:
        }
        Bundle params = ((FileUploadResult) result).params;
        int messageId = params.getInt("message_id");
        AppSession.groupMap.remove(messageId);
        // Send the message that carries the attachment once the upload reports status 2
        if (params.getInt("http_status", -1) == 2)
            resendHistory(messageId);
        ((KernelService) this.service).updateClient(199, params);
        return true;
    }

    public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    /**
     * Routing order: im, publicim and yiliaohelper go to imSendHandler; ecpsms goes to sendEcpSms;
     * sms goes to sendSms; wappush is sent only while a user bundle exists; gpim and tgpim go to
     * groupImSendHandler; the batch types go to batchMessageHandler. Any other type, or a missing
     * history record, sends nothing.
     */
    private void resendHistory(int messageId) {
        Message_History history = this.historyStore.findById(messageId);
        if (history == null)
            return;
        if ((history.type.equals(ChatChannel.im.getValue())) || (history.type.equals(ChatChannel.publicim.getValue())) || (history.type.equals(ChatChannel.yiliaohelper.getValue()))) {
            ((KernelService) this.service).imSendHandler.onResult(PublicImMessage.buildMessageBundle(messageId, history.msgRecvId, history.destId, history.content, history.richMedia));
            return;
        }
        if (history.type.equals(ChatChannel.ecpsms.getValue())) {
            sendEcpSms((KernelService) this.service, history);
            return;
        }
        if (history.type.equals(ChatChannel.sms.getValue())) {
            sendSms((KernelService) this.service, history);
            return;
        }
        if (history.type.equals(ChatChannel.wappush.getValue())) {
            // Without a logged-in user bundle, a wappush message is dropped and the method still
            // returns.
            if (AppSession.getUserBundle() != null) {
                ((KernelService) this.service).wapPushSendHandler.onResult(MessageSendTask2.buildMessageBundle(messageId, AppSession.getUserBundle(), history));
            }
            return;
        }
        if ((history.type.equals(ChatChannel.gpim.getValue())) || (history.type.equals(ChatChannel.tgpim.getValue()))) {
            ((KernelService) this.service).groupImSendHandler.onResult(GpimMessage.buildMessageBundle(messageId, history.msgRecvId, history.sourceId, history.type, history.destId, history.content, history.richMedia));
            return;
        }
        String batchId;
        // batchId is assigned inside the condition, and only when the type is a batch type,
        // because of short-circuit evaluation. A batch message with an empty sourceId is not sent.
        if (((history.type.equals(ChatChannel.batchmsgim.getValue())) || (history.type.equals(ChatChannel.batchmsgecpsms.getValue())) || (history.type.equals(ChatChannel.batchmsgsms.getValue()))) && Util.isNotEmpty(batchId = history.sourceId)) {
            Bundle bundle = new Bundle();
            bundle.putString("account", history.userId);
            bundle.putInt("message_id", messageId);
            bundle.putString("batch_id", batchId);
            ((KernelService) this.service).batchMessageHandler.onResult(bundle);
        }
    }

    /**
     * The SMS text replaces the content with a fixed prefix plus the file URL for image or audio
     * media. For other media it appends the URL to the content, so content "hi" with fileUrl "u"
     * gives "hi u", and null content gives " u". The receiver falls back from destNo to destId,
     * and the sender is the user bundle's "ecpnumber" when one exists, otherwise history.userId.
     */
    public final void sendEcpSms(KernelService kernelService, Message_History history) {
        String content = history.content;
        if (history.richMedia != null) {
            if (MimeTypes.isImage(history.richMedia.mimeType)) {
                content = "<来自翼聊图片分享> " + history.richMedia.fileUrl;
            } else if (MimeTypes.isAudio(history.richMedia.mimeType)) {
                content = "<来自翼聊语音分享> " + history.richMedia.fileUrl;
            } else {
                content = Util.NullToString(content) + " " + history.richMedia.fileUrl;
            }
        }
        String receiver = history.destNo;
        if (Util.isEmpty(receiver))
            receiver = history.destId;
        String sender = history.userId;
        if (AppSession.getUserBundle() != null)
            sender = AppSession.getUserBundle().getString("ecpnumber");
        ((KernelService) this.service).ecpSmsHandler.onResult(((KernelService) this.service).ecpSmsHandler.buildMessageBundle(history.id, history.userId, sender, receiver, content));
    }

    /**
     * Uses the same content and receiver rules as sendEcpSms, then calls KernelService.sendSms
     * with the history id and 0 as the last argument.
     */
    public final void sendSms(KernelService kernelService, Message_History history) {
        String content = history.content;
        if (history.richMedia != null) {
            if (MimeTypes.isImage(history.richMedia.mimeType)) {
                content = "<来自翼聊图片分享> " + history.richMedia.fileUrl;
            } else if (MimeTypes.isAudio(history.richMedia.mimeType)) {
                content = "<来自翼聊语音分享> " + history.richMedia.fileUrl;
            } else {
                content = Util.NullToString(content) + " " + history.richMedia.fileUrl;
            }
        }
        String receiver = history.destNo;
        if (Util.isEmpty(receiver))
            receiver = history.destId;
        ((KernelService) this.service).sendSms(history.id, receiver, content, 0);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void onResult(Object data) {
        AppLog.logDebug("HTTP", "----start---上传地址-------");
        // Null or non-Bundle data is ignored; valid bundles always start with retry 0.
        if ((data == null) || (!(data instanceof Bundle)))
            return;
        uploadFile((Bundle) data, 0);
    }

    private void dispatchUpload(Object data, int retry) {
        AppLog.logDebug("HTTP", "----start---上传地址-------");
        if ((data instanceof Bundle))
            uploadFile((Bundle) data, retry);
    }

    private void uploadFile(Bundle bundle, int retry) {
        String type = bundle.getString("type");
        if (Util.isNotEmpty(type)) {
            String uploadUrl = (String) AppSession.nameMap.get(type);
            AppLog.logDebug("HTTP", "----1---上传地址--" + uploadUrl + "-----");
            // A missing address for a type other than media or weibo falls through to the return
            // below with no request and no client update.
            if (Util.isEmpty(uploadUrl)) {
                // No upload address known yet for this type: request it first
                if (type.equals(StoreType.Media_TYPE.getValue())) {
                    ((KernelService) this.service).uploadUrlHandler.onResult(UploadUrlTask.buildMediaUploadArgs(this.service));
                    return;
                }
                if (type.equals(StoreType.Weibo_TYPE.getValue())) {
                    ((KernelService) this.service).uploadUrlHandler.onResult(UploadUrlTask.buildWeiboUploadArgs(this.service));
                    return;
                }
            } else {
                int messageId = bundle.getInt("message_id");
                String filePath = bundle.getString("file_path");
                String ecpAccount = bundle.getString("ecp_account");
                // "file_path" must be present, because new File(null) throws a
                // NullPointerException.
                File file = new File(filePath);
                // Any failed check, including an id already in groupMap, sends the upload down the
                // failure path below rather than dropping it silently.
                if (AppSession.groupMap.get(messageId) == null && CommonUtil.isSDcardExist() && NetworkUtil.isNetworkAvailable(this.service) && file.exists() && file.isFile()) {
                    // Weibo uploads append their own query parameters: address "U?k=1" with
                    // ecp_account "123" becomes "U?k=1&wbtype=4&ecpno=123".
                    if (type.equals(StoreType.Weibo_TYPE.getValue()))
                        uploadUrl = uploadUrl + "&wbtype=4&ecpno=" + ecpAccount;
                    bundle.putString("file_righturl", uploadUrl);
                    ((KernelService) this.service).mAService.requestService(new FileUploadTask((KernelService) this.service, ((KernelService) this.service).transferListener, bundle), getBindSerial());
                    AppLog.logDebug("HTTP", "----2---上传地址--" + uploadUrl + "-----");
                    return;
                }
                // The client receives the original request bundle with code 199, so it can show
                // the failed state that markUploadFailed has just stored.
                markUploadFailed(messageId);
                ((KernelService) this.service).updateClient(199, bundle);
            }
            return;
        }
        AppLog.logError("shmily480", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }

    /**
     * Marks the failure in two places: the attachment record gets status 3 and the message history
     * gets MessageState.fail.
     */
    private void markUploadFailed(int messageId) {
        AttachmentStore2.getInstance(this.service).updateStatus(messageId, 3);
        this.statusStore.updateStatus(messageId, MessageState.fail.getValue());
    }
}
