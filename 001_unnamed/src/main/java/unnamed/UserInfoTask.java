/*
 * Fetches roster info for the user, a contact or a recommendation list, and routes each reply by
 * the shape of its request id. Every query parks the client bundle in AppSession.sessionMap under
 * "INFO:" plus the id and sends a RosterInfo. onResult uses a random id with "@" and "_" removed.
 * queryInfoWithEtag uses account@alias, queryInfoDelayed uses account_alias, and
 * queryRecommendList uses "reCommEnd" plus alias. ioHandle removes the parked bundle and chooses a
 * follow-up task from the id. The results of those tasks come back through ioHandle and are
 * forwarded to the client under code 9 or 61.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 好友信息拉取
 */
public final class UserInfoTask extends ServiceTaskListener {

	public UserInfoTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
		
		boolean ret = true;
		switch (taskResult.getSerialNum()) {

			case RosterInfo.SERIAL_NUM:
				RosterInfo result = (RosterInfo) taskResult;
				// Removed on every reply. The recommendation path does not use it; it reads the
				// bundle cached under 358, which stays available for every reply in the list.
				Bundle clientData = (Bundle) AppSession.sessionMap.remove("INFO:" + result.id);
				if (result.ok) {
					// Checked first because a recommendation id can also contain "@" or "_"
					// through its alias and would otherwise be routed as a share or sync. The
					// break below leaves the switch, and true is returned.
					if (Util.NullToString(result.id).indexOf("reCommEnd") >= 0) {
						Bundle resBundle = (Bundle) AppSession.sparseCache.get(358);
						AppLog.logTagTwo("reCommEnd" + result.rosterInfo.currentUser.account);
						((KernelService) service).mAService.requestService(new FriendRecommendTask((KernelService) service,result,resBundle), this.getBindSerial());
						break;
					}
					// A successful reply with no current user, or with no parked bundle, is
					// dropped without a client update.
					if (result.rosterInfo.currentUser != null && clientData != null) {
						// 保存联系人信息
						if (Util.NullToString(result.id).indexOf("_") > 0) {
							// 同步联系人信息
							((KernelService) service).mAService.requestService(new ContactSyncTask3((KernelService) service,result,clientData), this.getBindSerial());
						} else if (Util.NullToString(result.id).indexOf("@") > 0) {
							((KernelService) service).mAService.requestService(new AccountShareTask((KernelService) service,result,clientData), this.getBindSerial());
						} else {
							// Reached only for random ids from onResult. A matching ecp_account
							// and account (null counts as empty for both) means the user's own
							// profile, which goes to UserSyncTask; any other profile is copied
							// into the bundle and sent under 226.
							String account = clientData.getString("account");
							String courseId = clientData.getString("ecp_account");
							if (Util.NullToString(account).equals(Util.NullToString(courseId))) {
								// 自己的信息
								((KernelService) service).mAService.requestService(new UserSyncTask((KernelService) service, result, clientData), this.getBindSerial());
							} else {
								// 更新UI层
								clientData.putBoolean("ok", result.ok);
								clientData.putString("sex", result.rosterInfo.currentUser.sex);
								clientData.putString("remark", result.rosterInfo.currentUser.remark);
								clientData.putString("nickname", result.rosterInfo.currentUser.nickName);

								// The filename is added only when the photo has a non-empty
								// caption.
								if (result.rosterInfo.currentUser.photo != null
										&& Util.isNotEmpty(result.rosterInfo.currentUser.photo.caption))
									clientData.putString("filename", result.rosterInfo.currentUser.photo.caption);
								((KernelService) this.service).updateClient(226, clientData);
							}
						}
					}
				} else if (clientData != null) {
					// A failed query uses the same own-or-other rule as a successful one: own
					// profile under code 9, others under 226.
					String account = clientData.getString("account");
					String courseId = clientData.getString("ecp_account");
					clientData.putBoolean("ok", result.ok);
					clientData.putString("code", result.code);
					if (Util.NullToString(account).equals(Util.NullToString(courseId)))
						((KernelService) this.service).updateClient(9, clientData);
					else
						((KernelService) this.service).updateClient(226, clientData);
				}
					
				break;
				// 个人信息处理完毕
			case 65551:
				AppLog.logDebug("dddd", "-------------------处理个人信息完毕！-------------------");
				// The own-profile sync result is sent under code 9, the same code a failed
				// own-profile query uses.
				UserSyncResult userSyncResult = (UserSyncResult) taskResult;
				// 发送通知界面的反馈
				((KernelService) service).updateClient(9, userSyncResult.args);
				break;
				
			case ContactSyncResult.serialNumber:
				// The contact sync result and the account share result below are both reported
				// under code 61.
				ContactSyncResult contactSyncResult = (ContactSyncResult)taskResult;

				//发送通知界面的反馈
				((KernelService) service).updateClient(61, contactSyncResult.bundle);
				break;
				
			case 65587:
				AccountShareResult accountResult = (AccountShareResult)taskResult;

				//发送通知界面的反馈
				((KernelService) service).updateClient(61, accountResult.args);
				break;
			default:
				ret = false;
				break;
		}

