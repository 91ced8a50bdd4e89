/*
 * Records the outcome of a sent or delivered SMS report. The action string picks the kind, the
 * result code picks success or failure, and the matching MessageState value is written to the log
 * table or to the message history. A Bundle with message_id, ok and status is committed in an
 * SmsStatusResult.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import logic.util.Util;

public final class SmsStatusTask extends Task{
	private LogDao mmsDao;
	private MessageHistoryDao2 smsDao;
	private String action;
	private int messageId;
	private int resultCode;

	public static final int TASK_SERIAL = -65550;
	public SmsStatusTask(Context context, String action, int messageId, int resultCode){
		super(0);
		mmsDao = new LogDao(context);
		smsDao = new MessageHistoryDao2(context);
		this.action = action;
		this.messageId = messageId;
		this.resultCode = resultCode;
	}
	
	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		System.out.println("-------------O(∩_∩)O哈哈~-----"+messageId+"--("+resultCode+")-----------");
		String status = "";
		Bundle b = new Bundle();
		b.putInt("message_id", this.messageId);
		if( Util.NullToString(this.action).equals("TaskService.SmsTask.SENT.IntentAction") ) {
			// -1 is the only code treated as success; any other code marks the message failed.
			if( resultCode==-1 ) {
				b.putBoolean("ok", true);
				status = MessageState.sent.getValue();
			} else {
				b.putBoolean("ok", false);
				status = MessageState.fail.getValue();
			}
			// non-positive ids belong to the log table
			if( this.messageId<=0 ) {
				// The id is negated back, so an id of -12 updates log row 12.
				this.mmsDao.updateStatusById(-this.messageId, status);
			} else {
				smsDao.updateStatus(this.messageId, status);
			}
		} else if( Util.NullToString(this.action).equals("TaskService.SmsTask.DELIVERY.IntentAction") ) {
			if( resultCode==-1 ) {
				b.putBoolean("ok", true);
				status = MessageState.readed.getValue();
			} else {
				b.putBoolean("ok", false);
				status = MessageState.fail.getValue();
			}
			// Delivery reports always go to the message history, whatever the sign of the id.
			smsDao.updateStatus(this.messageId, status);
		}
		// For any other action, status stays empty and ok is never set.
		b.putString("status", status);
		
		this.commitResult(new SmsStatusResult(this, b), CommitAction.WAKE_UP);
	}
	
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}

}
