/*
 * Task that records the current user joining a group and reports the outcome. It first stores or
 * updates the group's details. It then adds an unread system message naming the inviter to the
 * message history, hands a join request bundle to the service's group sender, and commits a result
 * bundle. run reads the account and nick name from the session bundle and does nothing when there
 * is no session bundle. The stores are built from the service in the constructor, and initTask
 * sets isBloker before the base setup.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;
import java.util.Map;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

/** 创建群组 */
public final class CreateGroupTask extends Task
{
	public static final int TASK_SERIAL = -65591;

	private String gid;

	private String groupName;

	private String groupType;

	private String groupOwner;

	private String inviterName;

	final GroupDao groupStore;

	final MessageHistoryDao2 messageStore;

	final KernelService service;

	/**
	 * 
	 * @param service
	 * @param gid
	 *            群Id
	 * @param groupName
	 *            群名称
	 * @param groupType
	 *            群类型
	 * @param groupOwner
	 *            群拥有者
	 * @param inviterName
	 *            扩散者名称
	 */
	public CreateGroupTask(KernelService service, String gid, String groupName, String groupType, String groupOwner, String inviterName)
	{
		super(TASK_SERIAL);
		this.service = service;
		this.gid = gid;
		this.groupName = groupName;
		this.groupType = groupType;
		this.groupOwner = groupOwner;
		this.inviterName = inviterName;
		this.groupStore = new GroupDao(service);
		this.messageStore = new MessageHistoryDao2(service);
	}

	@Override
	public final void initTask()
	{
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run()
	{

		// With no session bundle, run returns without committing any result.
		if (AppSession.getUserBundle() != null)
		{
			String account = AppSession.getUserBundle().getString("account");
			String nickName = AppSession.getUserBundle().getString("nickName");
			// 返回数据
			boolean ok = false;
			Bundle bundle = new Bundle();
			// account, gid, groupType, groupName and groupOwner must all be non-empty. If any is
			// empty, the stores and the sender are skipped, and the result carries only type and
			// ok set to false.
			if (Util.isNotEmpty(account))
			{
				if (Util.isNotEmpty(gid))
				{
					if (Util.isNotEmpty(groupType))
					{
						if (Util.isNotEmpty(groupName))
						{
							if (Util.isNotEmpty(groupOwner))
							{
								// 群名片
								Map groupMap = groupStore.getGroupEtags(account);
								GroupInfo group = new GroupInfo();
								group.userId = account;
								group.groupId = gid;
								group.groupName = groupName;
								group.groupType = groupType;
								group.owner = groupOwner;
								group.ownerName = inviterName;
								group.createTime = new Date().getTime();
								// 确认是否存在
								Object muc = groupMap.get(gid);
								if (muc == null)
								{
									ok = groupStore.insertGroup(group);
								}
								else
								{
									// 更新group信息
									ok = groupStore.updateGroup(account, gid, group);
								}
								Message_History history = new Message_History();
								history.userId = account;
								history.msgRecvId = CallIdGenerator.randomUuidCompact();
								history.groupType = groupType;
								history.type = ChatChannel.gpsystem.getValue();
								history.createdTime = new Date();
								history.sourceId = gid;
								history.sourceName = groupName;
								history.direction = CodeType.T.getValue();
								history.destId = account;
								history.destName = nickName;
								history.status = MessageState.unreaded.getValue();
								if (Util.NullToString(groupType).equals(Cluster_GroupType_enum.TEMPORARY.getValue()))
									history.content = inviterName + "把您加入了群聊，一起畅所欲言吧";
								else
									history.content = inviterName + "把您加入了群聊，一起畅所欲言吧";
								// The history entry is inserted whatever ok is, so it is written
								// even when the group insert or update returned false.
								messageStore.insert(history);
								Bundle requestBundle = new Bundle();
								requestBundle.putString("account", account);
								requestBundle.putString("gid", gid);
								requestBundle.putString("groupId", gid);
								requestBundle.putString("gowner", groupOwner);
								requestBundle.putString("type", groupType);
								requestBundle.putString("rosterid", account);
								requestBundle.putString("dispname", nickName);
								// The request bundle carries gid under both gid and groupId, and
								// the account under both account and rosterid.
								service.groupSender.onResult(requestBundle);
								// 群返回
								bundle.putString("gid", gid);
								bundle.putString("gname", groupName);
								bundle.putString("type", groupType);
								// In the result, gowner holds the inviter's name, not the owner ID
								// that went to the group sender.
								bundle.putString("gowner", inviterName);
							}
						}
					}
				}
			}
			// type is written here so the result carries it on every path, including when a check
			// failed; on the full path it overwrites the same value.
			bundle.putString("type", groupType);
			bundle.putBoolean("ok", ok);
			commitResult(new CreateGroupResult(this, bundle), ITaskRun.CommitAction.WAKE_UP);
		}
	}

	@Override
	public final int getSerialNum()
	{
		return TASK_SERIAL;
	}
}
