/*
 * Applies one page of address-book sync data to local storage. The constructor takes the parsed
 * page and an optional server version from the request. run saves and deletes groups through
 * ContactStore and inserts and deletes contacts through AddressBookDao. On an empty page it marks
 * the Bundle finished and stores the sync etag in CommonInfoDao. The Bundle is committed as a
 * GeneralTaskResult with WAKE_UP, and dispose clears the parsed page.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class ContactSyncTask2 extends Task {

	private Bundle args;
	private String formatTimeOverride;
	private RelationSyncParser pabInfo;
	private CommonInfoDao contactStore;
	private ContactStore groupStore;
	private AddressBookDao memberStore;

	public static final int TASK_SERIAL = -65540;
	public ContactSyncTask2(KernelService kernelService, Bundle args, ContactSyncRequest info) {
		super(-65540);
		this.args = args;
		this.pabInfo = info.pabData;
		contactStore = new CommonInfoDao(kernelService);
		groupStore = new ContactStore(kernelService);
		memberStore = new AddressBookDao(kernelService);
		formatTimeOverride = info.serverVersion;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		String user_id = args.getString("account");
		// Every save and insert below passes version "0".
		String version = "0";
		boolean saveGroupOk = true;
		AppLog.logDebug("dddd","user_id="+user_id+" mPabGroupInfoList = "+pabInfo.groups.size()+" mPabContactInfoList = "+pabInfo.contacts.size()
				+" delgroup = "+pabInfo.deletedGroupIds.size()+" delcontact = "+pabInfo.deletedContactIds.size());
		// An empty account returns here without committing any result.
		if (Util.isEmpty(user_id)) return;

		// 更新群信息到群Provider
		if (pabInfo.groups.size() > 0) {
			saveGroupOk = groupStore.saveGroups(user_id, ContactGroup3.ADDRESS, version, null,pabInfo.groups);
		}
		if (pabInfo.deletedGroupIds.size() > 0) {
			groupStore.deleteGroups(user_id, ContactGroup3.ADDRESS, pabInfo.deletedGroupIds);
		}
		// 插入新增分组联系人到数据库
		if (saveGroupOk && pabInfo.contacts.size() > 0) {
			memberStore.insertAddresses(user_id, version, pabInfo.contacts);//批量插入
		}
		if(pabInfo.deletedContactIds.size() > 0){
			memberStore.deleteAddresses(user_id, ContactGroup3.ADDRESS, pabInfo.deletedContactIds);
		}
		
		// An entirely empty page ends the sync, and only then is the etag written. It is the
		// server version when present, else the local time; HH is 24-hour, so 2:05 pm gives
		// "14:05:00".
		if (pabInfo.groups.isEmpty() && pabInfo.contacts.isEmpty() && pabInfo.deletedGroupIds.isEmpty() && pabInfo.deletedContactIds.isEmpty()) {
			args.putBoolean("finish", true);
			String serverTime = Util.getFormatTime("yyyy/MM/dd HH:mm:ss");// 现在的时间，作为etag值
			if (Util.isNotEmpty(formatTimeOverride)){
				serverTime = formatTimeOverride;
			}
			
			contactStore.setValue(SyncKey.pabsync_etag, user_id, serverTime);
		}
		
		// Every non-empty account reaches this commit, so each page yields one result, and only
		// the empty final page carries finish.
		commitResult(new GeneralTaskResult(this, args), CommitAction.WAKE_UP);
	}

	@Override
	public void dispose() {
		pabInfo.clear();
		super.dispose();
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
