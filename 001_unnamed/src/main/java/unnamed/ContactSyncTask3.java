/*
 * Task that syncs one friend, identified by an "ecp_im" account string, into local contacts. run
 * splits the id at the first underscore and looks up a pending display name for the pair. When one
 * exists, it passes the holder's current user to EcpContactSyncer.syncRoster, together with the
 * account's contact ids, public ids and groups. A successful sync deletes the pending record, and
 * any contacts left in toUpdate are updated afterwards. The caller's bundle gets ok=true and is
 * committed whether or not a sync happened.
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
 * 功能：同步单个好友到本地联系人（账号格式为 "ecp账号_im账号"）
 */
public final class ContactSyncTask3 extends Task {
	
	private KernelService kernelService;
	
	private RecommendHolder rosterInfo;
	
	private GroupDao2 groupStore;
	
	private NoRosterInfoDao accountCache;
	
	private List toAdd;
	
	private ArrayList toUpdate;
	
	private Bundle bundle;
	
	private EcpContactSyncer contactCache;
	
	private String account;
	
	public static final int serialNumber = -65577;
	
	public ContactSyncTask3(KernelService kernelService, RosterInfo rosterInfo, Bundle bundle) {
		super(serialNumber);
		this.kernelService = kernelService;
		this.contactCache = new EcpContactSyncer(kernelService);
		this.groupStore = new GroupDao2(kernelService);
		this.accountCache = new NoRosterInfoDao(kernelService);
		this.toAdd = new ArrayList();
		this.toUpdate = new ArrayList();
		// The combined account string comes from rosterInfo.id, while the nested holder supplies
		// the contact data.
		this.account = rosterInfo.id;
		this.bundle = bundle;
		this.rosterInfo = rosterInfo.rosterInfo;
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void dispose() {
		if (toAdd != null) {
			toAdd.clear();
			toAdd = null;
		}
		if (toUpdate != null) {
			toUpdate.clear();
			toUpdate = null;
		}
		
		// Also clears the holder's current user, which run reads, so dispose must follow run.
		rosterInfo.clearCurrentUser();
		super.dispose();
	}

	@Override
	public final void run() {
		String fullAccount = Util.NullToString(account);
		// indexOf > 0 needs an underscore that is not the first character: "123_abc" splits into
		// "123" and "abc", while "_abc" or "abc" skip straight to the commit.
		if (fullAccount.indexOf("_") > 0) {
			int splitIndex = fullAccount.indexOf("_");
			String ecpAccount = fullAccount.substring(0, splitIndex);
			String imAccount = fullAccount.substring(splitIndex + 1);
			
			String displayName = accountCache.queryDisname(imAccount, ecpAccount);
			// Only a non-null stored name leads to a sync.
			if (displayName != null) {
				ContactInfo2 contactInfo = rosterInfo.currentUser;
				// A name already on the contact wins; the stored name fills only a blank one.
				if (Util.isEmpty(contactInfo.displayName) && Util.isNotEmpty(displayName)) {
					contactInfo.displayName = displayName;
				}
				toAdd.add(contactInfo);
				HashMap idMap = contactCache.getAccountContactIds(imAccount);
				HashMap publicMap = contactCache.getPublicIds(imAccount);
				Map localGroups = groupStore.queryGroupsByUser(imAccount);
				// toUpdate starts empty, so anything in it after this call was added by
				// syncRoster.
				if (contactCache.syncRoster(imAccount, toAdd,
						toUpdate, null, idMap, publicMap, localGroups)) {
					// The pending record is removed only when syncRoster reports success.
					accountCache.deleteNoRoster(imAccount, ecpAccount);
				}
				if (toUpdate.size() > 0) {
					contactCache.updateContacts(imAccount, toUpdate, contactInfo.viaService, null, true);
				}
				// The lookup maps are emptied once the sync no longer needs them.
				idMap.clear();
				publicMap.clear();
				localGroups.clear();
			}
		}
		
		bundle.putBoolean("ok", true);
		ContactSyncResult result = new ContactSyncResult(this, bundle);
		super.commitResult(result, CommitAction.WAKE_UP);
	}
	
	public final int getSerialNum() {
		return serialNumber;
	}
}
