/*
 * Lets the signed-in user change their own display name in a group. onResult caches the request
 * Bundle under key 134 and sends a NameInGroupCommand with gid, gowner and nameInGroup. ioHandle,
 * registered in init for that command's serial, reads the cached Bundle when the reply arrives. On
 * success it stores the name on the user's own member row and in the roster history. If the user
 * owns the group, it also stores the name as the group's dispname. The Bundle then gets "ok" and
 * "code" and goes to the client under 337.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.extenal.android.bean.Message_History;

public final class GroupNameInGroupHandler extends ServiceTaskListener {
	private ClusterContactDao groupMemberDao;
	private MessageHistoryDao2 rosterDao;
	private MessageHistoryDao3 groupMessageDao;
	private GroupDao groupInfoDao;

	public GroupNameInGroupHandler(KernelService service) {
		super(service);
		this.groupMemberDao = new ClusterContactDao(service);
		this.rosterDao = new MessageHistoryDao2(service);
		this.groupMessageDao = new MessageHistoryDao3(service);
		this.groupInfoDao = new GroupDao(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case NameInGroupCommand.SERIAL_NUM:
				NameInGroupCommand renameResult = (NameInGroupCommand) result;
				// The reply handler depends on onResult having cached this Bundle under 134. A
				// second request sent before the reply replaces the Bundle, so the reply is paired
				// with the latest one.
				Bundle pb = (Bundle) AppSession.sparseCache.get(134);

				String account;
				String groupId;
				String rosterId;
				String nameInGroup;
				String gowner;
				if (renameResult.success) {
					account = pb.getString("account");
					groupId = pb.getString("gid");
					// The member being renamed is the signed-in account itself, so rosterId starts
					// as the account.
					rosterId = account;
					nameInGroup = pb.getString("nameInGroup");
					gowner = pb.getString("gowner");
					// 如果是我，则保存入我的备注名
					boolean ok = this.groupMemberDao.updateContactName(account, groupId, rosterId, nameInGroup);
					if (ok) {
						// formatPhone followed by reversePhone converts the account into the id
						// form passed to updateDestName. The same pair is applied to msg.destId
						// below.
						rosterId = PhoneUtil.formatPhone(rosterId);
						rosterId = PhoneUtil.reversePhone(rosterId);
						this.rosterDao.updateDestName(account, groupId, rosterId, nameInGroup);

						Message_History msg = this.groupMessageDao.queryLatest(account, groupId, null);
						if (msg != null) {
							String nd = PhoneUtil.formatPhone(msg.destId);
							nd = PhoneUtil.reversePhone(nd);
							if (nd.equals(rosterId)) {
							}
						}

						// Only when the user owns the group does its dispname also take the new
						// name. gowner must be non-null to reach this check.
						if (gowner.equals(account)) {
							GroupInfo groupInfo = new GroupInfo();
							groupInfo.dispname = nameInGroup;
							this.groupInfoDao.updateGroup(account, groupId, groupInfo);
						}
					}
					// The logged flag covers only the member-row update, not the history or group
					// updates.
					AppLog.logTagTwo("修改自己的备注名本地数据库操作成功否=" + ok);
				}

				// These keys are set on failure too, so each reply reaches the client under 337.
				pb.putBoolean("ok", renameResult.success);
				pb.putString("code", renameResult.code);
				((KernelService) service).updateClient(337, pb);
				return true;
		}
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(NameInGroupCommand.SERIAL_NUM, this);
	}

	@Override
	public final void onResult(Object data) {
		if (AppSession.loggedIn) {
			if (data instanceof Bundle) {
				Bundle pb = (Bundle) data;
				String gid = pb.getString("gid");
				String gowner = pb.getString("gowner");
				String nameInGroup = pb.getString("nameInGroup");
				// Caching before sending lets ioHandle later read account, gid, gowner and
				// nameInGroup from the same Bundle.
				AppSession.sparseCache.put(134, pb);
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
						((KernelService) service).ioFilter, new NameInGroupCommand(gid, gowner, nameInGroup), true,
						20, ((KernelService) service).ioCallback);
				return;
			}
		} else {
			// When not logged in, the client is notified under 337, the same code used for
			// replies.
			notifyApNotConnected(337, null);
			return;
		}
	}
}
