/*
 * Background task that asks for account info on every entry in the logged-in user's pending
 * display-name map. run reads the account from AppSession's user bundle and does nothing without
 * one. It then builds one bundle per key from NoRosterInfoDao.queryDisnames. Keys ending in the
 * public domain are queried at once; the others are queued on publicAccountManager with a delay
 * that grows with their position.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.Iterator;
import java.util.Map;

import logic.util.Util;

public final class AddressBookSyncTask extends Task {
	
	final KernelService kernelService;
	
	final NoRosterInfoDao accountCache;
	
	public AddressBookSyncTask(KernelService kernelService) {
		// The negative serial identifies the task, while its cancel token uses the positive 65576.
		super(-65576);
		this.kernelService = kernelService;
		this.accountCache = new NoRosterInfoDao(this.kernelService);
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	/**
	 * 查找尚未同步联讯录的好友账户
	 */
	@Override
	public final void run() {
		if (AppSession.getUserBundle() != null && Util.isNotEmpty(AppSession.getUserBundle().getString("account"))) {
			String account = AppSession.getUserBundle().getString("account");
			Map noRosters = accountCache.queryDisnames(account);
			int num = 0;
			Iterator it = noRosters.keySet().iterator();
			while (it.hasNext()) {
				String ecpAccount = (String) it.next();
				// num counts every key, public ones included, so a queued key's delay depends on
				// its place in the whole iteration.
				num++;
				Bundle bundle = new Bundle();
				bundle.putString("account", account);
				bundle.putString("etag", "0");
				bundle.putString("ecp_account", ecpAccount);
				if (Util.NullToString(ecpAccount).endsWith("@public.im.example")) {				
					kernelService.publicAccountManager.queryInfoWithEtag(bundle);
				} else {
					// Integer division spaces the requests out: the 1st key gets 0, the 2nd and
					// 3rd get 1, and the 4th gets 2.
					kernelService.publicAccountManager.queryInfoDelayed(bundle, num / 2);
				}
			}
		}
	}
	
	public final int getSerialNum() {
		return serialNumber;
	}
	
	public static final int serialNumber = -65576;
}
