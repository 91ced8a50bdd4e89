package unnamed;

import android.content.Context;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.base.TContactPack;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonePack;

import logic.util.Util;

public final class ContactSyncTask4 extends Task {
	public static final int SERIAL_NUM = -65548;
	private KernelService kernelService;

	private PhonePack phonePack;
	private ContactSync contactLoader;
	private String account;
	final CommonInfoDao dbHelper;

	/**
	 * context must be a KernelService, or the cast throws.
	 */
	public ContactSyncTask4(int syncType, Context context, PhonePack phonePack, String account) {
		super(19);
		this.account = account;
		this.phonePack = phonePack;
		this.contactLoader = new ContactSync(context);
		kernelService = (KernelService) context;
		this.dbHelper = new CommonInfoDao(context);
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
	public void run() throws Exception {
		// Falls back to the session's account when none was given.
		if (Util.isEmpty(account) && AppSession.getUserBundle() != null) {
			account = AppSession.getUserBundle().getString("account");
		}
		ContactSyncResult2 result = new ContactSyncResult2(this);

		if (Util.isNotEmpty(account)) {
			TContactPack cPack = contactLoader.buildContactPack(phonePack);
			contactLoader.syncContacts(cPack, kernelService, account);

			// Reset to "0" only after a sync has run. Without an account nothing is synced, but
			// the result is still committed.
			dbHelper.setValue(SyncKey.LOCALCONTACTCHANGE, account, "0");

		}
		commitResult(result, CommitAction.WAKE_UP);
	}

	@Override
	public void dispose() {

		// The task disposes phonePack, so the caller must not use it after this.
		phonePack.dispose();

		super.dispose();
	}

}
