package unnamed;

import android.os.Bundle;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * Handset SMS the kernel reads (SmsLoadTask): a verification-code SMS goes to the clients, any other one is kept
 * as a message of the account's history.
 *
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

	/**
	 * A registration or password-reset code SMS: sent to the clients (198, as SmsHandler does) when notify is
	 * set, and never stored.
	 */
	public static boolean handleSmsVerifyCode(KernelService k, boolean notify, String sender, String body) {
		String code = SmsCodeParser.parseRegisterCode(sender, body);
		if (Util.isEmpty(code)) {
			code = SmsCodeParser.parseResetPassword(sender, body);
		}
		if (Util.isEmpty(code)) {
			return false;
		}
		if (notify) {
			Bundle b = new Bundle();
			b.putBoolean("ok", true);
			b.putString("sms", code);
			k.updateClient(198, b);
		}
		return true;
	}

	/**
	 * Stores one handset SMS as an sms message of the account's history (keyed by its SMS row id).
	 *
	 * @param direction CodeType I (received) or O (sent)
	 * @return the stored row, null when it was not stored
	 */
	public static IndexedLabel storeIncomingSms(KernelService k, String account, boolean forceLoad,
			MessageHistoryDao2 history, MessageDataProvider messages, CommonInfoDao etags, String threadId, int smsId,
			String sender, String number, String body, long date, String direction, String state) {
		Message_History m = new Message_History();
		m.userId = account;
		m.msgRecvId = String.valueOf(smsId);
		m.type = ChatChannel.sms.getValue();
		m.createdTime = new Date(date);
		m.direction = direction;
		m.sourceId = CodeType.I.getValue().equals(direction) ? sender : account;
		m.destId = sender;
		m.destNo = number;
		m.content = body;
		m.status = state;
		m.threadId = threadId;
		return history.insert(m);
	}
}
