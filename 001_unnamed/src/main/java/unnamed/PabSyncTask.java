/*
 * Writes one page of address-book groups and contacts for the account named in the request bundle,
 * then commits PabSyncResult. Groups are synced when the session's pending flag is set or the page
 * has groups. Contacts are inserted only if that group sync returned true. An empty page ends the
 * sync: finish is set, the etag is stored, and the group and contact sync versions are updated.
 * dispose clears the parsed page.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 同步通讯录，提交数据后唤醒业务层原语，该任务不停止服务
 * 
 */
public final class PabSyncTask extends Task {
	private Bundle bundle;
	private ContactListParser2 pabInfo;
	private CommonInfoDao contactStore;
	private ContactStore pabGroupSender;
	private AddressBookDao pabContactSender;
	private String account;

	public static final int SERIAL_NUM = -65539;

	public PabSyncTask(KernelService kernelService, Bundle bundle,
			PabGetCommand command) {
		super(SERIAL_NUM);
		this.bundle = bundle;
		this.pabInfo = command.pabData;
		contactStore = new CommonInfoDao(kernelService);
		pabGroupSender = new ContactStore(kernelService);
		pabContactSender = new AddressBookDao(kernelService);
		// This field holds command.version. It is later stored as the etag value. The account
		// local in run shadows it.
		this.account = command.version;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		String account = bundle.getString("account");
		// The sync version is always "0" in this task.
		String sync_version = "0";
		boolean ok = true;
		AppLog.logDebug(
                "dddd",
                "user_id="+account+" mPabGroupInfoList = "+pabInfo.groups.size()+" mPabContactInfoList = "+pabInfo.contacts.size());
		// An empty account returns without committing any result.
		if (Util.isEmpty(account)) {
			return;
		}
		if (AppSession.pabGroupSyncPending || pabInfo.groups.size() > 0) {
			// The flag is cleared before syncGroups runs, whatever that call returns.
			AppSession.pabGroupSyncPending = false;
			ok = pabGroupSender.syncGroups(account, ContactGroup3.ADDRESS,
					sync_version, null, pabInfo.groups);
		}

		if (ok && pabInfo.contacts.size() > 0)
			pabContactSender.insertAddresses(account, sync_version,
					pabInfo.contacts);

		if (pabInfo.groups.isEmpty() && pabInfo.contacts.isEmpty()) {
			bundle.putBoolean("finish", true);
			String lastversion = Util.getFormatTime("yyyy/MM/dd HH:mm:ss");
			// The etag is command.version when it is non-empty. Otherwise it is the current time
			// in "yyyy/MM/dd HH:mm:ss" form.
			String currversion = Util.isNotEmpty(this.account) ? this.account
					: lastversion;
			contactStore.setValue(SyncKey.pabsync_etag, account, currversion);
			pabGroupSender.updateSyncVersion(account, ContactGroup3.ADDRESS,
					sync_version, 0);
			pabContactSender.updateSyncVersion(account, ContactGroup3.ADDRESS,
					sync_version, 0);
		}

		// The request bundle is passed back with finish added on the last page.
		commitResult(new PabSyncResult(this, bundle), CommitAction.WAKE_UP);
	}

	@Override
	public void dispose() {
		pabInfo.clear();
		super.dispose();
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}
}
