package unnamed;

import android.database.Cursor;
import android.net.Uri;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

/**
 * Imports new rows from the SMS content provider, resuming after the last stored _id that is kept
 * under LOCALSMS_LOADID for the account.
 */
public final class SmsLoadTask extends Task {
    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final String ID_COLUMN = "_id";
    public static final String THREAD_ID_COLUMN = "thread_id";
    public static final String ADDRESS_COLUMN = "address";
    public static final String DATE_COLUMN = "date";
    public static final String BODY_COLUMN = "body";
    public static final String TYPE_COLUMN = "type";
    public static final String SUBJECT_COLUMN = "subject";
    public static final String READ_COLUMN = "read";
    public static final String STATUS_COLUMN = "status";
    private static final int PAGE_SIZE = 50;
    public static final int SERIAL_NUM = -65549;
    private KernelService kernelService;

    private MessageHistoryDao2 contactManager;
    private MessageDataProvider groupManager;
    private CommonInfoDao dbHelper;
    private UserDao accountProvider;
    private SmsDao smsMarker;

    private boolean forceLoad;
    private String account = null;

    public SmsLoadTask(KernelService kernelService, boolean forceLoad, String account) {
        super(SERIAL_NUM);
        this.kernelService = kernelService;
        this.forceLoad = forceLoad;
        this.account = account;

        this.accountProvider = new UserDao(this.kernelService);
        this.dbHelper = new CommonInfoDao(this.kernelService);
        this.contactManager = new MessageHistoryDao2(this.kernelService);
        this.groupManager = new MessageDataProvider(this.kernelService);
        this.smsMarker = new SmsDao(this.kernelService);
    }

    @Override
    public void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void run() {
        // The account comes from the argument, then the session bundle, then the last logged-in
        // user. If all are empty, nothing is read.
        if (Util.isEmpty(account)) {
            if (AppSession.getUserBundle() != null) {
                account = AppSession.getUserBundle().getString("account");
            }

            if (Util.isEmpty(account)) {
                account = accountProvider.getLastLoginUserId();
            }
        }
        AppLog.logDebug("dddd","-------获取短信-"+account+"------");
        if (Util.isNotEmpty(account)) {

            // ---同步数据库的短信记录
            String loadId = dbHelper.getValue(account, SyncKey.LOCALSMS_LOADID);
            int nextId = 0;
            // A missing or non-numeric mark gives 0, which counts as a first load.
            if (Util.isNotEmpty(loadId) && Util.isNumeric(loadId)) {
                nextId = Integer.parseInt(loadId);
            }

            int maxId = 0;
            int id = -1;
            Cursor cursor = null;
            try {

                AppLog.logDebug("dddd","[SMS]:-------------run-------"+nextId+"--------");
                cursor = kernelService.getContentResolver().query(SMS_URI, new String[] { ID_COLUMN, THREAD_ID_COLUMN, ADDRESS_COLUMN, DATE_COLUMN, BODY_COLUMN, TYPE_COLUMN, SUBJECT_COLUMN, READ_COLUMN }, "_id > ?", new String[] { String.valueOf(nextId) }, "_id asc ");

                if (cursor != null) {
                    int p = 0;
                    int size = cursor.getCount();
                    // on the first load only the last PAGE_SIZE messages are taken
                    boolean self = (nextId == 0 && size >= PAGE_SIZE);
                    int id_idx = cursor.getColumnIndex(ID_COLUMN);
                    int threadid_idx = cursor.getColumnIndex(THREAD_ID_COLUMN);
                    int address_idx = cursor.getColumnIndex(ADDRESS_COLUMN);
                    int date_idx = cursor.getColumnIndex(DATE_COLUMN);
                    int body_idx = cursor.getColumnIndex(BODY_COLUMN);
                    int type_idx = cursor.getColumnIndex(TYPE_COLUMN);
                    int subject_idx = cursor.getColumnIndex(SUBJECT_COLUMN);
                    int read_idx = cursor.getColumnIndex(READ_COLUMN);

                    AppLog.logDebug("dddd","[SMS] size="+size);

                    while (cursor.moveToNext()) {
                        p++;
                        // With 120 rows on a first load, p runs from 1 to 120 and only rows 71 to
                        // 120 pass p > 70.
                        if ((!self || p > size - PAGE_SIZE)) {

                            id = cursor.getInt(id_idx);
                            String body = cursor.getString(body_idx);
                            String sender = Util.NullToString(cursor.getString(address_idx)).replace("+86", "");

                            long createDate = cursor.getLong(date_idx);
                            int type = cursor.getInt(type_idx);
                            int from = cursor.getInt(read_idx);

                            String measurement = CodeType.O.getValue();
                            String state = MessageState.readed.getValue();
                            // Rows without a sender are skipped before the dedupe key is set.
                            if (!Util.isNotEmpty(sender)) {
                                continue;
                            }

                            // Provider type 1 is inbox, where read 0 means unread; type 2 is sent.
                            // Rows of any other type are never stored.
                            if (type == 1) {
                                if (from == 0) {
                                    state = MessageState.unreaded.getValue();
                                } else {
                                    state = MessageState.readed.getValue();
                                }

                                measurement = CodeType.I.getValue();
                            } else if (type == 2) {
                                state = MessageState.sent.getValue();
                                measurement = CodeType.O.getValue();
                            }

                            if (type == 1 || type == 2) {
                                AppLog.logDebug("CRC", "" + AppSession.sessionMap.get("sms:" + id));

                                // The "sms:" key in the shared session map keeps the same row from
                                // being stored twice while the map holds it.
                                if (AppSession.sessionMap.get("sms:" + id) == null) {
                                    AppSession.sessionMap.put("sms:" + id, id);
                                } else {
                                    continue;
                                }

                                sender = PhoneUtil.formatPhone(sender);

                                // Verification-code messages stop here and, like duplicates, do
                                // not advance maxId.
                                if (SmsHelper.handleSmsVerifyCode(kernelService, false, sender, body)) {
                                    smsMarker.deleteMessage(id);
                                    continue;
                                }

                                if (SmsHelper.storeIncomingSms(kernelService, account, forceLoad, contactManager, groupManager, dbHelper, null, id, sender, PhoneUtil.formatPhone(sender), body, createDate, measurement, state) == null) {
                                    // The key is dropped and the run stops here, so the mark stays
                                    // before this row and it is tried again on a later run. A sender
                                    // that is not a number is never stored, so that row is passed.
                                    AppSession.sessionMap.remove("sms:" + id);
                                    if (Util.isNumeric(sender)) {
                                        break;
                                    }
                                    continue;
                                }

                                maxId = id;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                // This also runs after an exception, keeping progress up to the last stored row; a
                // maxId of 0 leaves the mark unchanged.
                if (maxId > 0) {
                    dbHelper.setValue(SyncKey.LOCALSMS_LOADID, account, String.valueOf(maxId));
                }
            }

        }
        // Committed whether or not an account was found.
        commitResult(new SmsLoadResult(this, account), CommitAction.WAKE_UP);
    }

}
