/*
 * Applies a server-confirmed addition of members to a group in local storage. run reads the
 * account, group id and two parallel lists of member ids and display names from the Bundle. For
 * each member it writes one unread group-system message through MessageHistoryDao2 and collects a
 * member row, then syncs the rows with ClusterContactDao. It puts the member count into the same
 * Bundle and commits it as an AddGroupMembersResult with WAKE_UP; initTask sets isBloker before
 * the base initialisation.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.ClusterContactInfo;
import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class AddGroupMembersTask extends Task
{  
	public static final int TASK_SERIAL = -65590;
	private Bundle args;

	final GroupDao groupStore;
	final ClusterContactDao rosterStore;
	final MessageHistoryDao2 messageStore;

	public AddGroupMembersTask(KernelService kernelService, Bundle bd) {
		super(-65590);
		this.args = bd;
		groupStore = new GroupDao(kernelService);
		rosterStore = new ClusterContactDao(kernelService);
		messageStore = new MessageHistoryDao2(kernelService);
	}

	
	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}
	
	
	@Override
	public void run() {
		AppLog.logTagTwo("创建群服务器添加成员回来，本地开始操作start"+System.currentTimeMillis());
		//存本地
		String account = args.getString("account");
		String gid = args.getString("gid");
		ArrayList<String> rosterid_array = args.getStringArrayList("rosterid_array");
		ArrayList<String> dispname_array = args.getStringArrayList("dispname_array");
		
		// The two lists are read by the same index, so a length mismatch or an empty account or
		// group id skips all local writes; the count and the result commit below still happen.
		if (rosterid_array.size() == dispname_array.size() && 
				Util.isNotEmpty(account) && Util.isNotEmpty(gid)) {
			
			String nickName = "";
			String roster = "";
			Message_History message;
			GroupInfo r = groupStore.getGroup(account, gid);
			ArrayList<ClusterContactInfo> info = new ArrayList<ClusterContactInfo>();
			ClusterContactInfo rostBean;
			
			final int size = rosterid_array.size();
			// When the group is not stored locally, no messages are written and info stays empty,
			// so syncCluster is not called.
			if (r == null) {
				
			} else {
				for (int i = 0; i < size; i++) {
					roster = rosterid_array.get(i);
					nickName = dispname_array.get(i);
					message = createMessage(account, r.groupType, roster,
							nickName, gid, r.groupName);
					if (i == (size - 1)) {
						messageStore.insert(message);
					} else {
						messageStore.insert(message);
					}

					rostBean = new ClusterContactInfo();
					rostBean.userId = account;
					rostBean.groupId = gid;
					rostBean.name = nickName;
					rostBean.ecpAccount = roster;
					// phone is filled only when the roster id is numeric.
					if (Util.isNumeric(roster))
						rostBean.phone = roster;
					rostBean.type = "member";
					info.add(rostBean);
					AppLog.logTagTwo("创建群服务器添加成员回来，本地开始操作添加成员加入的系统消息"+System.currentTimeMillis());
				}
			}
			AppLog.logTagTwo("创建群服务器添加成员回来，本地开始操作添加成员"+System.currentTimeMillis());
			
			if (info.size() > 0 ) 
				rosterStore.syncCluster(account, gid, info);
			
			info.clear();
		}

		// counts is the full id list size, e.g. three ids give 3 even when the group was missing
		// and nothing was stored.
		args.putInt("counts", args.getStringArrayList("rosterid_array").size());
		AppLog.logTagTwo("创建群服务器添加成员回来，本地开始操作over"+System.currentTimeMillis());
		commitResult(new AddGroupMembersResult(this, args), CommitAction.WAKE_UP);
	}

	@Override
	public int getSerialNum() {
		return TASK_SERIAL;
	}

	
	
	/**
	 * Builds a group-system message for one new member: a fresh compact UUID as receive id, the
	 * group as source, the member as destination, the current time, unread status, and content
	 * formed as nickname(id) followed by a fixed join notice.
	 */
	private Message_History createMessage(String account, String roomType,
			String userId, String userNickName, String roomId,
			String groupName) {
		Message_History mh = new Message_History();
		mh.userId = account;
		mh.msgRecvId = CallIdGenerator.randomUuidCompact();
		mh.groupType = roomType;
		mh.type = ChatChannel.gpsystem.getValue();
		mh.createdTime = new Date();
		mh.sourceId = roomId;
		mh.sourceName = groupName;
		mh.direction = CodeType.T.getValue();
		mh.destId = userId;
		mh.destName = userNickName;
		mh.content = userNickName + "(" + userId + ")" + "加入群聊";
		mh.status = MessageState.unreaded.getValue();
		return mh;
	}


}
