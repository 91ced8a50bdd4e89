/*
 * Runs the circle-group commands (create, delete, rename, add members, remove members, batch
 * regrouping of one contact) between the client and the server, then mirrors each server result
 * into the local database. onResult receives a client Bundle, caches it in AppSession.sparseCache
 * under its command id, and sends a GroupMixRequest through the KernelService I/O service. When a
 * reply with serial number 73 arrives, ioHandle routes it by requestId to a result handler. That
 * handler reads the same Bundle back from the cache, applies the change locally on success,
 * records "ok", and returns the Bundle to the client through updateClient. The batch command sends
 * one request per entry of "ecp_account", chaining each next request from the previous result, and
 * rolls back earlier local changes when a step fails.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.bean.CircleContact;

public final class CircleGroupTaskHandler extends ServiceTaskListener {

    /**
     * Handles membership rows for contacts in groups: modifyGroupMembership for batch regrouping,
     * updateGroupMembership and removeGroupMembership for member lists.
     */
    EcpContactProvider contactGroupDao;
    /**
     * Handles group rows; each group's etag from the server is kept in its remark field and must
     * be refreshed after every change that succeeds.
     */
    GroupDao2 groupDao;

    public CircleGroupTaskHandler(KernelService service) {
        super(service);
        groupDao = new GroupDao2(service);
        contactGroupDao = new EcpContactProvider(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result,
            TaskService service2) {
        GroupMixRequest mixRequest;
        // Only serial 73 is handled here; init registers this listener for that serial. Any other
        // serial or request id returns false, and true is returned only after a result handler has
        // run.
        switch (result.getSerialNum()) {
            case 73:
                // requestId is the same command id that onResult switched on and that was used as
                // the sparseCache key, so each handler reads back the Bundle its request method
                // cached.
                switch ((mixRequest = ((GroupMixRequest) result)).requestId) {
                    case 117:
                        onCreateGroupResult(mixRequest);
                        break;
                    case 118:
                        onDeleteGroupResult(mixRequest);
                        break;
                    case 119:
                        onRenameGroupResult(mixRequest);
                        break;
                    case 120:
                        onAddMembersResult(mixRequest);
                        break;
                    case 121:
                        onRemoveMembersResult(mixRequest);
                        break;
                    case 122:
                        onBatchAddGroupResult(mixRequest);
                        break;
                    default:
                        return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Handles one step of the batch chain started by batchAddGroups. The "indexId" stored in the
     * cached Bundle says which "ecp_account" entry this reply belongs to.
     */
    private void onBatchAddGroupResult(GroupMixRequest mixRequest) {
        AppLog.logTagTwo("服务器创编辑联系人添加删除分组是否成功：" + mixRequest.groupId + "=" + mixRequest.success);
        // This is the same Bundle object that batchAddGroups cached and updated with "indexId", so
        // the fields read below describe the request that just returned.
        Bundle bundle = (Bundle) AppSession.sparseCache.get(122);
        bundle.putBoolean("ok", mixRequest.success);
        if (mixRequest.success) {
            String uid = bundle.getString("account");
            int contact_id = bundle.getInt("contact_id");
            ArrayList<String> groupIdAddArray = bundle.getStringArrayList("groupIdAddArray");
            ArrayList<String> groupIdDelArray = bundle.getStringArrayList("groupIdDelArray");
            // Added and removed group ids are merged so that every group touched by this step gets
            // the same etag update.
            ArrayList<String> modifyGroupIdArray = new ArrayList<String>();
            String type = bundle.getString("type");
            String netContactId = bundle.getString("netContactId");
            // 创编增加本地数据库操作
            if (groupIdAddArray != null) {
                modifyGroupIdArray.addAll(groupIdAddArray);
            }
            if (groupIdDelArray != null) {
                modifyGroupIdArray.addAll(groupIdDelArray);
            }
            // 首先将每个增加的分组的eTag修改
            for (String string : modifyGroupIdArray) {
                ContactGroup2 contactGroup = groupDao.queryGroup(uid, string);
                // The group is loaded and then changed in place, so it must already exist locally
                // for uid and this id. The reply's oldEtag is stored as the local etag.
                contactGroup.remark = mixRequest.oldEtag;// 本地的就是旧的
                boolean updateGroup = groupDao.updateGroup(uid, string, contactGroup);
                AppLog.logTagTwo("创编辑联系人添加分组本地数据库是否成功：" + string + updateGroup);
            }

            ArrayList<String> ecp_account = bundle.getStringArrayList("ecp_account");
            int indexId = bundle.getInt("indexId");
            // Picks the account this step worked on. Local membership is updated for that account
            // only, with the same add and delete lists used in the request.
            String ecp = ecp_account.get(indexId);
            boolean modifyGroupMembership = contactGroupDao.modifyGroupMembership(uid, ecp, contact_id, type, netContactId,
                    groupIdAddArray, groupIdDelArray);

            AppLog.logTagTwo("批量加入分组成功否？=" + modifyGroupMembership);
            // 知道服务器批量加入分组全部ok
            if (indexId != ecp_account.size() - 1) {
                batchAddGroups(bundle, indexId + 1);
                return;
            } else {// 最后一个，通知更新view
                bundle.putBoolean("ok", mixRequest.success);

            }
        } else {
            bundle.putBoolean("ok", mixRequest.success);
            // 需要判断哪个成功，哪个失败

            int indexId = bundle.getInt("indexId");
            // A failure at index 0 has no earlier successful steps, so nothing is rolled back. The
            // loop below stops before indexId, so the failing account itself is excluded.
            if (indexId > 0) {
                String uid = bundle.getString("account");
                int contact_id = bundle.getInt("contact_id");
                ArrayList<String> ecp_account_success = new ArrayList<String>();// 成功更新的
                ArrayList<String> ecp_account = bundle.getStringArrayList("ecp_account");
                // 截取到需要回滚的ecp_account
                for (int i = 0; i < indexId; i++) {
                    ecp_account_success.add(ecp_account.get(i));
                }
                ArrayList<String> groupIdAddArray = bundle.getStringArrayList("groupIdAddArray");
                ArrayList<String> groupIdDelArray = bundle.getStringArrayList("groupIdDelArray");
                String netContactId = bundle.getString("netContactId");
                String type = bundle.getString("type");
                // 批量加回滚到数据库操作
                rollbackBatchAdd(uid, contact_id, type, netContactId, ecp_account_success, groupIdAddArray, groupIdDelArray);
            }
        }
        ((KernelService) service).updateClient(
                179, bundle);
    }

    /**
     * Undoes the local membership changes for each account that succeeded earlier. It calls
     * modifyGroupMembership with the add and delete lists swapped, so groups that were added are
     * removed and groups that were removed are re-added. No server request is made here.
     */
    private void rollbackBatchAdd(String uid, int contact_id, String type, String netContactId, ArrayList<String> ecp_account_success,
            ArrayList<String> groupIdAddArray, ArrayList<String> groupIdDelArray) {

        for (String ecp : ecp_account_success) {
            boolean modifyGroupMembership = contactGroupDao.modifyGroupMembership(uid, ecp, contact_id, type, netContactId, groupIdDelArray,
                    groupIdAddArray);
            // 批量的回滚就是这里的删除操作
            AppLog.logTagTwo("批量加入分组由于失败会退操作成功否？=" + modifyGroupMembership);
        }

    }

    /**
     * On success, inserts a new local group using the client's gid and gname. The reply etag goes
     * into remark and the type is CIRCLE. The client gets code 174 whether or not the server
     * succeeded.
     */
    private void onCreateGroupResult(GroupMixRequest mixRequest) {
        Bundle bundle = (Bundle) AppSession.sparseCache.get(117);
        bundle.putBoolean("ok", mixRequest.success);
        AppLog.logTagTwo("服务器创建好友分组是否成功：" + mixRequest.success);
        String gname = bundle.getString("gname");
        if (mixRequest.success) {
            String uid = bundle.getString("account");
            String groupId = bundle.getString("gid");
            // 在本地插入分组
            ContactGroup2 contactGroup2 = new ContactGroup2(groupId, gname);
            // groupCode holds the account uid, which links the new group to this user in the local
            // table.
            contactGroup2.groupCode = uid;
            contactGroup2.remark = mixRequest.etag;
            contactGroup2.groupType = ContactGroup3.CIRCLE.getLabel();
            boolean addGroup = groupDao.saveGroup(contactGroup2);
            AppLog.logTagTwo("添加好友分组服务器成功后，本地数据库添加是否成功=" + addGroup);
        }

        bundle.putString("gname", gname);
        ((KernelService) service).updateClient(174, bundle);
    }

    /**
     * On success, loads the local group by account and gid, which must exist, and replaces its
     * name and etag. The new etag is also put into the Bundle, so the client can send it with its
     * next request for this group.
     */
    private void onRenameGroupResult(GroupMixRequest mixRequest) {
        Bundle bundle = (Bundle) AppSession.sparseCache.get(119);
        bundle.putBoolean("ok", mixRequest.success);
        AppLog.logTagTwo("服务器修改分组名成功否：" + mixRequest.success);
        if (mixRequest.success) {
            String uid = bundle.getString("account");
            String group = bundle.getString("gid");
            // 根据分组id找本地分组
            ContactGroup2 queryGroup = groupDao.queryGroup(uid, group);
            queryGroup.groupName = bundle.getString("gname");
            queryGroup.remark = mixRequest.etag;
            boolean update = groupDao.updateGroup(uid, group, queryGroup);
            AppLog.logTagTwo("本地数据库修改分组名成功否=" + update);
            bundle.putString("etag", mixRequest.etag);
        }

        ((KernelService) service).updateClient(176, bundle);
    }

    /**
     * The local group is marked invalid rather than removed. The client is told with code 175 in
     * both the success and failure cases.
     */
    private void onDeleteGroupResult(GroupMixRequest mixRequest) {
        Bundle bundle = (Bundle) AppSession.sparseCache.get(118);
        bundle.putBoolean("ok", mixRequest.success);
        AppLog.logTagTwo("服务器混删除分组成功否：" + mixRequest.success);
        if (mixRequest.success) {

            String uid = bundle.getString("account");
            String group = bundle.getString("gid");
            boolean update = groupDao.markGroupInvalid(uid, group);
            AppLog.logTagTwo("本地数据库删除分组成功否=" + update);
        }
        ((KernelService) service).updateClient(175, bundle);
    }

    /**
     * On success, writes the new members locally and then stores the reply's etag on the group.
     * The client is notified with code 177.
     */
    private void onAddMembersResult(GroupMixRequest mixRequest) {
        Bundle bundle = (Bundle) AppSession.sparseCache.get(120);
        bundle.putBoolean("ok", mixRequest.success);
        AppLog.logTagTwo("服务器混合分组添加成员成功否：" + mixRequest.success);
        if (mixRequest.success) {
            bundle = (Bundle) AppSession.sparseCache.get(120);
            String uid = bundle.getString("account");
            String group = bundle.getString("gid");
            ArrayList<Integer> intArray = bundle
                    .getIntegerArrayList("contactIdAddarray");
            ArrayList<String> stringAddArray = bundle
                    .getStringArrayList("ecpNumber_array");
            ArrayList<String> stringEcp_NumberArray = bundle
                    .getStringArrayList("typesarray");
            ArrayList<String> netContactIdArray = bundle
                    .getStringArrayList("netContactIdArray");
            // The local call takes the lists in the order ecp numbers, contact ids, types, net
            // contact ids. Note that the variable named stringEcp_NumberArray holds "typesarray".
            boolean add = contactGroupDao.updateGroupMembership(uid, stringAddArray, intArray,
                    stringEcp_NumberArray,
                    netContactIdArray, group);
            AppLog.logTagTwo("本地数据库混合分组添加成员成功否=" + add);
            // 这边更新本地数据库分组eTag
            ContactGroup2 query = groupDao.queryGroup(uid, group);
            query.remark = mixRequest.etag;// 设置最新的Etag
            boolean updateGroup = groupDao.updateGroup(uid, group, query);
            AppLog.logTagTwo("本地数据库修改分组Etag成功否=" + updateGroup);
            bundle.putString("etag", mixRequest.etag);
        }
        ((KernelService) service).updateClient(177, bundle);
    }

    /**
     * Mirrors onAddMembersResult for removal: it reads the "contactIdSubarray" ids, removes those
     * memberships locally, refreshes the group etag, and notifies the client with code 178.
     */
    private void onRemoveMembersResult(GroupMixRequest mixRequest) {
        Bundle bundle = (Bundle) AppSession.sparseCache.get(121);
        bundle.putBoolean("ok", mixRequest.success);
        AppLog.logTagTwo("服务器删除好友分组的成员是否成功：" + mixRequest.success);
        if (mixRequest.success) {
            AppLog.logTagTwo("bundle" + bundle);
            String uid = bundle.getString("account");
            String group = bundle.getString("gid");
            ArrayList<Integer> subContactId = bundle
                    .getIntegerArrayList("contactIdSubarray");
            AppLog.logTagTwo("user_id=" + uid + "  groupId=" + group + "  subContactIds"
                    + subContactId);

            ArrayList<String> stringAddArray = bundle
                    .getStringArrayList("ecpNumber_array");
            ArrayList<String> stringEcp_NumberArray = bundle
                    .getStringArrayList("typesarray");
            ArrayList<String> netContactIdArray = bundle
                    .getStringArrayList("netContactIdArray");
            boolean removed = contactGroupDao.removeGroupMembership(uid, stringAddArray, subContactId,
                    stringEcp_NumberArray, netContactIdArray, group);
            AppLog.logTagTwo("本地数据库混合分组删除成员成功否=" + removed);
            // 这边更新本地数据库分组eTag
            ContactGroup2 query = groupDao.queryGroup(uid, group);
            query.remark = mixRequest.etag;// 设置最新的Etag
            boolean updateGroup = groupDao.updateGroup(uid, group, query);
            AppLog.logTagTwo("本地数据库修改分组Etag成功否=" + updateGroup);
            bundle.putString("etag", mixRequest.etag);
        }
        ((KernelService) service).updateClient(178, bundle);
    }

    /**
     * Always returns false, so no exception from a task is handled by this listener.
     */
    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService pService) {
        return false;
    }

    /**
     * Must run before any reply with serial 73 can reach ioHandle.
     */
    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(73, this);
    }

    /**
     * Entry point for client commands. Each command is read from "cmd_int" and runs only while
     * AppSession.loggedIn is set.
     */
    @Override
    public final void onResult(Object object) {
        int cmd;
        if ((object instanceof Bundle)) {
            Bundle bundle = (Bundle) object;
            cmd = bundle.getInt("cmd_int");
            // 得到后台界面首先验证当前用户是否已经登录
            if (AppSession.loggedIn) {
                switch (cmd) {
                    case 117:
                        requestCreateGroup(bundle);
                        break;
                    case 118:
                        requestDeleteGroup(bundle);
                        break;

                    case 119:
                        requestRenameGroup(bundle);
                        break;
                    case 120:
                        requestAddMembers(bundle);
                        break;
                    case 121:
                        requestRemoveMembers(bundle);
                        break;
                    case 122:
                        // The batch chain always starts at the first account. Later indices are
                        // sent from onBatchAddGroupResult.
                        batchAddGroups(bundle, 0);
                        break;
                    default:
                        // no application cases matched
                        break;
                }
            } else {
                // When the user is not logged in, no request is sent and nothing is cached. The
                // client is only told, through notifyApNotConnected, which command was refused.
                notifyApNotConnected(cmd, null);
            }
        }

    }

    /**
     * Sends the batch regrouping request for one account index. The Bundle is re-cached on every
     * step, so the result handler always finds the latest indexId.
     */
    private void batchAddGroups(Bundle bundle, int indexId) {
        String uid = bundle.getString("account");
        AppLog.logTagTwo("联系人编辑批量添加分组");
        AppSession.sparseCache.put(122, bundle);

        int contact_id = bundle.getInt("contact_id");
        ArrayList<String> ecp_accounts = bundle.getStringArrayList("ecp_account");
        String type = bundle.getString("type");
        ArrayList<String> groupIdAddArray = bundle.getStringArrayList("groupIdAddArray");
        ArrayList<String> groupIdDelArray = bundle.getStringArrayList("groupIdDelArray");
        String netContactId = bundle.getString("netContactId");
        ContactEntry contactEntry = new ContactEntry();
        // An empty or null "type" falls back to the Friend source value.
        if (TextUtils.isEmpty(type)) {// 默认是
            contactEntry.groupNameExtra = ContactSource2.Friend.getValue();

        } else {
            contactEntry.groupNameExtra = type;

        }

        // For "address" or "company" contacts, the server identifies the contact by netContactId.
        // Any other type uses the account at this index, so "ecp_account" must be non-null and
        // longer than indexId.
        if ("address".equals(type) || "company".equals(type)) {
            contactEntry.officeAddr = netContactId;
        } else {
            contactEntry.officeAddr = ecp_accounts.get(indexId);
        }

        // Written into the cached Bundle object before sending, so the reply handler knows which
        // step it is handling.
        bundle.putInt("indexId", indexId);
        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter, new GroupMixRequest(uid, "0",
                        contactEntry, groupIdDelArray, groupIdAddArray, 122),
                true, 20,
                ((KernelService) service).ioCallback);

    }

    /**
     * The etag sent for a new group is the current time in milliseconds as a string, not a value
     * from the Bundle.
     */
    private void requestCreateGroup(Bundle bundle) {
        String uid = bundle.getString("account");
        String etag = System.currentTimeMillis() + "";
        String groupId = bundle.getString("gid");
        String groupName = bundle.getString("gname");
        AppSession.sparseCache.put(117, bundle);
        AppLog.logTagTwo("服务器开始添加好友混合分组 groupId=" + groupId + " groupName=" + groupName);
        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter,
                new GroupMixRequest(uid, etag, groupId, groupName,
                        null,
                        117),
                true,
                20,
                ((KernelService) service).ioCallback);

    }

    private void requestRenameGroup(Bundle bundle) {
        String uid = bundle.getString("account");
        String etag = bundle.getString("etag");
        String groupId = bundle.getString("gid");
        String groupName = bundle.getString("gname");
        AppSession.sparseCache.put(119, bundle);
        AppLog.logTagTwo("服务器开始修改分组名 groupId=" + groupId + "  groupName=" + groupName);
        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter,
                new GroupMixRequest(uid, etag, groupId, groupName, 119),
                true, 20,
                ((KernelService) service).ioCallback);

    }

    private void requestDeleteGroup(Bundle bundle) {
        String uid = bundle.getString("account");
        String etag = bundle.getString("etag");
        String group = bundle.getString("gid");
        // Delete requests take a list of group ids, so the single gid is wrapped in a one-element
        // list.
        ArrayList<String> groups = new ArrayList<String>();
        groups.add(group);
        AppSession.sparseCache.put(118, bundle);
        AppLog.logTagTwo("服务器开始删除分组 groupId=" + group);
        ((KernelService) service).ioService.requestService(
                ((KernelService) service).ioSession,
                ((KernelService) service).ioFilter,
                new GroupMixRequest(uid, etag, groups, 118),
                true,
                20,
                ((KernelService) service).ioCallback);
    }

    /**
     * Converts the parallel member lists in the Bundle into CircleContact entries and sends them
     * to be added to the group.
     */
    private void requestAddMembers(Bundle bundle) {
        String uid = bundle.getString("account");
        String etag = bundle.getString("etag");
        String groupId = bundle.getString("gid");
        String groupName = bundle.getString("gname");
        // mask is read only for the log line and is not sent.
        long mask = bundle.getLong("mask");
        ArrayList<Integer> intArray = bundle
                .getIntegerArrayList("contactIdAddarray");
        ArrayList<String> stringEcp_NumberArray = bundle
                .getStringArrayList("typesarray");
        ArrayList<String> stringAddArray = bundle
                .getStringArrayList("ecpNumber_array");
        ArrayList<String> netContactIdArray = bundle
                .getStringArrayList("netContactIdArray");
        ArrayList<CircleContact> circleContactArray = new ArrayList<CircleContact>();
        AppSession.sparseCache.put(120, bundle);
        AppLog.logTagTwo("服务器开始修改好友分组添加成员 groupId=" + groupId + " groupName=" + groupName
                + " mask=" + mask + "eTag3 " + etag + "   " + intArray);
        // With no ecp numbers or types, this returns without sending anything. The Bundle stays
        // cached, and the client receives no updateClient call for this command.
        if (stringAddArray == null || stringEcp_NumberArray == null
                || stringAddArray.size() <= 0
                || stringEcp_NumberArray.size() <= 0) {
            return;
        }

        // ecpNumber_array sets the count. The contact id list and types list must be at least as
        // long. netContactIdArray is read only at indices whose type is "address" or "company".
        int numberOfMembers = stringAddArray.size();
        for (int i = 0; i < numberOfMembers; i++) {
            CircleContact addCircleMember = new CircleContact();
            // name carries the type, phone carries the identifier, and shortName carries the local
            // contact id as text. For example, contact id 42 becomes "42".
            addCircleMember.name = stringEcp_NumberArray.get(i);
            if ("address".equals(addCircleMember.name) || "company".equals(addCircleMember.name)) {
                addCircleMember.phone = netContactIdArray.get(i);
            } else {
                addCircleMember.phone = stringAddArray.get(i);
            }

            addCircleMember.shortName = intArray.get(i) + "";
            circleContactArray.add(addCircleMember);
        }
        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter,
                new GroupMixRequest(uid, etag, circleContactArray, groupId, groupName,
                        120),
                true, 20,
                ((KernelService) service).ioCallback);

    }

    /**
     * Same list-to-CircleContact conversion as requestAddMembers, but it reads contact ids from
     * "contactIdSubarray" and sends command 121.
     */
    private void requestRemoveMembers(Bundle bundle) {
        String uid = bundle.getString("account");
        String etag = bundle.getString("etag");
        String groupId = bundle.getString("gid");
        String groupName = bundle.getString("gname");
        long mask = bundle.getLong("mask");
        ArrayList<Integer> intArray = bundle
                .getIntegerArrayList("contactIdSubarray");
        ArrayList<String> stringEcp_NumberArray = bundle
                .getStringArrayList("typesarray");
        ArrayList<String> stringAddArray = bundle
                .getStringArrayList("ecpNumber_array");
        ArrayList<String> netContactIdArray = bundle
                .getStringArrayList("netContactIdArray");
        ArrayList<CircleContact> circleContactArray = new ArrayList<CircleContact>();
        AppSession.sparseCache.put(121, bundle);
        AppLog.logTagTwo("服务器开始修改好友分组删除成员 groupId=" + groupId + " groupName=" + groupName
                + " mask=" + mask + "  userId=" + uid + " eTag" + etag + "   " + intArray);
        if (stringAddArray == null || stringEcp_NumberArray == null
                || stringAddArray.size() <= 0
                || stringEcp_NumberArray.size() <= 0) {
            return;
        }

        int numberOfMembers = stringAddArray.size();
        for (int i = 0; i < numberOfMembers; i++) {
            CircleContact addCircleMember = new CircleContact();
            addCircleMember.name = stringEcp_NumberArray.get(i);
            if ("address".equals(addCircleMember.name) || "company".equals(addCircleMember.name)) {
                addCircleMember.phone = netContactIdArray.get(i);
            } else {
                addCircleMember.phone = stringAddArray.get(i);
            }
            addCircleMember.shortName = intArray.get(i) + "";
            circleContactArray.add(addCircleMember);
        }

        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter,
                new GroupMixRequest(uid, etag, groupId, circleContactArray, groupName,
                        121),
                true, 20,
                ((KernelService) service).ioCallback);

    }
}
