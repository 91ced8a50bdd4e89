/*
 * Reads contact data for a user from a content provider through three URIs. A contact-phone view
 * backs the public account-to-contact map. A generic data table, filtered by contact id, user, a
 * mimetype index and a public flag in data9, backs the single-contact and photo lookups. Each
 * query opens a cursor through the inherited query, logs any exception through logError and closes
 * the cursor in finally, so a failure yields an empty map or null rather than an exception. The
 * URI fields are static but assigned in the constructor, so they are set only once an instance has
 * been built.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

import logic.util.Util;

/**
 * 联系人数据访问接口
 * 
 */
public final class ContactDao extends EcpDao {
    
    /**
     * Mimetype index for the ecp info rows, resolved once at class load from the field-name map
     * and passed as a string argument to the mimetype filter.
     */
    protected static final int ecpInfoId;
    private static Uri contactUri;
    private static Uri dataUri;
    private static Uri contactPhoneViewUri;
    static {
		ecpInfoId = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue()).intValue();
	}
    
    public ContactDao(Context context) {
        super(context);
        
        contactUri=Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact");

        dataUri=Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
        
        contactPhoneViewUri=Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");
    }
    
    /**
     * 返回公网联系人
     * <p>Title: queryPublicPhones</p>
     * <p>Description: 异网显示名为空时使用ecp帐号</p>
     * @param uid 当前用户ID
     * @param isPublic 未使用，始终查询公网联系人
     * @return key为ecp帐号，value为SortableContact
     */
    public HashMap queryPublicPhones(String uid , boolean isPublic) {
    	HashMap contactMap = new HashMap();
        Cursor c = null;
        try {
            String[] projection = { "phone", "showname" , "ecp_account" };
            StringBuilder selection = new StringBuilder("user_id").append(" = ? and ");
            selection.append("is_public").append(" = ? ");
            // Both bind arguments are positional: uid fills user_id and the result of
            // Util.isPublic(true) fills is_public, whatever the isPublic parameter holds.
            c = query(contactPhoneViewUri, projection, selection.toString(), new String[] { uid, Util.isPublic(true) }, null);
            if (c != null) {
                int phoneIndex = c.getColumnIndex("phone");
                int shownameIndex = c.getColumnIndex("showname");
                int ecpAccountIndex = c.getColumnIndex("ecp_account");
            	while (c.moveToNext()) {//一条phone一条记录
            		 String phone = c.getString(phoneIndex);
            		 String showname = c.getString(shownameIndex);
            		 String ecpAccount = c.getString(ecpAccountIndex);
            		 if( Util.isEmpty(showname) ){//异网显示名为空时使用ecp帐号
            			 showname = ecpAccount;
            		 }
            		// Keyed by account, so when one account has several phone rows each put
            		// replaces the one before: rows (acc1, 111) then (acc1, 222) leave acc1 mapped
            		// to a SortableContact holding 222.
            		contactMap.put(
            				ecpAccount,
            				new SortableContact(ecpAccount, phone, showname)
            		);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(c);
        }
        
        return contactMap;
    }
    
    /**
     * 
    * <p>Title: queryContact</p>
    * <p>Description: 返回异网联系人 </p>
    * @param uid 当前用户ID
    * @param contactId 联系人ID
    * @return
     */
    private ContactInfo2 queryContact(String uid, int contactId) {//仅返回公网联系人
        ContactInfo2 contactInfo = null;
        Cursor c = null;
        try {
            StringBuilder selection = new StringBuilder("contact_id").append(" = ? and ");
            selection.append("user_id").append(" = ? and ");
            selection.append("mimetype").append(" = ? and ");
            selection.append("data9").append(" = ? ");
            String[] selectionArgs = {String.valueOf(contactId), uid,String.valueOf(ecpInfoId), Util.isPublic(true)};
            
            // A null projection returns every column, which the getColumnIndex lookups below rely
            // on.
            c = query(dataUri, null, selection.toString(), selectionArgs, null);
            if (c != null) {
                int ecpAccountIndex = c.getColumnIndex("data5");
                int disnameIndex = c.getColumnIndex("data0");
                int remarkIndex = c.getColumnIndex("data6");
                int phoneIndex = c.getColumnIndex("data7");
                int addressIndex = c.getColumnIndex("data1");
                int pinyinIndex = c.getColumnIndex("data10");
                int initialPinyinIndex = c.getColumnIndex("data11");
                
                // Only the first matching row is read; with no match contactInfo stays null and
                // the caller gets null.
                if (c.moveToFirst()) {
                    contactInfo = new ContactInfo2();
                    contactInfo.contactId = contactId;
                    // The generic data columns carry the fields: data5 is the account, data0 the
                    // display name, data6 goes into dataGroup, data7 into dataExtra and data1 into
                    // dataNote.
                    contactInfo.ecpAccount = c.getString(ecpAccountIndex);
                    contactInfo.dataName = c.getString(disnameIndex);
                    contactInfo.dataGroup = c.getString(remarkIndex);
                    contactInfo.dataExtra = c.getString(phoneIndex);
                    contactInfo.dataNote = c.getString(addressIndex);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
        	closeCursor(c);
        }
        return contactInfo;
    }

    /**
     * 
     * @param uid
     * @param contactId 联系人ID
     * @return 返回联系人头像
     */
    private MediaDraft queryPhoto(String uid, int contactId) {
    	MediaDraft photo = null;
        Cursor c = null;
        try {
            String[] projection = { "data0", "data1", "data2" };
            StringBuilder selection = new StringBuilder("contact_id").append(" = ? and ");
            selection.append("user_id").append(" = ? and ");
            selection.append("mimetype").append(" = ? and ");
            selection.append("data9").append(" = ? ");
            // The photo mimetype is looked up through the index map, like ecpInfoId.
            String[] selectionArgs = {String.valueOf(contactId), uid,String.valueOf(ContactFieldIndex.getNameToIndex().get(ContactField.ecp_photo.getValue()).intValue()), Util.isPublic(true)};
            
            c = query(dataUri, projection, selection.toString(), selectionArgs, null);
            if (c != null) {
                int imageIndex = c.getColumnIndex("data0");
                int thumpathIndex = c.getColumnIndex("data1");
                int widthIndex = c.getColumnIndex("data2");
                
                // The first row's data0 blob becomes the thumbnail, data1 the thumbnail path and
                // data2 the width; with no row the method returns null.
                if (c.moveToFirst()) {
                	photo = new MediaDraft();
                	photo.thumbnail = c.getBlob(imageIndex);
                	photo.thumbPath = c.getString(thumpathIndex);
                	photo.width = c.getInt(widthIndex);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
        	closeCursor(c);
        }
        
        return photo;
    }
    
}
