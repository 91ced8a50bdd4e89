/*
 * Records new group members for the logged-in account, using the roster list passed in TaskParam.
 * Each roster entry whose group is already in the local group table produces an unread
 * system-channel history record announcing the join, plus a member copy filed under its group.
 * Each group's list is then handed to ClusterContactDao.syncCluster, and each group missing
 * locally is sent to kernelService.groupMemberLoader with the account and group id. A
 * ClusterJoinResult is committed with WAKE_UP only when a user bundle with a non-empty account
 * exists; otherwise run does nothing.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import logic.extenal.android.bean.ClusterContactInfo;
import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

public final class ClusterJoinTask extends Task {
	public static final int TYPE_ID = -65586;
	
	final KernelService kernelService;
	final GroupDao clusterDao;
	final ClusterContactDao memberSender;
	final MessageHistoryDao2 historyDao;
	final ClusterRosterHandler contactList;
	
	public ClusterJoinTask(final KernelService kernelService, final TaskParam taskParam)
	{
		super(TYPE_ID);
		this.kernelService = kernelService;
		this.contactList = taskParam.roster;
		this.clusterDao = new GroupDao(this.kernelService);
		this.memberSender = new ClusterContactDao(this.kernelService);
		this.historyDao = new MessageHistoryDao2(this.kernelService);
	}
	
	public void initTask()
	{
		// Marks the task as a blocker before the base class initialises it.
		this.isBloker = true;
		super.initTask();
	}
	
	public void run()
	{
		String groupId = null;
		String groupType = null;
		String userId = null;
		Bundle userInfo = AppSession.getUserBundle();
		if(userInfo != null)
		{
			userId = userInfo.getString("account");
			if(Util.isNotEmpty(userId))
			{
				// Uses the group id as both key and value, so a missing group that appears in
				// several roster entries is reported to the loader only once.
				Map<String, String> failedGroups = new HashMap<String, String>();
				// Groups already stored for this account, keyed by group id. A roster entry counts
				// as known only if its group id is a key here.
				Map<String, GroupInfo> datebaseGroups = clusterDao.getGroupMap(userId);
				// Member copies collected per group id, so that several roster entries for one
				// group are synced in a single call.
				Map<String, ArrayList<ClusterContactInfo>> members = new HashMap<String, ArrayList<ClusterContactInfo>>();
				Iterator<ClusterContactInfo> l_group = contactList.rosters.iterator();
				while(l_group.hasNext())
				{
					ClusterContactInfo roster = l_group.next();
					// groupId is overwritten on every pass and groupType on every known group. The
					// committed result therefore holds the last entry's group id, even if that
					// group was missing, and the type of the last known group.
					groupId = roster.groupId;
					System.out.println("_____"+roster.groupId+" "+roster.ecpAccount+" "+roster.name);
					GroupInfo clusterInfo = datebaseGroups.get(roster.groupId);
					if(clusterInfo != null)
					{
						Message_History history = new Message_History();
						history.userId = userId;
						// Each history record gets a fresh compact UUID as its receive id.
						history.msgRecvId = CallIdGenerator.randomUuidCompact();
						history.groupType = clusterInfo.groupType;
						history.type = ChatChannel.gpsystem.getValue();
						history.createdTime = new Date();
						history.sourceId = roster.groupId;
						history.sourceName = clusterInfo.groupName;
						history.direction = CodeType.T.getValue();
						history.destId = roster.ecpAccount;
						history.destName = roster.name;
						
						String newMember = roster.name;
						groupType = clusterInfo.groupType;
						if(Util.NullToString(clusterInfo.groupType).equals(Cluster_GroupType_enum.TEMPORARY.getValue())) {
							history.content = newMember+ "("+roster.ecpAccount+")" +"加入群聊";
						} else {
							history.content = newMember+ "("+roster.ecpAccount+")" +"加入群聊";
						}
						history.status = MessageStatus.unreaded.getValue();
						historyDao.insert(history);
						
						ArrayList<ClusterContactInfo> rosters = members.get(roster.groupId);
						// The list is created on first use for a group and is put back into the
						// map below in either case.
						if(rosters == null)
						{
							rosters = new ArrayList<ClusterContactInfo>();
						}
						ClusterContactInfo roster_ = new ClusterContactInfo();
						roster_.userId = userId;
						roster_.groupId = roster.groupId;
						roster_.name = roster.name;
						roster_.ecpAccount = roster.ecpAccount;
						// The account is copied into phone only when it is numeric; otherwise
						// phone stays unset.
						if(Util.isNumeric(roster.ecpAccount))
						{
							roster_.phone = roster.ecpAccount;
						}
						roster_.type = "member";
						rosters.add(roster_);
						members.put(roster.groupId, rosters);
					}
					else
					{
						failedGroups.put(roster.groupId, roster.groupId);
					}
				}
				if(members.size() > 0)
				{
					Iterator<Entry<String, ArrayList<ClusterContactInfo>>> l_member = members.entrySet().iterator();
					while(l_member.hasNext())
					{
						Entry<String, ArrayList<ClusterContactInfo>> member = l_member.next();
						// One sync call is made per group. For example, three roster entries
						// spread over two known groups give two calls.
						memberSender.syncCluster(userId, member.getKey(), member.getValue());
					}
					members.clear();
				}
				// groups not found locally are handed to the kernel service
				if(failedGroups.size() > 0)
				{
					Iterator<Entry<String, String>> l_failGroup = failedGroups.entrySet().iterator();
					while(l_failGroup.hasNext())
					{
						Entry<String, String> failGroup = l_failGroup.next();
						Bundle resultParam = new Bundle();
						resultParam.putString("account", userId);
						resultParam.putString("groupId", failGroup.getKey());
						// Every unknown group triggers the loader with a Bundle holding the
						// account and the group id.
						kernelService.groupMemberLoader.onResult(resultParam);
					}
					failedGroups.clear();
				}
				datebaseGroups.clear();
				// Committed even when every group was missing or the roster list was empty; with
				// an empty list, both groupId and groupType stay null.
				this.commitResult(new ClusterJoinResult(this, groupId, groupType), ITaskRun.CommitAction.WAKE_UP);
			}
		}
	}
	
	public void dispose()
	{
		// Clears the roster handler taken from TaskParam before the base class disposes the task.
		this.contactList.clear();
		super.dispose();
	}

	@Override
	public int getSerialNum() {
		return TYPE_ID;
	}
}
