/*
 * Stores one contact's parsed vCard details for an account and reports whether it worked. run
 * wraps the contact in a one-element list and hands it to EcpContactSyncer. On success it removes
 * the matching entry from NoRosterInfoDao. The outcome goes into the Bundle as ok and is committed
 * as a GroupMemberSyncResult; dispose clears the list and resets the parsed handler.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class GroupMemberSyncTask extends Task {

	private EcpContactSyncer rosterStore;
	private KernelService kernelService;
	private NoRosterInfoDao groupStore;
	private ContactVCardHandler contactInfo;
	private Bundle args;
	private ArrayList contactList;
	public static final int TASK_SERIAL = -65614;

	public GroupMemberSyncTask(KernelService kernelService, PaInfoCommand contactInfo, Bundle args) {
		super(-65614);
		this.kernelService = kernelService;
		this.contactInfo = contactInfo.info;
		this.args = args;
		groupStore = new NoRosterInfoDao(kernelService);
		contactList = new ArrayList();
		rosterStore = new EcpContactSyncer(kernelService);
	}
	
	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}
	
	@Override
	public void dispose() {
		if (contactList != null) {
			contactList.clear();
			contactList = null;
		}
		contactInfo.reset();
		super.dispose();
	}

	@Override
	public void run() {
		// 将联系人信息插入数据库
		if (args == null) return;
		
		if(Util.isNotEmpty(contactInfo.contact.account)){
			// 执行插入操作
			String account = args.getString("account");
			boolean isPublicChat = false;
			// An account ending in the fixed domain suffix is flagged as a public chat for the
			// update.
			if (contactInfo.contact.account.endsWith("@public.ecplive.com"))
				isPublicChat = true;
			
			contactList.add(contactInfo.contact);
			boolean success = rosterStore.updateContacts(account, contactList, isPublicChat, null, false);
			if (success) {
				groupStore.deleteNoRoster(account, contactInfo.contact.account);
			}
			args.putBoolean("ok", success);
		}else{
			// A contact with no account reports ok as false without touching storage.
			args.putBoolean("ok", false);
		}
				
		commitResult(new GroupMemberSyncResult(this, args), CommitAction.WAKE_UP);
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}

}
