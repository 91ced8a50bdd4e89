/*
 * Task that applies a friend-list response to local storage. The constructor copies the response's
 * success flag, new etag and parsed address list. For a successful response with an account, run
 * either inserts the listed users directly when the old etag is "0", or first deletes removed
 * friends and public accounts and then inserts. The new etag is saved only in that successful
 * branch; otherwise params gets rosterTag=false. In both cases run releases the address list,
 * starts the "dladdresslist" download and commits params.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.Util;

/**
 * 功能：同步好友任务(请求返回好友列表时触发的同步动作)
 */
public final class RosterSyncTask2 extends Task {
	
	private boolean rosterEnabled;
	
	private EtagRequestTask rosterData;

	private String etag;
	
	private ModifiedUserHandler rosterDiff;
	
	private KernelService kernelService;
	
	private CommonInfoDao preferences;

	private EcpContactSyncer contactCache;
	
	private GroupDao2 groupStore;
	
	private NoRosterInfoDao accountCache;
	
	private WeightDetailProvider roomStore;
	
	private ConfigDao prefStore;
	
	private RosterDao friendSender;
	
	private Bundle params;
	
	public RosterSyncTask2(
			KernelService kernelService, EtagRequestTask rosterData,
			AddressListRequest rosterDiff, Bundle params) {
		super(-65571);
		// Only the response's flag, etag and address list are kept, not the response object
		// itself.
		this.rosterEnabled = rosterDiff.success;
		this.rosterData = rosterData;
		this.etag = rosterDiff.responseEtag;
		this.rosterDiff = rosterDiff.addressList;
		this.contactCache = new EcpContactSyncer(kernelService);
		this.params = params;
		this.kernelService = kernelService;
		this.preferences = new CommonInfoDao(kernelService);
		this.groupStore = new GroupDao2(kernelService);
		this.accountCache = new NoRosterInfoDao(kernelService);
		this.roomStore = new WeightDetailProvider(this.kernelService);
		this.prefStore = new ConfigDao(this.kernelService);
		this.friendSender = new RosterDao(this.kernelService);
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		String account = params.getString("account");
		// tetag is the older etag from the request params, while this.etag is the one from the
		// response.
		String tetag = params.getString("etag");
		AppLog.logDebug("ROSTER", "-----------------好友---------" + rosterEnabled + "--old:" + tetag + "------new:" + etag + "-----");
		if (rosterEnabled && Util.isNotEmpty(account)) {
			// An old etag of "0" takes the branch with no deletions, only inserts of the listed
			// users.
			if (Util.NullToString(tetag).equals("0")) {
				if (!rosterDiff.users.isEmpty()) {
					// multi set
					friendSender.insertRecentContacts(account, 
							rosterDiff.users, Direction.Send);// 同步好友、当前账号下主动添加好友
					HashMap idMap = contactCache.getAccountContactIds(account);
					// Display names are synced against the account's contact-id map, read right
					// after the users are inserted.
					accountCache.syncDisnames(account, rosterDiff.users, idMap);
				}
			} else {
				// del contact
				ArrayList list = rosterDiff.removedAccounts;
				if (list.size() > 0) {
					// Removed friends leave both the contacts (flag false) and RosterDao, while
					// removed public accounts leave only the contacts (flag true).
					contactCache.deleteContactsByNumber(account, list, false);
					this.friendSender.deleteContacts(account, list);
				}
				ArrayList publicAccounts = rosterDiff.removedPublicAccounts;
				if (publicAccounts.size() > 0) {
					contactCache.deleteContactsByNumber(account, publicAccounts, true);
				}
				
				// multi set
				if (!rosterDiff.users.isEmpty()) {
					this.friendSender.insertRecentContacts(account, 
							rosterDiff.users, Direction.Send);// 同步好友、当前账号下主动添加好友
					HashMap idMap = contactCache.getAccountContactIds(account);
					accountCache.syncDisnames(account, rosterDiff.users, idMap);
				}
			}
			// The new etag is written only after the deletes and inserts, so an exception before
			// this line leaves the old etag stored.
			preferences.setValue(SyncKey.addresslist_etag, account, Util.EmptyToNUll(this.etag));
		} else {
			params.putBoolean("rosterTag", false);
		}
		// release runs on both branches, so rosterDiff must not be touched after this line.
		rosterDiff.release();
		// Runs even after a failed response, when account may be empty.
		SmsHelper.runDownloadByType("dladdresslist", kernelService, preferences, account, 0);
		RosterSyncResult2 result = new RosterSyncResult2(this, params);
		super.commitResult(result, CommitAction.WAKE_UP);
	}
	
	@SuppressWarnings("all")
	private void queueEtagRequest(String account) {
		if (Util.isEmpty(account) && AppSession.getUserBundle() != null) {
			account = AppSession.getUserBundle().getString("account");
		}
		if (Util.isNotEmpty(account)) {
			String etag = preferences.getValue(account, SyncKey.fetch_im_pub_etag);
			if (Util.isEmpty(etag)) {
				etag = "0";
			}
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			bundle.putString("etag", etag);
			bundle.putString("ecp_account", "");
			kernelService.publicEtagService.onResult(bundle);
		}
	}
	
	public final int getSerialNum() {
		return serialNumber;
	}
	
	public static final int serialNumber = -65571;
}
