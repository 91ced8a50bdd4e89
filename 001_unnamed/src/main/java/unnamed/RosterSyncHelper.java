package unnamed;

import android.os.Bundle;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * Starts the account's contact sync after login: the friend groups, then the roster (a full download
 * the first time, the changes since the stored etags after that).
 */
public final class RosterSyncHelper {
	private RosterSyncHelper() {
	}

	/**
	 * @param atLogin   true right after login, false once a first full roster download is done
	 * @param synRoster the user's syn_roster flag: YesNo.Y once the roster was downloaded
	 */
	public static void startAccountSync(boolean atLogin, KernelService k, CommonInfoDao etags, String account,
			String synRoster) {
		if (Util.isEmpty(account)) {
			return;
		}
		if (atLogin) {
			k.rosterGroupSync.onResult(SmsHelper.args(account, etags.getValue(account, SyncKey.rostergroup_etag)));
		}
		if (!YesNo.Y.getValue().equals(synRoster)) {
			// never downloaded: RosterSyncTask comes back here when the download is done
			Bundle b = new Bundle();
			b.putString("account", account);
			k.rosterRefresh.onResult(b);
		} else if (atLogin) {
			SmsHelper.runDownloadByType("dlrosterinfo", k, etags, account, 0);
		}
	}
}