		return ret;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult throwable, TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.addListener(RosterInfo.SERIAL_NUM, this);
		
		((KernelService) this.service).dispatcher.addListener(65551, this);
		((KernelService) this.service).dispatcher.addListener(ContactSyncResult.serialNumber, this);
		((KernelService) this.service).dispatcher.addListener(65587, this);
		((KernelService) this.service).dispatcher.addListener(65621, this);
		
	}

	@Override
	public final void onResult(Object arg) {

		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle clientData = (Bundle) arg;
				
				// ecp_account is the account queried; the account key is only compared against it
				// when the reply arrives.
				String account = clientData.getString("ecp_account");
				String alias  = clientData.getString("account"); 

				// Stripping "@" and "_" keeps the random id from matching the share or sync checks
				// in ioHandle, so its reply lands in the own-or-other branch.
				String id = CallIdGenerator.randomUuidCompact().replaceAll("@", "").replaceAll("_", "");
				AppSession.sessionMap.put("INFO:" + id, clientData);

				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,((KernelService) this.service).ioFilter, new RosterInfo(id, account, "0"));
			}
		}
	}
	
	
	/**
	 * 用etag获取缓存的联系人数据
	 */
	public final void queryInfoWithEtag(Object arg) {
		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle clientData = (Bundle) arg;
				
				String account = clientData.getString("ecp_account");
				String etag = clientData.getString("etag");
				String alias  = clientData.getString("account"); 

				String id = account + "@" + alias;
				//：用户账号@联系人alias
				if (AppSession.sessionMap.get("INFO:" + id) == null) {
					AppSession.sessionMap.put("INFO:" + id, clientData);
				}

				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,((KernelService) this.service).ioFilter, new RosterInfo(id, account, etag));
			}
		}
	}
	
	/**
	 * 同步联系人信息
	 */
	public final void queryInfoDelayed(Object arg, int delay) {
		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle clientData = (Bundle) arg;
				
				String account = clientData.getString("ecp_account");
				String etag = clientData.getString("etag");
				String alias  = clientData.getString("account");
				
				String id = account + "_" + alias;
					
				if (AppSession.sessionMap.get("INFO:" + id) == null) {
					AppSession.sessionMap.put("INFO:" + id, clientData);
				}

				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,((KernelService) this.service).ioFilter, 
						new RosterInfo(id, account, etag), delay * 1000L);
			}
		}
	}
	
	/**
	 * 推荐信息拉取
	 * @param arg
	 * @param delay
	 */
	public final void queryRecommendList(Object arg, int delay) {
		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle clientData = (Bundle) arg;

				ArrayList<String> accountArray = clientData.getStringArrayList("account_array");
				String etag = clientData.getString("etag");
				String alias  = clientData.getString("account");
				
				// Alias "bob" gives the id "reCommEndbob", which every account in the list shares.
				String id = "reCommEnd" + alias;
				if (AppSession.sessionMap.get("INFO:" + id) == null) {
					AppSession.sessionMap.put("INFO:" + id, clientData);
				}
				// Cached for the recommendation branch of ioHandle, which reads it on every reply
				// in the list.
				AppSession.sparseCache.put(358, clientData);

				// Each account gets its own RosterInfo request, sent after 100 ms and all under
				// the same id.
				for (String account : accountArray) {
					((KernelService) this.service).ioService.requestService(
							((KernelService) this.service).ioSession,
							((KernelService) this.service).ioFilter,
							new RosterInfo(id, account, etag),
							100L);
				}
			}
		}
	}
	
	

}
