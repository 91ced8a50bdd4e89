package unnamed;

import android.os.Bundle;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * Runs the account's incremental downloads one after the other, each with the etag stored for it:
 * dl_rosterinfo_simple, dlrosterinfo, then ("other") the address list, and after it ("dladdresslist")
 * the group list.
 */
public final class SmsHelper {
	private SmsHelper() {
	}

	static Bundle args(String account, String etag) {
		Bundle b = new Bundle();
		b.putString("account", account);
		b.putString("etag", Util.isEmpty(etag) ? "0" : etag);
		return b;
	}

	/** @param type the download to run next; delaySec before it goes out */
	public static void runDownloadByType(String type, KernelService k, CommonInfoDao etags, String account,
			int delaySec) {
		if (Util.isEmpty(account)) {
			return;
		}
		if ("dl_rosterinfo_simple".equals(type)) {
			k.rosterSync.onResult(args(account, etags.getValue(account, SyncKey.dlrosterinfo_simple_etag)));
		} else if ("dlrosterinfo".equals(type)) {
			k.rosterEtagSync.onResult(args(account, etags.getValue(account, SyncKey.dlrosterinfo_etag)));
		} else if ("other".equals(type)) {
			k.addressListSync.onResult(args(account, etags.getValue(account, SyncKey.addresslist_etag)));
		} else if ("dladdresslist".equals(type)) {
			k.groupListSync.requestDelayed(args(account, etags.getValue(account, SyncKey.clustergroup_etag)),
					delaySec);
		}
	}
}
