/*
 * Saves the current user held by a roster's RecommendHolder as contact info under the account
 * named in the Bundle. It records the outcome under "ok" and commits the Bundle wrapped in an
 * AccountCheckResult. dispose clears the holder's current user, so run must happen before the task
 * is disposed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class AccountCheckTask extends Task{
	private RecommendHolder session;
	private Bundle args;
	private String email;
	private EcpContactSyncer binder;
	private KernelService service;
	private AccountCheckTask(KernelService service, RosterInfo contact, Bundle args){
		super(TASK_SERIAL);
		this.service = service;
		this.email = contact.id;
		this.args = args;
		this.session = contact.rosterInfo;
		
		binder = new EcpContactSyncer(service);
	}
	
	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	
	
	@Override
	public void dispose() {
		session.clearCurrentUser();
		super.dispose();
	}
	
	@Override
	public void run() {
		// Only ids with an '@' after at least one character reach the save. Otherwise "ok" stays
		// unset and the Bundle is committed as it came.
		if (Util.NullToString(email).indexOf("@") > 0) {
			int pos = email.indexOf("@");
			String destNo = email.substring(0, pos);
			String account = args.getString("account");
			args.putBoolean("ok", binder.saveContactInfo(account,
					session.currentUser));
		}
		this.commitResult(new AccountCheckResult(this, this.args), CommitAction.WAKE_UP);
	}

	public static final int TASK_SERIAL = -65588;
	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
