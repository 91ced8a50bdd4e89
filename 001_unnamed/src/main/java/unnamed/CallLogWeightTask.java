/*
 * Recomputes call-log weights from a CallPack. run scores each call entry by type, duration and
 * recency, and merges profiles that share a phone number into PhoneWeight totals. It writes each
 * total through WeightDetailProvider, saves the pack's lastID under PreferenceKey.last_calllogId
 * and commits a CallLogResult with WAKE_UP. dispose releases the pack and clears the references,
 * so it must follow run.
 */
package unnamed;

import android.content.Context;
import android.provider.CallLog;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile.CallEntry;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallPack;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 重新计算通话详单权值
 * 
 * 
 */
public final class CallLogWeightTask extends Task {

    public static final int SERIAL_NUM = -65558;
    public Context context;
    public WeightDetailProvider db;
    private ConfigDao store;
    private CallPack callPack;

    public CallLogWeightTask(final Context context, final CallPack callPack_) {
        super(0);
        this.context = context;
        this.db = new WeightDetailProvider(context);
        this.callPack = callPack_;
    }

    @Override
    public void run() {
        final CallLogResult result = new CallLogResult(this);
        // A missing pack aborts with NullPointerException before any weight or last id is written,
        // so no result is committed.
        if (callPack == null) {
            throw new NullPointerException("CallPack is Null~!");
        }
        // An empty profile list skips all weighting, but the last id is still saved and the result
        // still committed.
        if (!callPack.profiles.isEmpty()) {
            final long now = System.currentTimeMillis();
            // triMod is the missed-call multiplier and the base of the outgoing multiplier, 7 + 6
            // = 13; it also sets the map's initial capacity.
            final int triMod = 7;
            final Map<String, PhoneWeight> agg = new HashMap<String, PhoneWeight>(triMod);
            for (final CallLogProfile entry : (Collection<CallLogProfile>) (Collection) callPack.profiles) {
                final String phoneNum = entry.phoneNum;
                long weight = 0;
                long earliest = 0;
                boolean isFirst = true;

                // earliest is the date of the first entry in list order, which is the oldest call
                // only if the entries are sorted by date.
                for (final CallEntry callEntry : (LinkedList<CallEntry>) (LinkedList) entry.entries) {
                    if (isFirst) {
                        earliest = callEntry.date;
                        isFirst = false;
                    }
                    switch (callEntry.type) {
                        case CallLog.Calls.INCOMING_TYPE:
                            // Incoming calls weigh 11 per duration unit plus 11 per recency unit:
                            // duration 60 with recency 3 adds 660 + 33 = 693.
                            weight += 11L * callEntry.duration
                                    + 11
                                    * CallScoreUtil.recencyWeight(
                                            callEntry.date, now);
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            // Outgoing calls use 13, so the same duration 60 and recency 3 add 780
                            // + 39 = 819.
                            weight += (triMod + 6L) * callEntry.duration
                                    + (triMod + 6)
                                    * CallScoreUtil.recencyWeight(
                                            callEntry.date, now);
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            // Missed calls use 7, so duration 0 and recency 3 add 21; any other
                            // call type adds nothing.
                            weight += (long) triMod * callEntry.duration + triMod
                                    * CallScoreUtil.recencyWeight(
                                            callEntry.date, now);
                            break;
                        default:
                            break;
                    }
                }

                // A number repeated across profiles accumulates weight, while firstDate stays the
                // one from the first profile seen.
                if (agg.containsKey(phoneNum)) {
                    agg.get(phoneNum).weight += weight;
                } else {
                    agg.put(phoneNum, new PhoneWeight(this, weight, earliest));
                }
            }

            for (final Map.Entry<String, PhoneWeight> entry : agg.entrySet()) {
                final String phoneNum = entry.getKey();
                final PhoneWeight phoneWeight = entry.getValue();
                // The call weight goes in the third argument with 0 in the fourth, the slot where
                // ImWeightTask puts its IM weight; now is the shared timestamp.
                db.recordWeight(phoneNum, phoneWeight.firstDate, phoneWeight.weight
                        , 0L, now);
            }
        }
        store = new ConfigDao(context);
        store.setConfig(PreferenceKey.last_calllogId, String
                .valueOf(callPack.lastID));
        result.done = true;
        commitResult(result, CommitAction.WAKE_UP);
    }

    @Override
    public void dispose() {
        // After dispose callPack is null, so a later run throws at its null check.
        callPack.dispose();
        callPack = null;
        db = null;
        context = null;
        super.dispose();
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }
}
