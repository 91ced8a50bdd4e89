/*
 * Task that adds one new friend from an AddRosterCmd to local contacts under a chosen group. run
 * builds the group from params' group and gpname, saving it if this account lacks it, or otherwise
 * falls back to the "-1" ungrouped group. It then runs EcpContactSyncer.syncRoster. On success it
 * records the contact id and either inserts the contact through RosterDao or, for a viaService
 * contact, queues a public-account info query. params is then committed and the command disposed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.util.Util;

/**
 * 功能：新增好友并为其指定分组，然后同步到本地联系人
 */
public final class FriendGroupAddTask extends Task {
	
	private KernelService kernelService;
	
	private AddRosterCmd sessionData;
	
	private GroupDao2 groupStore;
	
	private EcpContactSyncer contactCache;
	
	private RosterDao friendSender;
	
	private Bundle params;
	
	private PreferredPublicDao friendGroupStore;
	
	public FriendGroupAddTask(KernelService kernelService, Bundle params, AddRosterCmd sessionData) {
		super(0);
		this.kernelService = kernelService;
		this.sessionData = sessionData;
		this.params = params;
		this.groupStore = new GroupDao2(this.kernelService);
		this.contactCache = new EcpContactSyncer(this.kernelService);
		this.friendSender = new RosterDao(this.kernelService);
		this.friendGroupStore = new PreferredPublicDao(kernelService);
	}
	
	@Override
	public final void run() {
		String account = params.getString("account");
		List newContacts = new ArrayList();
		String group = Util.NullToString(params.getString("group"));
		String name = Util.NullToString(params.getString("gpname"));
		ContactGroup2 localGroup;
		// Both the id and the name must be non-empty; for example, group "5" with an empty gpname
		// falls back to the ungrouped group.
		if (Util.isNotEmpty(group) && Util.isNotEmpty(name)) {
			localGroup = new ContactGroup2(group, name);
			localGroup.groupCode = account;
			localGroup.remark = sessionData.contact.remark;
			Map localGroups = groupStore.queryGroupsByUser(account);
			Object existingGroup = localGroups.get(group);
			// The group is saved only when the account has no group with that id yet.
			if (existingGroup == null) {
				groupStore.saveGroup(localGroup);// 好友分组变更
			}
		} else {
			// The fallback group is assigned to the contact but never saved.
			localGroup = new ContactGroup2("-1", "未分组好友");
		}
		sessionData.contact.group = localGroup;// 为新增好友指定分组
		newContacts.add(sessionData.contact);

		// ecp_account is added before the sync, so the committed bundle carries it even when the
		// sync fails.
		params.putString("ecp_account",sessionData.contact.ecpAccount);
		
		HashMap idMap = contactCache.getAccountContactIds(account);
		HashMap publicMap = contactCache.getPublicIds(account);
		// Groups are read again so that the map includes a group saved just above.
		Map localGroups = groupStore.queryGroupsByUser(account);
		HashMap imToIdMap = new HashMap();
		// imToIdMap starts empty and is read below by the contact's ecp account.
		if (contactCache.syncRoster(account, newContacts, null, imToIdMap, idMap, publicMap, localGroups)) {
			sessionData.contact.account = account;
			if (imToIdMap.size() > 0) {
				sessionData.contact.contactId = (Integer) imToIdMap.get(sessionData.contact.ecpAccount);
			}
			// Contacts not via a service are stored through RosterDao as sent; service contacts
			// instead get an immediate info query.
			if (!sessionData.contact.viaService) {
				friendSender.insertContact(sessionData.contact, Direction.Send);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("account", account);
				bundle.putString("ecp_account", sessionData.contact.ecpAccount);
				kernelService.publicAccountManager.queryInfoDelayed(bundle, 0);
			}
			params.putInt("contact_id", sessionData.contact.contactId);
			imToIdMap.clear();
		}
		idMap.clear();
		publicMap.clear();
		localGroups.clear();
		FriendGroupAddResult result = new FriendGroupAddResult(this, params);
		// The result is committed before sessionData is disposed, and the contact is not read
		// again afterwards.
		super.commitResult(result, CommitAction.WAKE_UP);
		
		sessionData.dispose();
	}
	
	public final int getSerialNum() {
		return serialNumber;
	}
	
	public static final int serialNumber = -65538;
}
