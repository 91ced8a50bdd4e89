/*
 * Pushes the roster holder's current user to the contact syncer for the server named after the '@'
 * in the contact id, then notifies the service's contact notifier. The caller's Bundle is
 * committed with "ok" set to true in an AccountShareResult. The recipients list holds just that
 * user for the call; dispose empties it and clears the holder's current user.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class AccountShareTask extends Task{
	private KernelService service;
	private EcpContactSyncer contactGateway;
	private String email;
	private Bundle args;
	private RecommendHolder session;
	private ArrayList recipients;
	
	public static final int TASK_SERIAL = -65587;
	public AccountShareTask(KernelService service, RosterInfo contact, Bundle args){
		super(TASK_SERIAL);
		this.service = service;
		this.contactGateway = new  EcpContactSyncer(service);
		this.recipients = new ArrayList();
		this.email = contact.id;
		this.args = args;
		this.session = contact.rosterInfo;
	}
	
	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	
	@Override
	public void dispose() {
		if(recipients != null){
			recipients.clear();
			recipients = null;
		}
		session.clearCurrentUser();
		super.dispose();
	}
	
	@Override
	public void run() {
		if (Util.NullToString(email).indexOf("@") > 0) {
			int pos = email.indexOf("@");
			String destNo = email.substring(0, pos);
			String server = email.substring(pos + 1);
			
			boolean isPublicIMAccount = false;
			// Accounts ending in the fixed public-IM host suffix are flagged, so the syncer is
			// told the user is a public IM account.
			if(session.currentUser.account.endsWith("@public.im-host.example")){
				isPublicIMAccount = true;
			}
			
			recipients.add(session.currentUser);
			contactGateway.updateContacts(server, recipients, isPublicIMAccount, null, false);
			service.contactNotifier.onResult(null);
		}
		// Set on every path, including ids without a usable '@'.
		this.args.putBoolean("ok", true);
		this.commitResult(new AccountShareResult(this, this.args), CommitAction.WAKE_UP);
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
