/*
 * ioHandle, registered in init for NameInGroupEvent's serial, handles a server event for the
 * account in AppSession.getUserBundle(). It stores the member's new name on the member row. Only
 * if that store succeeds does it also store the name as destName in the roster history, keyed by
 * the member id after formatPhone and reversePhone. It then sends gid, ok and the member id as
 * received to the client under 338. onResult does nothing.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.extenal.android.bean.Message_History;

/**
 * Applies a group member's changed name to the local data and reports it to the client.
 */
public final class GroupRosterUpdateHandler extends ServiceTaskListener {
	private ClusterContactDao groupMemberDao;
	private MessageHistoryDao2 rosterDao;
	private MessageHistoryDao3 groupMessageDao;

	public GroupRosterUpdateHandler(KernelService service) {
		super(service);
		this.groupMemberDao = new ClusterContactDao(service);
		this.rosterDao = new MessageHistoryDao2(service);
		this.groupMessageDao = new MessageHistoryDao3(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case NameInGroupEvent.SERIAL_NUM:
				// With no user bundle the event is dropped, but true is still returned, so it
				// counts as handled.
				if (AppSession.getUserBundle() != null) {
					NameInGroupEvent event = (NameInGroupEvent) result;
					String userId = AppSession.getUserBundle().getString("account");
					String groupId = event.groupId;
					String rosterId = event.rosterId;
					String nameInGroup = event.displayName;
					boolean ok = this.groupMemberDao.updateContactName(userId, groupId, rosterId, nameInGroup);
					if (ok) {
						// rosterId is reassigned to the normalized form here. That is why the
						// reply below reads event.rosterId, which sends the id exactly as
						// received.
						rosterId = PhoneUtil.formatPhone(rosterId);
						rosterId = PhoneUtil.reversePhone(rosterId);
						this.rosterDao.updateDestName(userId, groupId, rosterId, nameInGroup);
						Message_History msg = this.groupMessageDao.queryLatest(userId, groupId, null);
						if (msg != null) {
							String nd = PhoneUtil.formatPhone(msg.destId);
							nd = PhoneUtil.reversePhone(nd);
							if (nd.equals(rosterId)) {
							}
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("gid", event.groupId);
					bundle.putBoolean("ok", ok);
					bundle.putString("rosterid", event.rosterId);
					((KernelService) service).updateClient(338, bundle);
				}
				return true;
		}
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(NameInGroupEvent.SERIAL_NUM, this);
	}

	@Override
	public final void onResult(Object data) {
	}
}
