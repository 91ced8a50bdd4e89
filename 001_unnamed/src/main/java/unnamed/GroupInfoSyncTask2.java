/*
 * Stores one received group and its member list for the account found in the session map under
 * "GROUP:" plus the group id, then commits a GroupInfoSyncResult. The group row is synced first,
 * and members are synced only if that succeeds. An empty member list instead removes the session
 * entry and deletes members with flag 0.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

public final class GroupInfoSyncTask2 extends Task {

	public final static int TASK_SERIAL = -65560;

	private GroupHandler groupData;
	private GroupDao memberDao;
	private ClusterContactDao groupDao;

	public GroupInfoSyncTask2(KernelService kernelService, GroupInfoRequest request) {
		super(TASK_SERIAL);
		groupDao = new ClusterContactDao(kernelService);
		memberDao = new GroupDao(kernelService);
		
		groupData = request.groupInfo;
	}
	
	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}
	
	@Override
	public final void dispose() {
		this.groupData.users.clear();
		super.dispose();
	}

	@Override
	public final void run() {
		// With no group data at all, no result is committed.
		if (groupData != null) {
			String clusterId = "";
			int clusterSize = 0;
			if (groupData.group != null) {
				clusterId = groupData.group.groupId;
				clusterSize = groupData.users.size();
			}
			// The session entry, a Bundle holding "account", has to be put there before the
			// request goes out; without it nothing is stored and complete stays false.
			Object bundle = AppSession.sessionMap.get("GROUP:" + clusterId);
			AppLog.logDebug("TTTT", "群信息:" + clusterId + " ----  --- " + bundle + " " + clusterSize);
			boolean complete = false;
			if (bundle != null) {
				String user = ((Bundle) bundle).getString("account");
				//数据清理
				if (groupData.users.size() == 0) {
					AppLog.logDebug("TTTT", "群信息(清理):" + clusterId + " ----  --- ");
					AppSession.sessionMap.remove("GROUP:" + clusterId);
					groupDao.deleteUnsynced(user, clusterId, 0);
					
				} else {
					complete = memberDao.syncGroup(user, clusterId, groupData.group);
					AppLog.logDebug("TTTT", "@@@1@@+" + user + " " + complete);
					if (complete) {
						complete = groupDao.syncCluster(user, clusterId, groupData.users);
						AppLog.logDebug("TTTT", "@@@2@@+" + user + " " + complete + " mHandler" + groupData.users.size());
					}
				}
			}
			AppLog.logDebug("TTTT", "commitResult");
			commitResult(new GroupInfoSyncResult(this, complete, clusterId, groupData.group != null ? groupData.group.groupName : ""), CommitAction.WAKE_UP);
		}
	}

	public final int getSerialNum() {
		return TASK_SERIAL;
	}
}
