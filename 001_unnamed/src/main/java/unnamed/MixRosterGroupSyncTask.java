/*
 * Applies a mixed roster-group response for one account. When the response is ok and holds groups,
 * run syncs the groups through GroupDao2 and their member lists through EcpContactSyncer. It then
 * stores the server etag and the local time as two etag values, updates the address entries by
 * group through GroupContactStore, and sets ok in the Bundle. A MixRosterGroupSyncResult is
 * committed in every case, and dispose clears the parsed group data.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.util.Util;

/**
 * 联系人拉取的响应任务
 */
public final class MixRosterGroupSyncTask extends Task {

	private boolean groupSyncEnabled;
	private GroupDao2 rosterStore;
	private CommonInfoDao etagStore;
	private GroupContactStore groupStore;
	private EcpContactSyncer rosterGroupStore;
	private KernelService kernelService;
	private Bundle args;
	private GroupListHandler2 groupInfo;
	public static final int TASK_SERIAL = -65617;

	public MixRosterGroupSyncTask(KernelService kernelService, MixGroupRequest info, Bundle args) {
		super(-65593);

		this.args = args;
		this.kernelService = kernelService;
		groupSyncEnabled = info.ok;
		this.groupInfo = info.mixGroups;
		this.rosterStore = new GroupDao2(kernelService);
		rosterGroupStore = new EcpContactSyncer(kernelService);
		etagStore = new CommonInfoDao(kernelService);
		groupStore = new GroupContactStore(kernelService);
	}
	
	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void dispose() {
		groupInfo.clear();
		super.dispose();
	}

	@Override
	public void run() {
		String account = args.getString("account");
		/**获取联系人数据*/
		if (groupSyncEnabled) {
			// An empty account or group list writes nothing and leaves ok unset in the Bundle.
			if (Util.isNotEmpty(account) && groupInfo.groups.size() > 0) {
				rosterStore.syncGroups(account, groupInfo.groups, false);
				rosterGroupStore.syncGroupMembers(account, groupInfo.groups,groupInfo.friendsByGroup);
				
				//记录联系人分组的Etag值到数据库
				etagStore.setValue(SyncKey.mixrostergroup_etag, account, Util.EmptyToNUll(groupInfo.etag));
				// The local etag is the current time in epoch milliseconds, written as a decimal
				// string.
				etagStore.setValue(SyncKey.mixrostergroup_local_etag, account, String.valueOf(new Date().getTime()));
				
				//添加一级分组信息中的联系人信息
				boolean success = groupStore.updateGroupMembers(account, groupInfo.addressByGroup);
				AppLog.logTagTwo("添加云端联系人的一级分组信息 数据操作成功否？="+success);
				
				// ok is true even when updateGroupMembers reports failure; that outcome is only
				// logged.
				args.putBoolean("ok", true);
			}
		}
		
		commitResult(new MixRosterGroupSyncResult(this, args), CommitAction.WAKE_UP);

	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}
}
