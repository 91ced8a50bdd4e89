/*
 * Records one weight for an instant-message event. run reads phone, time and imType from the
 * Bundle, replaces an identifier that is not a phone number with the matching roster contact's
 * phone, and normalizes the number. It then scores the message by type and recency and writes it
 * through WeightDetailProvider. startTime, fixed at construction, is the reference time for
 * scoring and the record timestamp. No result is committed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;

import logic.util.CommonUtil;

/**
 * 在发送IM的时候记录权值
 * 
 * 
 */
public final class ImWeightTask extends Task {

    public static final int SERIAL_NUM = -65557;

    private WeightDetailProvider db;
    private EcpContactSyncer contactDao;

    /**
     * 开始时间
     */
    private long startTime;
    private Bundle args;

    /**
     * Public Constructor of this class
     * 
     * @param context
     * @param imArgs
     */
    public ImWeightTask(final Context context, final Bundle imArgs) {
        super(0);
        db = new WeightDetailProvider(context);
        contactDao = new EcpContactSyncer(context);
        args = imArgs;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Without arguments nothing is recorded.
        if (ImWeightTask.this.args == null) {
            return;
        }

        String phoneCode = ImWeightTask.this.args.getString("phone");

        // 不是普通电话号码时，按账号换算出对应的手机号
        String phoneNumber = phoneCode;
        // Anything that is not all digits, or not a telephone number, is looked up as a roster
        // account; if there is no match the raw identifier is kept.
        if (!CommonUtil.isAllDigit(phoneCode) || !CommonUtil.isTelephoneNumber(phoneCode)) {
            final SortableContact rosterContact = contactDao.getRosterContact(AppSession.getUserBundle().getString("account")
                    , phoneCode);
            if (rosterContact != null) {
                phoneNumber = rosterContact.phone;
            }
        }

        phoneNumber = WapPushUtil.normalizePhoneNumber(phoneNumber);

        final long time = ImWeightTask.this.args.getLong("time");
        final int imType = ImWeightTask.this.args.getInt("imType");
        long weight = 0;
        switch (imType) {
            case 1:
                // Type 1 scores 30 plus 3 per recency unit and type 2 scores 50 plus 5, so recency
                // 4 gives 42 or 70; any other type records 0.
                weight = 30 + 3 * CallScoreUtil.recencyWeight(time, startTime);
                break;
            case 2:
                weight = 50 + 5 * CallScoreUtil.recencyWeight(time, startTime);
                break;
            default:
                break;
        }

        // The number is normalized a second time here; the IM weight goes in the fourth argument,
        // with 0 as the call weight.
        db.recordWeight(normalizePhone(phoneNumber)
                , time, 0L, weight, startTime);
    }

    @Override
    public void finishTask() {
        super.finishTask();
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * 去掉国家码86及非数字字符
     */
    private static String normalizePhone(final String rawPhone) {
        // Strips "+", one leading 86 and every non-digit, so "+86 138-0000" becomes "1380000".
        String phone = rawPhone.replace("+", "");
        if (phone.startsWith("86")) {
            phone = phone.replaceFirst("86", "");
        }
        final StringBuffer sb = new StringBuffer();
        for (final char element : phone.toCharArray()) {
            if ((element != ' ') && (element != '\u3000') && (element != '-')
                    && (element >= '0') && (element <= '9')) {
                sb.append(element);
            }
        }
        return sb.toString();
    }
}
