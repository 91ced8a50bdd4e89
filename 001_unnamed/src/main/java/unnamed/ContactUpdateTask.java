package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * Renames one contact using values from the params Bundle.
 */
public final class ContactUpdateTask extends Task {
	public static final int SERIAL_NUM = -65609;
	
	final KernelService kernelService;
	final Bundle params;
	
	final EcpContactSyncer contactUpdater;

	public ContactUpdateTask(KernelService kernelService, Bundle params) {
        super(SERIAL_NUM);
		this.kernelService = kernelService;
		this.params = params;
		
		this.contactUpdater = new EcpContactSyncer(kernelService);
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public void run() {
		int contactId = params.getInt("contact_id");

		String mId = params.getString("mId");
		String accountName = params.getString("displayname");

		String account = params.getString("account");
		
		// Needs a positive contact_id and a non-empty account and mId; otherwise nothing is
		// updated.
		if (contactId > 0 && Util.isNotEmpty(account) && Util.isNotEmpty(mId)) {
			contactUpdater.updateContactName(contactId, account, mId, Util.EmptyToNUll(accountName));
		}
		
		// Committed either way, carrying the same params Bundle.
		commitResult(new ProfileSyncResult(this, params), CommitAction.WAKE_UP);
	}
}
