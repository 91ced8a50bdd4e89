/*
 * Handles a member leaving a group. Run needs a session user, both ids, a stored group and a
 * non-empty contact name. When all of these hold, it deletes the contact row, stores an unread
 * history message and commits a result. When any check fails, run returns without committing
 * anything. The account field is the value used for the group lookup and sent back under "gid".
 * groupId is the id whose contact name is looked up and deleted.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

public final class GroupQuitTask extends Task {
    final GroupDao groupStore;
    final ClusterContactDao groupCache;
    final MessageHistoryDao2 cache;
    final KernelService service;
    private String groupId;
    private String account;
    public static final int serialNum = -65589;

    public GroupQuitTask(KernelService service, String account, String groupId) {
        super(0);
        this.account = account;
        this.groupId = groupId;
        this.service =service;
        this.groupStore = new GroupDao(service);
        this.groupCache = new ClusterContactDao(service);
        this.cache = new MessageHistoryDao2(service);
    }

    @Override
    public void initTask() {
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public void run() {

        // This call and the next both read the session bundle; without one, nothing is done or
        // committed.
        if (AppSession.getUserBundle() != null) {
            if (Util.isNotEmpty(account) && Util.isNotEmpty(groupId)) {
                String curuser = AppSession.getUserBundle().getString("account");
                if (Util.isNotEmpty(curuser)) {

                    GroupInfo group = groupStore.getGroup(curuser, account);
                    String gname = groupCache.getContactName(curuser, account, groupId);
                    if (group != null && Util.isNotEmpty(gname)) {
                        // The contact row is removed before the message is built, so if the insert
                        // below throws, the row stays deleted.
                        groupCache.deleteByAccount(curuser, account, groupId);
                        Message_History msg = new Message_History();
                        msg.userId = curuser;
                        // Each message gets a fresh random id.
                        msg.msgRecvId = CallIdGenerator.randomUuidCompact();
                        msg.groupType = group.groupType;
                        msg.type = ChatChannel.gpsystem.getValue();
                        msg.createdTime = new Date();
                        msg.sourceId = account;
                        msg.sourceName = group.groupName;
                        msg.direction = CodeType.T.getValue();
                        msg.destId = groupId;
                        msg.destName = gname;

                        String groupType = group.groupType;
                        // Both branches build the same text. With gname "g1" and groupId "7", it
                        // is "g1(7)" followed by the fixed suffix.
                        if (Util.NullToString(groupType).equals(Cluster_GroupType_enum.TEMPORARY.getValue())) {
                            msg.content = gname +"("+groupId+")"+ "退出群聊";
                        }
                        else {
                            msg.content =gname +"("+groupId+")"+  "退出群聊";
                        }
                        msg.status = MessageState.unreaded.getValue();

                        cache.insert(msg);

                        Bundle bundle = new Bundle();
                        bundle.putString("type", group.groupType);
                        bundle.putBoolean("ok", true);
                        // The result reports the account value under "gid", together with the
                        // group type and ok set to true.
                        bundle.putString("gid", account);
                        commitResult(new GroupQuitTaskResult(this, bundle), CommitAction.WAKE_UP);
                    }
                }
            }
        }
    }

    @Override
    public final int getSerialNum() {
        return GroupQuitTask.serialNum;
    }

}
