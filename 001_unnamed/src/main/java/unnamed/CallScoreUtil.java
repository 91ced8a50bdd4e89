/*
 * Scores contact activity from call-log and message records. Each record's duration or count is
 * multiplied by a weight for its type, and a recency bonus is added on top: the bucket from
 * recencyWeight times the same type weight. recencyWeight sorts the age now - date into the values
 * 12, 4, 1 or 0.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile;

public final class CallScoreUtil {

    /** 最大分值 */
    public static final int MAX_SCORE = 20;

    /** 主叫因素 */
    public static final int CALL_OUT_WEIGHT = 13;

    /** 被叫因素 */
    public static final int CALL_IN_WEIGHT = 11;

    /** 未接因素 */
    public static final int MISSED_WEIGHT = 7;

    public static final int SMS_OUT_WEIGHT = 5;

    public static final int SMS_IN_WEIGHT = 3;

    public static final int CONTACT_WEIGHT = 10;

    /** 一天毫秒数 */
    public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000L;

    /** 一周毫秒数 */
    public static final long ONE_WEEK_MS = 7 * 24 * 60 * 60 * 1000L;

    /** 一月毫秒数 */
    public static final long ONE_MONTH_MS = 30 * 24 * 60 * 60 * 1000L;

    /**
     * Outgoing, incoming and missed calls use weights 13, 11 and 7, and any other type scores 0.
     * For example, an outgoing call with duration 30 made two hours earlier scores 30*13 + 13*12 =
     * 546.
     */
    private static long callEntryScore(CallLogProfile.CallEntry re, long now) {
        long score = 0;
        switch (re.type) {
            case android.provider.CallLog.Calls.OUTGOING_TYPE:
                score += re.duration * CALL_OUT_WEIGHT;
                score += CALL_OUT_WEIGHT * recencyWeight(re.date, now);
                break;
            case android.provider.CallLog.Calls.INCOMING_TYPE:
                score += re.duration * CALL_IN_WEIGHT;
                score += CALL_IN_WEIGHT * recencyWeight(re.date, now);
                break;
            case android.provider.CallLog.Calls.MISSED_TYPE:
                score += re.duration * MISSED_WEIGHT;
                score += MISSED_WEIGHT * recencyWeight(re.date, now);
                break;
        }
        return score;
    }

    /**
     * Type 1 uses SMS_IN_WEIGHT and type 2 uses SMS_OUT_WEIGHT; re.weight serves as the timestamp
     * for the recency bucket. For example, type 2 with count 4 and an age of three days scores
     * 4*10*5 + 5*4 = 220.
     */
    public static long callRecordScore(WeightEntry re, long now) {
        long score = 0;
        switch (re.type) {
            case 1:
                score += re.count * CONTACT_WEIGHT * SMS_IN_WEIGHT;
                score += SMS_IN_WEIGHT * recencyWeight(re.weight, now);
                break;
            case 2:
                score += re.count * CONTACT_WEIGHT * SMS_OUT_WEIGHT;
                score += SMS_OUT_WEIGHT * recencyWeight(re.weight, now);
                break;
        }
        return score;
    }

    /**
     * Scores a single occurrence. Type 1 adds 30 plus 3 times the recency bucket, type 2 adds 50
     * plus 5 times it, and other types add 0.
     */
    private static long typeScore(int type, long date, long now) {
        long score = 0;

        switch (type) {
            case 1:
                score += CONTACT_WEIGHT * SMS_IN_WEIGHT;
                score += SMS_IN_WEIGHT * recencyWeight(date, now);
                break;
            case 2:
                score += CONTACT_WEIGHT * SMS_OUT_WEIGHT;
                score += SMS_OUT_WEIGHT * recencyWeight(date, now);
                break;
            default:
                break;
        }

        return score;
    }

    /**
     * Compares now - date in milliseconds against the day, week and 30-day thresholds in order. A
     * date later than now gives a negative difference and falls into the 12 bucket.
     */
    public static int recencyWeight(long date, long now) {

        if ((now - date) < ONE_DAY_MS) {
            // < 1d
            return 12;
        } else if ((now - date) < ONE_WEEK_MS) {
            // >= 1d < 7d
            return 4;
        } else if ((now - date) < ONE_MONTH_MS) {
            // >= 7d < 30d
            return 1;
        } else {
            return 0;
        }
    }

}
