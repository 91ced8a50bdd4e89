/*
 * Applies one message status report to local history and echoes the bundle back as
 * ReceiptStatusResult. Status is compared case-insensitively, with null treated by NullToString.
 * Only "sms" touches the database: it marks the wappush send state for recv_msgid and account and
 * sets localDBOk. "received", "push" and any other status leave localDBOk unset.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

//接收的状态
public final class ReceiptStatusTask extends Task {
    public static final int SERIAL_NUM = -65563;

    private Bundle bundle;
    private MessageHistoryDao2 messageDao;
    
    public ReceiptStatusTask(KernelService kernelService, Bundle bundle) {
        // The constructor passes 0 to Task, while getSerialNum reports -65563.
        super(0);
        this.bundle = bundle;
        messageDao = new MessageHistoryDao2(kernelService);
    }

    /**
     * 设置阻塞任务
     */
    @Override
    public void initTask() {
        isBloker = true;
        super.initTask();
    }
    
    /**
     * 执行任务
     */
    @Override
    public void run() {
        String msg_id = bundle.getString("recv_msgid");
        String account=bundle.getString("account");
        String status = bundle.getString("status");
        
        if(Util.NullToString(status).equalsIgnoreCase("received")){
        	// 已接收状态不更新本地库
        }else if(Util.NullToString(status).equalsIgnoreCase("push")){
        	// 已推送状态不更新本地库
        }else if(Util.NullToString(status).equalsIgnoreCase("sms")){
        	messageDao.updateWappushStatus(msg_id,account,WappushDirection.wappush_send.getValue());
        	AppLog.logDebug("dddd","--"+msg_id+"-"+account+"-");
            bundle.putBoolean("localDBOk", true);
        }

        // A result is committed for every status, including unrecognised ones.
        commitResult(new ReceiptStatusResult(this, bundle), CommitAction.WAKE_UP);
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
