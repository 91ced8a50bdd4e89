/*
 * Background task that looks up one SMS by its _id in the device SMS content provider, reads its
 * sender, body and date, and hands them to WapPushUtil to parse as a push message and build a
 * message record. Nothing happens unless AppSession has a user bundle, whose account string is
 * passed along. Each failure (no row, empty sender or body, unparseable message, no record)
 * returns quietly after at most a debug log.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

/**
 * 读取收到的短信并解析其中的wappush内容
 */
public final class WapPushTask2 extends Task {

	/**
	 * Negation of WapPushResult2.SERIAL_NUM; passed to the Task constructor and returned by
	 * getSerialNum.
	 */
	public static final int SERIAL_NUM = -65578;
	private KernelService kernelService;
	// 短信数据库uri
	public static final Uri SMS_URI = Uri.parse("content://sms");
	// 列名
	public static final String ADDRESS_COLUMN = "address";
	public static final String DATE_COLUMN = "date";
	public static final String READ_COLUMN = "read";
	public static final String STATUS_COLUMN = "status";
	public static final String TYPE_COLUMN = "type";
	public static final String BODY_COLUMN = "body";
	public static final String THREAD_ID_COLUMN = "thread_id";
	public static final String ID_COLUMN = "_id";
	public static final String SUBJECT_COLUMN = "subject";
	private int smsId;

	private WapPushTask2(KernelService service, int smsId) {
		super(SERIAL_NUM);
		this.kernelService = service;
		this.smsId = smsId;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		if (AppSession.getUserBundle() != null) {
			String account = AppSession.getUserBundle().getString("account");
			String phone = null;
			String body = null;
			long date = 0;
			// Selects rows whose _id equals smsId and fetches only address, date and body; only
			// the first row is read.
			Cursor cursor = kernelService.getContentResolver().query(SMS_URI,
					new String[] { ADDRESS_COLUMN, DATE_COLUMN, BODY_COLUMN },
					ID_COLUMN + " = ?", new String[] { String.valueOf(smsId) },
					null);
			// query may return null; then phone and body stay null and the emptiness check below
			// exits.
			if (cursor != null) {
				int addressCol = cursor.getColumnIndex(ADDRESS_COLUMN);
				int bodyCol = cursor.getColumnIndex(BODY_COLUMN);
				int dateCol = cursor.getColumnIndex(DATE_COLUMN);
				if (cursor.moveToFirst()) {
					phone = cursor.getString(addressCol);
					body = cursor.getString(bodyCol);
					date = cursor.getLong(dateCol);
				}
				// Closed in every non-null case, after the first row, if any, has been copied out.
				cursor.close();
			}
			AppLog.logDebug("WAPPUSH", phone + " " + body);
			if (!Util.isNotEmpty(phone) || !Util.isNotEmpty(body)) {
				return;
			}
			// replaceAll takes a regex, hence the escaped plus; every '+86' and every space is
			// removed, so '+86 123 4567' becomes '1234567'.
			phone = phone.replaceAll("\\+86", "").replaceAll(" ", "");
			PushMessage pushMsg = WapPushUtil.parseWapPushMessage(phone, body);
			if (pushMsg == null) {
				return;
			}
			MessageEntry msgRecord = null;
			// Uses the SMS's stored date when positive; zero or less falls back to the current
			// time in milliseconds.
			if (date > 0l) {
				// The sender's phone is looked up in DaoCache.getAccToPhone() by pushMsg.senderId
				// and cast to String.
				msgRecord = WapPushUtil.buildMessageRecord(account, smsId,
						body, phone,
						(String) DaoCache.getAccToPhone().get(pushMsg.senderId), date,
						pushMsg);
			} else {
				msgRecord = WapPushUtil.buildMessageRecord(account, smsId,
						body, phone,
						(String) DaoCache.getAccToPhone().get(pushMsg.senderId),
						new Date().getTime(), pushMsg);
			}
			// A null record ends the task after logging the failure; on success run only logs.
			if (msgRecord == null) {
				AppLog.logDebug("WAPPUSH", "解析wappush url出错");
				return;
			}
			AppLog.logDebug("WAPPUSH", "解析wappush url成功");
		}
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}
}
