/*
 * Holds weight constants in Fibonacci steps, a day length in milliseconds and a clock helper for
 * ranking contacts. Static scoring helpers take a call-log profile, a phone profile, or a phone
 * profile together with a call-log count.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneProfile;

public final class ContactRanker {

    public static final int FIB_2_A = 2;
    public static final int FIB_3_A = 3;
    public static final int FIB_5_A = 5;

    public static final int FIB_8 = 8;
    public static final int FIB_13 = 13;

    public static final int FIB_2_B = 2;
    public static final int FIB_3_B = 3;
    public static final int FIB_5_B = 5;

    /**
     * 1000L makes the product long arithmetic: 1000 × 60 × 60 × 24 = 86,400,000 ms in one day.
     */
    public static final long MILLIS_PER_DAY = (long) (1000L * 60 * 60 * 24);

    private EcpContactProvider dataSource;

    /**
     * Leaves dataSource null; only the private constructor sets it.
     */
    public ContactRanker(){

    }

    private ContactRanker(EcpContactProvider dataSource){
        this.dataSource = dataSource;
    }

    private static int scoreCallLog(CallLogProfile callLog,int callLogCount){
        return 0;
    }

    private static int scorePhone(PhoneProfile contact){
        boolean isFavorite = contact.isFavorite;
        int photoID = contact.photoID;
        return 0;
    }

    private static int scorePhoneWithRank(PhoneProfile contact,int callLogCount){
        return 0;
    }

    /**
     * Wall-clock time, which shifts if the device clock is changed.
     */
    private static long now(){
        return System.currentTimeMillis();
    }
}
