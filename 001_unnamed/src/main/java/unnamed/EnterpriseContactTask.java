/*
 * Downloads an enterprise or shared address book for an account, replacing the group contacts held
 * in the local stores. doRequest clears the matching group from both stores and sends an
 * EabGetRequest. It files the caller's Bundle under a new request ID in AppSession.contactMap, and
 * also under 158 in sparseCache. A successful response goes to GroupContactSyncTask, a 404 to
 * OrgMemberAddTask, and any other failure straight to the client. The results of those two tasks
 * come back through ioHandle and are forwarded to the client under key 158.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class EnterpriseContactTask extends ServiceTaskListener {

	public EnterpriseContactTask(KernelService service) {
		super(service);
	}

	/**
	 * Field initialisers run after the superclass constructor, so both stores are built from the
	 * service it was given; doRequest clears them together.
	 */
	final ContactStore contactSyncer = new ContactStore(service);
	final ContactSyncDao shareSyncer = new ContactSyncDao(service);

	public void requestDataDelayed(Object obj, int delay) {

		if (obj != null && obj instanceof Bundle) {
			doRequest((Bundle)obj, delay);
			
		}
	}

	private void doRequest(Bundle param, int delay) {
		if (AppSession.loggedIn) {
			AppLog.logTagSeven("ebagetaction::doRequest");
			//ID唯一
			String requestId = CallIdGenerator.randomUuidCompact();
			String orgId = param.getString("orgID");
			String orgVersion = param.getString("orgVersion");
			String eabType = param.getString("EabType");
			String account = param.getString("account");


			EabGetRequest eabGetRequest;

			if (Util.isEmpty(orgId)) {
				eabGetRequest = new EabGetRequest(requestId, eabType);
			} else {
				eabGetRequest = new EabGetRequest(requestId, orgId, orgVersion, eabType);			
			}

			// Type "01" clears the COMPANY group and "30" the SHARE group for this account and
			// organisation in both stores before the new data is requested; any other type clears
			// nothing.
			if (Util.NullToString(eabType).equals("01")) {
				AppLog.logTagSeven("ebagetaction::eba::sync");
				contactSyncer.deleteGroupContacts(account, ContactGroup3.COMPANY, orgId,0);
				shareSyncer.deleteGroupContacts(account, ContactGroup3.COMPANY, orgId,0);
			} else if(Util.NullToString(eabType).equals("30")) {
				contactSyncer.deleteGroupContacts(account,ContactGroup3.SHARE, orgId,0);
				shareSyncer.deleteGroupContacts(account, ContactGroup3.SHARE, orgId,0);
			}
			AppSession.contactMap.put(requestId, param);
			AppSession.sparseCache.put(158, param);
			
			((KernelService) service).sendRequest(eabGetRequest, delay);
		} else {

			//消息进行指定ApNotConnect 未连接服务器错误提醒
			notifyApNotConnected(158, param);

		}
	}

	@Override
	public void onResult(Object result) {
		AppLog.logTagSeven("ebagetaction");
		if (result != null && result instanceof Bundle) {

			doRequest((Bundle) result, 0);

		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(EabGetRequest.SERIAL_NUM,
				this);
		((KernelService) service).dispatcher.register(GroupContactSyncResult.RESULT_SERIAL,
				this);
		((KernelService) service).dispatcher.register(OrgMemberAddTaskResult.serialNum,
				this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean isCatch = true;
		switch (result.getSerialNum()) {
		/**企业联系人查询结果*/
		case EabGetRequest.SERIAL_NUM:
			EabGetRequest request = (EabGetRequest) result;
			// The Bundle filed under the response's requestId gets ok, code and reqOrgID, and is
			// what the client receives on a non-404 failure.
			Bundle param = (Bundle) AppSession.contactMap.get(request.requestId);
			param.putBoolean("ok", request.success);
			param.putString("code", request.errorCode);
			param.putString("reqOrgID", request.reqOrgId);
			if (request.success) {

				AppLog.logTagSeven("底层开始处理通讯录数据....");
				// The sync task gets a new Bundle holding only ok, account, orgID and EabType, not
				// the caller's whole Bundle.
				Bundle paramClone = new Bundle();
				paramClone.putBoolean("ok", request.success);
				paramClone.putString("account", param.getString("account"));
				paramClone.putString("orgID", param.getString("orgID"));
				paramClone.putString("EabType", param.getString("EabType"));
				((KernelService) this.service).mAService
						.requestService(new GroupContactSyncTask((KernelService) this.service, paramClone, request), getBindSerial());
			} else {

				//服务器端可能有404错误
				if (Util.NullToString(request.errorCode).equals("404")) {

					// Error code "404" goes to OrgMemberAddTask with the same fields plus the
					// code, instead of being reported directly.
					Bundle paramClone = new Bundle();
					paramClone.putBoolean("ok", request.success);
					paramClone.putString("code", request.errorCode);
					paramClone.putString("account", param.getString("account"));
					paramClone.putString("orgID", param.getString("orgID"));
					paramClone.putString("EabType", param.getString("EabType"));
					((KernelService) this.service).mAService
							.requestService(new OrgMemberAddTask((KernelService) this.service, paramClone), getBindSerial());

				} else {
					((KernelService) this.service).updateClient(158, param);
				}

			}
			break;

		case GroupContactSyncResult.RESULT_SERIAL:
			GroupContactSyncResult gResult = (GroupContactSyncResult) result;
			Bundle resultBundle = gResult.params;
			((KernelService) this.service).updateClient(158, resultBundle);

			AppLog.logDebug("dddd", "-----------------通知更新企业联系人----------------------");
			// The finish flag is only logged; the client update above is sent for every sync
			// result.
			if(resultBundle.getBoolean("finish",false)){
				AppLog.logDebug("dddd","-----------------通知更新企业联系人-@@@---------------------");
			}

			break;
		/**EabGetRequest为了启动清理动作而发起的请求的结果*/
		case OrgMemberAddTaskResult.serialNum:
			OrgMemberAddTaskResult clearResult = (OrgMemberAddTaskResult) result;
			Bundle clearBundle = clearResult.bundle;
			((KernelService) this.service).updateClient(158, clearBundle);
			AppLog.logDebug("dddd","-----------------清理企业联系人完成----------------------");

			break;
        default:
            isCatch = false;
            break;
		}
        return isCatch;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

}
