/*
 * Writes one page of downloaded organization data, groups and contacts, for an account and parent
 * org into local storage, then commits a GroupContactSyncResult. The constructor takes the sync
 * type, version tag, org id and parsed handler from an EabGetRequest and builds three stores on
 * the kernel service. run stores groups first and stores contacts only if group sync did not
 * return false. Sync type "01" maps to the company group kind and "30" to the share kind; any
 * other type writes nothing. An empty page marks the end: it records a time-based etag, sets
 * "finish" in the Bundle and runs the stores' cleanup deletes.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 群组、联系人 同步任务
 */
public final class GroupContactSyncTask extends Task {
	
	public final static int TASK_SERIAL = -65542;
	
	private CommonInfoDao etagDao;
	private ContactStore groupDao;
	private ContactSyncHelper contactDao;

	private String syncType;
	private String etag;
	private String orgTag;
	private OrganizationHandler organizationHandler;
	private Bundle params;
	
	/**
	 * 群组、联系人 同步任务实例化
	 * @param kernelService 上下文服务句柄
	 * @param bundle 参数
	 */
	public GroupContactSyncTask(KernelService kernelService, Bundle bundle, EabGetRequest requset) {
		super(TASK_SERIAL);
		params = bundle;
		syncType = requset.eabType;
		etag = requset.orgVersion;
		orgTag = requset.reqOrgId;
		organizationHandler = requset.eabResult;
		etagDao = new CommonInfoDao(kernelService);
		groupDao = new ContactStore(kernelService);
		contactDao = new ContactSyncHelper(kernelService);
		
	}
	
	@Override
	public final void initTask() {
		// Set before super.initTask() so the base initialisation already sees the blocking flag.
		super.isBloker = true;
		super.initTask();
	}

	
	public final void run() {
		String user = params.getString("account");
		String parentId = params.getString("orgID");
		boolean flag = true;
		AppLog.logTagTwo("云端下载 user_id=" + user + " parentId=" + parentId + " groups = " + organizationHandler.organizations.size() + " contacts = " + organizationHandler.contacts.size());
		AppLog.logTagSeven("addebatask::runuser_id=" + user + " parentId=" + parentId + " groups = " + organizationHandler.organizations.size() + " contacts = " + organizationHandler.contacts.size());
		// Both the account and the org id must be present; otherwise nothing is written and no
		// result is committed, so a waiting caller gets no WAKE_UP.
		if (Util.isEmpty(user)
				|| Util.isEmpty(parentId)) {
			return;
		}
		
		if (organizationHandler.organizations.size() > 0 ){
			if (Util.NullToString(syncType).equals("01")){
				AppLog.logTagSeven("addebatask::处理分组");
				flag = groupDao.syncGroups(user, ContactGroup3.COMPANY, parentId, syncType, organizationHandler.organizations);
			} else if (Util.NullToString(syncType).equals("30")){
				flag = groupDao.syncGroups(user, ContactGroup3.SHARE, parentId, syncType, organizationHandler.organizations);
			}
		}
		// flag starts true, so contacts are still stored when the page holds no groups; only a
		// false from syncGroups skips them.
		if (flag){
			if (organizationHandler.contacts.size() > 0 ){
				if (Util.NullToString(syncType).equals("01")){
					contactDao.syncContacts(user, ContactGroup3.COMPANY, parentId, organizationHandler.contacts);
				} else if (Util.NullToString(syncType).equals("30")){
					contactDao.syncContacts(user, ContactGroup3.SHARE, parentId, organizationHandler.contacts);
				}
			}
		}
		
		// An empty page signals the last page, and the etag is replaced by the current local time
		// instead of the server version taken from the request.
		if (organizationHandler.organizations.isEmpty() && organizationHandler.contacts.isEmpty())
		{
			etag = Util.getFormatTime("yyyy-MM-dd HH:mm:ss");
			AppLog.logDebug("EEEE","eabType=" + syncType + " " + parentId);
			AppLog.logTagSeven("addebatask::type::" + syncType);
			AppLog.logTagSeven("addebatask::etag::" + etag);
			params.putBoolean("finish", true);
			if (Util.NullToString(syncType).equals("01")){
				// Parent id "0" is the root, so its tag goes to the per-account common-info key;
				// any other parent keeps its tag on that group's own row.
				if (Util.NullToString(parentId).equals("0")) {
					etagDao.setValue(SyncKey.ebasync_etag, user, etag);
				} else {
				    groupDao.updateGroupEtag(user, ContactGroup3.COMPANY, parentId, etag);
				}
				AppLog.logTagSeven("addebatask::etag::开始delete");
				groupDao.deleteGroupContacts(user, ContactGroup3.COMPANY, parentId, 0);
				contactDao.deleteUnsyncedGroupContacts(user, ContactGroup3.COMPANY, parentId, 0);
			} else if (Util.NullToString(syncType).equals("30")){
				if (Util.NullToString(parentId).equals("0")) {
					etagDao.setValue(SyncKey.sharesync_etag, user, etag);
				} else {
					groupDao.updateGroupEtag(user, ContactGroup3.SHARE, parentId, etag);
				}
				groupDao.deleteGroupContacts(user, ContactGroup3.SHARE, parentId, 0);
				contactDao.deleteUnsyncedGroupContacts(user, ContactGroup3.SHARE, parentId, 0);
			}
		}
        
		// Committed on every path past the account check, whether or not anything was stored.
		commitResult(new GroupContactSyncResult(this, params), CommitAction.WAKE_UP);
	}

	@Override
	public final void dispose() {
		// Releases the handler's parsed lists once the task is finished with them.
		organizationHandler.release();
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return TASK_SERIAL;
	}
}
