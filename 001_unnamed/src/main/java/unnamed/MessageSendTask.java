/*
 * Sends a single SMS and tells the client how it went under code 50. buildMessageBundle prepares
 * the request bundle and appends the account's SMS signature to the content. onResult, or
 * sendMessageDelayed with a delay, passes the bundle to sendMessage. sendMessage parks it in
 * AppSession.contactMap under its message id and sends an Sms request. When the reply arrives,
 * ioHandle takes the parked bundle back by the reply id, marks the history row sent on success,
 * adds ok and code, and updates the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 消息发送
 *
 */
public final class MessageSendTask extends ServiceTaskListener {

    /**
     * History store whose row status is set to sent when the server confirms the message.
     */
    final MessageHistoryDao2 historyRecorder;
    /**
     * Used only to look up the signature appended to outgoing content.
     */
    final UserDao tagProvider;

    public MessageSendTask(KernelService service) {
        super(service);

        tagProvider = new UserDao(service);
        historyRecorder = new MessageHistoryDao2(this.service);
    }

    @Override
    public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {

        boolean ret = true;
        switch (taskResult.getSerialNum()) {

            case Sms.SERIAL_NUM: {
                Sms result = (Sms) taskResult;
                Bundle bundle = new Bundle();
                // An empty or non-numeric reply id still produces a client update, but only with
                // ok and code in a fresh bundle.
                if (Util.isNotEmpty(result.id) && Util.isNumeric(result.id)) {
                    // Removing the entry consumes it, so a repeated reply for the same id gets a
                    // fresh bundle without the request fields.
                    Bundle pending = (Bundle) AppSession.contactMap.remove(result.id);
                    if (pending != null) {
                        bundle = pending;
                        AppLog.logTagOne("ok:" + result.ok + " id:"
                                + bundle.getInt("message_id") + " called:"
                                + (String) bundle.get("reciver"));
                    }
                    if (result.ok) {
                        // The history row id is the same message id the bundle was parked under.
                        int id = Integer.parseInt(result.id);
                        historyRecorder.updateStatus(id, MessageState.sent.getValue());
                    }

                }
                bundle.putBoolean("ok", result.ok);
                bundle.putString("code", result.code);
                ((KernelService) this.service).updateClient(50, bundle);
            }
            break;
            default: {
                ret = false;
            }
            break;
        }

        return ret;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult throwable,
                                         TaskService taskService) {
        return false;
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.addListener(
                Sms.SERIAL_NUM, this);
    }

    private void sendMessage(Bundle bundle, int delay) {

        // The int message id is turned into a string key so it matches the string id the Sms reply
        // carries.
        String id = String.valueOf(bundle.getInt("message_id"));
        String account = bundle.getString("account");
        String sender = bundle.getString("sender");
        String reciver = bundle.getString("reciver");
        String content = bundle.getString("content");

        Sms request = new Sms(account, sender, reciver, content, bundle.getInt("message_id"));

        // Parked before sending so the reply can find it; a second send with the same message_id
        // replaces the earlier bundle.
        AppSession.contactMap.put(id, bundle);
        // The delay is in seconds; zero or negative sends at once, and 5 waits 5000 ms.
        if (delay <= 0) {
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, request);
        } else {
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, request, delay * 1000L);
        }

    }


    @Override
    public final void onResult(Object arg) {

        if (AppSession.loggedIn && (arg instanceof Bundle)) {
            sendMessage((Bundle) arg, 0);

        }
    }


    private void sendMessageDelayed(Object arg, int delay) {

        if (AppSession.loggedIn && (arg instanceof Bundle)) {
            sendMessage((Bundle) arg, delay);
        }
    }

    /**
     * Content "hi" with signature "App" becomes "hi [App]"; an empty or missing signature leaves
     * the content unchanged.
     */
    public final Bundle buildMessageBundle(int id, String account,
                                           String sender, String reciver, String content) {
        Bundle bundle = new Bundle();
        String appName = tagProvider.getSmsSign(account);

        bundle.putInt("message_id", id);
        bundle.putString("account", account);
        bundle.putString("sender", sender);
        bundle.putString("reciver", reciver);
        if (Util.isEmpty(appName)) {
            bundle.putString("content", content);
        } else {
            bundle.putString("content", content + " [" + appName
                    + "]");
        }
        return bundle;
    }

}
