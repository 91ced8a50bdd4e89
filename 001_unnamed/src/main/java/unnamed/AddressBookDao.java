package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * 通讯录名片访问接口
 * 
 */
public final class AddressBookDao extends ContactSyncDao {

    public AddressBookDao(Context context) {
        super(context);
    }

    /**
     * 批量插入名片
     * <p>Title: insertAddresses</p>
     * @param uid
     * @param group
     * @param contacts
     * @return
     */
    public boolean insertAddresses(String uid, String group , ArrayList contacts) {
    	// Delegates to syncContacts under ContactGroup3.ADDRESS and passes group through
    	// unchanged.
    	return syncContacts(uid, ContactGroup3.ADDRESS , group , contacts);
    }
    

    /** 批量删除名片 */
    public void deleteAddresses(String uid, ContactGroup3 type, ArrayList contactIds) {
    	deleteContacts(uid, type, contactIds);
    }

    /** Sets syn of the cards under group back to unsynced. */
    public void updateSyncVersion(String uid, ContactGroup3 type, String group, int version) {
    	deleteGroupContacts(uid, type, group, version);
    }
}
