package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

/**
 * Stores the enterprise contacts a ContactsGetRequest fetched by id (insert or update by net
 * contact id) and hands the caller's bundle on with the ids stored.
 */
public final class RosterDownloadTask extends Task {
	public final static int TASK_SERIAL = -65543;

	private ContactSyncDao contactDao;
	private Bundle params;
	private List<ContactDetail> contacts;

	public RosterDownloadTask(KernelService kernelService, Bundle bundle, ContactsGetRequest request) {
		super(TASK_SERIAL);
		params = bundle;
		contacts = request.contacts;
		contactDao = new ContactSyncDao(kernelService);
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		String user = params.getString("account");
		ArrayList<String> ids = new ArrayList<String>();
		if (Util.isNotEmpty(user) && contacts != null && !contacts.isEmpty()) {
			// Each contact stays in the group (organisation) it came with.
			for (ContactDetail detail : contacts) {
				ArrayList<ContactDetail> one = new ArrayList<ContactDetail>(1);
				one.add(detail);
				if (contactDao.syncContacts(user, ContactGroup3.COMPANY, detail.groupId, one)) {
					ids.add(detail.contactId);
				}
			}
		}
		params.putStringArrayList("contactIDs", ids);
		commitResult(new RosterDownloadResult(this, params), CommitAction.WAKE_UP);
	}

	@Override
	public final void dispose() {
		contacts = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return TASK_SERIAL;
	}
}
