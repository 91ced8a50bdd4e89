/*
 * Handles the group-change event registered in init under ModGroupGmEvent.SERIAL_NUM. An event
 * whose cmd is "name_in_group" carries a member's new in-group name. updateNameInGroup stores that
 * name in the member table and the roster history, then reports it under 338. Any other event with
 * a non-empty gid overwrites the stored group's name, bulletin and subject for the signed-in
 * account. It then reads the group back to get its type and reports everything under 45. Both
 * paths act only when AppSession.getUserBundle() is non-null. onResult does nothing.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class GroupInfoHandler extends ServiceTaskListener {
	final GroupDao groupInfoDao;
	final ClusterContactDao groupMemberDao;
	final MessageHistoryDao2 rosterDao;
	final MessageHistoryDao3 groupMessageDao;

	public GroupInfoHandler(KernelService service) {
		super(service);
		groupInfoDao = new GroupDao(service);
		groupMemberDao = new ClusterContactDao(service);
		rosterDao = new MessageHistoryDao2(service);
		groupMessageDao = new MessageHistoryDao3(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case ModGroupGmEvent.SERIAL_NUM:
				ModGroupGmEvent groupEvent = (ModGroupGmEvent) result;
				AppLog.logTagOne("ioHandle=========" + groupEvent.gid + "=========");
				if (Util.NullToString(groupEvent.cmd).equals("name_in_group")) {
					NameInGroupEvent memberEvent = groupEvent.memberEvent;
					updateNameInGroup(memberEvent);
				}else
					if(Util.isNotEmpty(groupEvent.gid)){
						if (AppSession.getUserBundle() != null) {
							Bundle bundle;
							String userId = AppSession.getUserBundle().getString("account");
							String bulletin = groupEvent.bulletin;
							String subject = groupEvent.subject;
							String name = groupEvent.gname;
							GroupInfo ginfo = new GroupInfo();
							ginfo.groupId = groupEvent.gid;
							ginfo.groupName = groupEvent.gname;
							ginfo.bulletin = groupEvent.bulletin;
							ginfo.subject = groupEvent.subject;
							groupInfoDao.updateGroup(userId, groupEvent.gid, ginfo);
							// The group is read back after the update because the event carries no
							// group type. "type" is added to the reply only when the stored
							// groupType is non-empty.
							GroupInfo gkjInfo = groupInfoDao.getGroup(userId, groupEvent.gid);
							bundle = new Bundle();
							if(gkjInfo!=null && Util.isNotEmpty(gkjInfo.groupType)){
								bundle.putString("type", gkjInfo.groupType);
							}
							bundle.putBoolean("ok", true);
							bundle.putString("account", userId);
							bundle.putString("gid", groupEvent.gid);
							bundle.putString("gname",name);
							bundle.putString("subject", subject);
							bundle.putString("bulletin", bulletin);
							((KernelService) service).updateClient(45, bundle);
						}
					}
				// true is returned for this serial on every path, including the one where there is
				// no user bundle and nothing was done.
				return true;
		}
		return false;
	}

	/**
	 * Saves a member's name in the group locally and reports the result to the client.
	 */
	private void updateNameInGroup(NameInGroupEvent memberEvent) {
		// Without a signed-in user bundle, nothing is stored and no reply is sent.
		if (AppSession.getUserBundle() != null) {
			String userId = AppSession.getUserBundle().getString("account");
			String groupId = memberEvent.groupId;
			String rosterId = memberEvent.rosterId;
			String nameInGroup = memberEvent.displayName;

			// ok gates only the roster-history update below. The client reply is sent either way,
			// carrying ok as the result.
			boolean ok = groupMemberDao.updateContactName(userId, groupId, rosterId, nameInGroup);

			if (ok) {
				// The member id goes through formatPhone and then reversePhone, the same pair
				// applied to msg.destId below, so both ids are in one form before they are
				// compared.
				String destId = PhoneUtil.formatPhone(rosterId);
				destId = PhoneUtil.reversePhone(destId);
				rosterDao.updateDestName(userId, groupId, destId, nameInGroup);

				Message_History msg = groupMessageDao.queryLatest(userId, groupId, null);
				if (msg != null) {
					String nd = PhoneUtil.formatPhone(msg.destId);
					nd = PhoneUtil.reversePhone(nd);
					if ((nd.equals(destId))) {
						;
					}
				}
			}

			// The reply uses 338, the same code as GroupRosterUpdateHandler, but this one also
			// carries nameInGroup.
			Bundle bundle = new Bundle();
			bundle.putString("gid", groupId);
			bundle.putBoolean("ok", ok);
			bundle.putString("rosterid", rosterId);
			bundle.putString("nameInGroup", nameInGroup);
			((KernelService) service).updateClient(338, bundle);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final void onResult(Object data) {

	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(ModGroupGmEvent.SERIAL_NUM, this);
	}
}
