/*
 * Turns a list of SmsRecord objects into per-number records. buildWeightMap groups the records by
 * normalized address into a two-slot WeightEntry array, with slot 0 for type 1 and slot 1 for type
 * 2. run then scores each number through CallScoreUtil.scoreRecord against startTime and writes it
 * through WeightDetailProvider. finishTask disposes any SmsLoadResult before the base finish.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 计算短信数据带来的权值变更
 * 
 * 
 */
public final class SmsWeightTask extends Task {

    public static final int SERIAL_NUM = -65556;

    private WeightDetailProvider db;

    /**
     * 权值表
     */
    private ArrayList weightList = new ArrayList();

    /**
     * 权值数据
     */
    private Map weights = new HashMap();

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 短信结果
     */
    private SmsLoadResult resource;

    /**
     * Constructor of this class
     * 
     * @param context
     * @param input
     *            短信结果，任务结束时释放
     */
    private SmsWeightTask(final Context context, final SmsLoadResult input) {
        super(0);
        db = new WeightDetailProvider(context);
        // This constructor leaves weightList as its empty initial list, so run writes no rows.
        resource = input;
        startTime = System.currentTimeMillis();
    }

    /**
     * Construct Function.
     * 
     * @param context
     * @param input
     */
    private SmsWeightTask(final Context context, final ArrayList input) {
        super(0);
        db = new WeightDetailProvider(context);
        // The list must hold SmsRecord objects, or the cast in buildWeightMap throws
        // ClassCastException.
        weightList = input;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        System.out.println("FANG WEI   SMS weight run IN");
        final Map weightMap = buildWeightMap();

        weights = weightMap;

        // 再保存结果
        for (final Iterator it = weights.entrySet().iterator(); it.hasNext();) {
            long weight = 0;
            final Map.Entry entry = (Map.Entry) it.next();
            final String phone = (String) entry.getKey();
            System.out.println("FANG WEI Phone : " + phone);
            final WeightEntry[] value = (WeightEntry[]) entry.getValue();

            long lastTime = 0;
            // value is never null because buildWeightMap stores an array for every number; slot 0
            // wins, so a number with both types is scored only from its type 1 entry.
            if (value != null) {
                if (null != value[0]) {
                    lastTime = CallScoreUtil.scoreRecord(value[0]
                            , startTime);
                    // An entry's weight field holds the first record's date, and that value is
                    // passed as the second argument of recordWeight.
                    weight = value[0].weight;
                    System.out.println("FANG WEI   entry 1 =" + lastTime);
                } else if (null != value[1]) {
                    lastTime = CallScoreUtil.scoreRecord(value[1]
                            , startTime);
                    // A non-positive stored value leaves weight at 0.
                    if (0 < value[1].weight) {
                        weight = value[1].weight;
                    }
                    System.out.println("FANG WEI entry 2 =" + lastTime);
                }
            }
            // A number whose records all had other types arrives with both slots null and is
            // written with 0 and 0.
            db.recordWeight(phone, weight, 0L, lastTime, startTime);
        }
    }

    @Override
    public void finishTask() {
        if (resource != null) {
            resource.dispose();
        }
        super.finishTask();
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    private Map buildWeightMap() {
        final Map weights = new HashMap();
        System.out.println("FAN GWEI   SMS getSMSInfo IN weight_list = "
                + weightList.size());
        for (final Iterator it = weightList.iterator(); it.hasNext();) {
            final SmsRecord record = (SmsRecord) it.next();
            final String btel = normalizePhone(record.address);
            WeightEntry[] value = (WeightEntry[]) weights.get(btel);
            if (value == null) {
                value = new WeightEntry[2];
            }
            // The first record of a type creates the entry with its date and count 0, and later
            // ones only increment it, so three type 1 records give count 2 and keep the first
            // date.
            if (record.type == 1) {
                if (null == value[0]) {
                    value[0] = new WeightEntry(record.date, record.type, 0);
                } else {
                    value[0].count++;
                }
            } else if (record.type == 2) {
                if (null == value[1]) {
                    value[1] = new WeightEntry(record.date, record.type, 0);
                } else {
                    value[1].count++;
                }
            }
            // Storing the array each time is harmless for existing keys and needed for new ones.
            weights.put(btel, value);
        }
        return weights;
    }

    /**
     * 去掉国家码86及非数字字符
     */
    private static String normalizePhone(final String rawPhone) {
        // Same rule as in ImWeightTask, so "+86 138-0000" becomes "1380000"; a null address throws
        // NullPointerException.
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
