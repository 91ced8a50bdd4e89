/*
 * Sends a chat or file message for a logged-in user and records its delivery result. onResult
 * reads the message fields from a Bundle, caches that Bundle in AppSession.contactMap under the
 * message id and sends a WebSmsPushRequest. On the serial 66 reply, ioHandle takes the cached
 * Bundle back out, writes sent or fail status to the history store for a numeric request id, and
 * pushes ok and code to the client as update 51. fetchHistoryBundle and buildMessageBundle rebuild
 * that Bundle from a stored message, using the key names onResult reads.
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
 * 发送消息并更新本地消息状态
 */
public final class MessageSendTask2 extends ServiceTaskListener {
	/**
	 * Receives the delivery status, keyed by message id.
	 */
	final MessageHistoryDao2 historyStore;
	
	/**
	 * Looks up stored messages for fetchHistoryBundle.
	 */
	final MessageHistoryDao3 messageStore;

    public MessageSendTask2(KernelService service) {
        super(service);
        this.historyStore = new MessageHistoryDao2(service);
        messageStore = new MessageHistoryDao3(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService target) {
        boolean handled = true;
        switch (result.getSerialNum()) {
            case 66:
                Bundle send = null;
                WebSmsPushRequest request = (WebSmsPushRequest) result;
                // This fresh Bundle is used when the request id is empty or not numeric, so the
                // client still learns the outcome.
                send = new Bundle();
                if (Util.isNotEmpty(request.requestId)) {
                    if (Util.isNumeric(request.requestId)) {
                        // Removing the entry frees the id for a later send, since onResult skips
                        // ids still in contactMap; a missing entry falls back to an empty Bundle.
                        send = (Bundle) AppSession.contactMap.remove(request.requestId);
                        if (send == null) {
                            send = new Bundle();
                        }
                        if (request.success) {
                            // The status row is the one whose id equals the request id; for
                            // example, request id 12 with success marks message 12 as sent.
                            historyStore.updateStatus(Integer.parseInt(
                                    request.requestId), MessageState.sent.getValue());
                        } else {
                            historyStore.updateStatus(Integer.parseInt(
                                    request.requestId), MessageState.fail.getValue());
                        }
                    }
                }
                // The result goes into whichever Bundle was chosen, so a cached caller Bundle
                // returns to the client with its own fields plus ok and code.
                send.putBoolean("ok", request.success);
                send.putString("code", request.code);
                ((KernelService)service).updateClient(
                        51, send);

                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService target) {
        return false;
    }

    @Override
    public final void init() {
        ((KernelService)service).dispatcher.register(66, this);

    }

    @Override
    public final void onResult(Object arg) {

        if (AppSession.loggedIn) {
            if (arg instanceof Bundle) {
                Bundle bundle = (Bundle) arg;
                int id = bundle.getInt("message_id");
                String ecpNumber = bundle.getString("ecpnumber");
                String nickName = bundle.getString("nickName");
                String account = bundle.getString("account");
                String date = bundle.getString("send_time");
                ArrayList<String> ecpNumberArray = bundle
                        .getStringArrayList("ecpNumber_array");
                ArrayList<String> nicknameArray = bundle
                        .getStringArrayList("nickname_array");
                ArrayList<String> accountArray = bundle
                        .getStringArrayList("account_array");
                String fileUrl = bundle.getString("file_url");
                String fileId = bundle.getString("file_id");
                String fileDesc = bundle.getString("file_desc");
                String fileType = bundle.getString("file_type");
                long fileSize = bundle.getLong("file_size");
                boolean sendEcp = bundle.getBoolean("send_ecp");
                boolean opr = bundle.getBoolean("opr");

                // A present entry means a send for this id is still waiting for its reply, so the
                // message is not sent twice. Id -1 bypasses that check and always sends. The id is
                // 0 when message_id is absent.
                Object object = AppSession.contactMap.get(String.valueOf(id));

                if (object == null || id == -1) {
                    // 缓存会话信息
                    AppSession.contactMap.put(String.valueOf(id), bundle);
                    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession,
                            ((KernelService)service).ioFilter, new WebSmsPushRequest(id, ecpNumber, nickName,
                                    account, date, ecpNumberArray, nicknameArray,
                                    accountArray, fileUrl, fileId, fileDesc,
                                    fileType, fileSize, sendEcp, "", opr));
                }
            }
        } else {
            // When logged out, the not-connected notice uses 51, the same code as send results.
            notifyApNotConnected(51, null);
        }
    }
    
    /**
     * Returns null when the session has no user Bundle; the message lookup by message_id happens
     * before that check.
     */
    public final Bundle fetchHistoryBundle(Bundle b){
    	int mid = b.getInt("message_id");
    	Message_History message = messageStore.findById(mid);
    	if (AppSession.getUserBundle() != null){
    		return buildMessageBundle(mid, AppSession.getUserBundle(), message);
    	}
    	return null;
    }
    
    /**
     * Builds a one-recipient send Bundle from a stored message and the sender's user Bundle.
     */
    public static Bundle buildMessageBundle(int mid,Bundle userBundle,
    		Message_History message){
    	final ArrayList<String> account = new ArrayList<String>();
        account.add(message.destId);

        final ArrayList<String> ecpNumberArray = new ArrayList<String>();

        // When destNo is empty, the recipient id is used as the number.
        String ecnum = message.destNo;
        if (Util.isEmpty(ecnum)){
        	ecnum = message.destId;
        }
        ecpNumberArray.add(ecnum);

        final ArrayList<String> nickname = new ArrayList<String>();
        nickname.add(message.destName);

        final Bundle bundle = new Bundle();
        bundle.putInt("message_id", mid);
        final String account2 = userBundle.getString("account");
        bundle.putString("account", account2);// 自己的账号
        bundle.putString("nickName", userBundle.getString("nickName"));// 昵称
        final String ecpnumber = userBundle.getString("ecpnumber");
        bundle.putString("ecpnumber", ecpnumber);

        // The send time is left blank, not copied from the stored message.
        bundle.putString("send_time", "");

        bundle.putStringArrayList("account_array", account);// 账号列表
        bundle.putStringArrayList("ecpNumber_array",
                ecpNumberArray);// ecnum 列表
        bundle.putStringArrayList("nickname_array",
                nickname);// 昵称
        final FileTransferRecord msg = message.richMedia;
        // Rich media fills the file fields. Plain text puts the message text in file_url, with
        // type message/sms and size 0. send_ecp is false in both cases.
        if (msg != null) {// 分享的文件相关信息
            bundle.putString("file_url", msg.fileUrl);
            bundle.putString("file_id", msg.msgRecvId);
            bundle.putString("file_desc", msg.fileDesc);
            bundle.putString("file_type", msg.mimeType);
            bundle.putLong("file_size", msg.fileSize);
            bundle.putBoolean("send_ecp", false);
        } else {
            bundle.putString("file_url", message.content);
            bundle.putString("file_id", "");
            bundle.putString("file_desc", "");
            bundle.putString("file_type", "message/sms");
            bundle.putLong("file_size", 0);
            bundle.putBoolean("send_ecp", false);
        }
    	return bundle;
    }

}
