/*
 * Sync-side contact profile holding flat phone, address and email lists, account fields and photo
 * data. getSerialNum reports the class's fixed constant. reset clears the lists and account
 * fields, then calls the base reset.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.sync.RawContactProfile;

public final class RawContactSyncProfile extends RawContactProfile {
    public static final int SERIAL_NUM = 16392;
    public String[] phoneList;
    public String[] addressList;
    public String[] emailList;
    public int phoneCount;
    public int addressCount;
    public String accountName;
    public String accountType;
    public String syncKey;
    public String remark = null;
    public byte[] photo = null;
    public int photoVersion = -1;
    public long updateTime = 0;
    public String photoUrl = null;
    public boolean deleted = false;

    public RawContactSyncProfile() {
    }

    private RawContactSyncProfile(int rawContactId) {
        super(rawContactId);
    }

    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void reset() {
        int index;
        // Slots are nulled in place, so any other holder of the same array sees it emptied.
        if (this.phoneList != null) {
            for (index = 0; index < this.phoneList.length; index++) {
                this.phoneList[index] = null;
            }
        }
        this.phoneList = null;
        if (this.addressList != null) {
            for (index = 0; index < this.addressList.length; index++) {
                this.addressList[index] = null;
            }
        }
        this.addressList = null;
        if (this.emailList != null) {
            for (index = 0; index < this.emailList.length; index++) {
                this.emailList[index] = null;
            }
        }
        this.emailList = null;
        // Counts and account fields are cleared. remark, photo, photoVersion, updateTime, photoUrl
        // and deleted keep their current values.
        this.phoneCount = 0;
        this.addressCount = 0;
        this.accountName = null;
        this.accountType = null;
        this.syncKey = null;
        super.reset();
    }
}
