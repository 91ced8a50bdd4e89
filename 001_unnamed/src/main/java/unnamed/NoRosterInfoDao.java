/*
 * Keeps display names for accounts that are not stored as contacts in a separate no-roster table,
 * and pushes names for accounts that are stored into their contact data rows. syncDisnames reads
 * the current table through queryDisnames and decides per account whether to insert, update or
 * leave a row. It then applies the no-roster batch followed by the contact-data batch, notifying
 * the contact-phone view only when the second batch ran. The lookup, delete and batch-delete
 * methods filter on user_id and ecp_account, and each method catches exceptions, logs them and
 * reports failure through null or false.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

/**
 * 未识别联系人的异网显示名（disname）访问接口
 */
public final class NoRosterInfoDao extends EcpDao {
    
    /**
     * 未识别联系人表
     */
    private static Uri noRosterUri;
    private static Uri dataUri ;
    protected static final int ecpInfoId;
    private static EcpContactSyncer helper;
    
    static {
		// Resolved once at class load; it selects the mimetype of the contact data rows updated in
		// syncDisnames.
		ecpInfoId = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue()).intValue();
	}
    
    public NoRosterInfoDao(Context context) {
        super(context);
        noRosterUri=Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.no_roster_info");
        dataUri=Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
        
		helper = new EcpContactSyncer(context);
    }
    
    /**
     * 
     * @return key 为ecp帐号/value 为异网显示名
     */
    public Map queryDisnames(String userId) {
    	Map disnameMap = new HashMap();
        Cursor cursor = null;
        try {
            String[] projection = { "ecp_account", "disname" };
            StringBuilder selection = new StringBuilder("user_id").append(" = ? ");
            String[] selectionArgs = {userId};
            cursor = query(noRosterUri, projection, selection.toString(), selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by position, so the order of the projection array matters:
                    // 0 is the account and 1 the name.
                    String oName = cursor.getString(0);
                    // Keeps the first non-null name per account; a stored null does not block a
                    // later row, so rows (a, null) then (a, Li) map a to Li.
                    if(disnameMap.get(oName) == null){
                    	disnameMap.put(oName, cursor.getString(1));
                    }
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
        	closeCursor(cursor);
        }
        return disnameMap;
    }
    
	/**
	 * <p>Title: syncDisnames</p>
	 * <p>Description: 同步异网显示名：未写入通讯录的保存到未识别联系人表，已写入的更新联系人数据</p>
	 * @param userId
	 * @param accountList
	 * @param rawMap ecp帐号到联系人ID的映射，可为空
	 * @return
	 */
    public boolean syncDisnames(String userId, ArrayList accountList , HashMap rawMap) {
        boolean ret = false;
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ArrayList<ContentProviderOperation> operations2 = new ArrayList<ContentProviderOperation>();
            Map disnameMap = queryDisnames(userId);
			StringBuilder selection2 = new StringBuilder("contact_id").append(" = ? and ");
			selection2.append("mimetype").append(" = ? and ");
			selection2.append("data5").append(" = ? ");
			
            for (SortableContact account : (ArrayList<SortableContact>)accountList) {
            	// The current user's own account is never synced.
            	if(userId.equals(account.name)){
            		continue;
            	}
            	
            	Object phoneAccount = null;
            	if( rawMap != null )
            		phoneAccount = rawMap.get(account.name);
            	// Without a contact-id mapping the account is treated as not yet written to the
            	// address book, whether rawMap is null or just lacks the account.
            	if( phoneAccount == null ){//没添加进通讯录的联系人
            		// Accounts with no stored row get a new no-roster row; a changed disname is updated.
            		Object newDisname = Util.EmptyToNUll(account.email);
            		// containsKey rather than get is used because queryDisnames can store a null
            		// name, and a key with a null value still means a row exists and needs an
            		// update, not an insert.
            		if (!disnameMap.containsKey(account.name)) {//判断异网显示中是否存在
                    	operations.add(ContentProviderOperation
    							.newInsert(noRosterUri)
    							.withValue("user_id", userId)
    							.withValue("ecp_account", account.name)
    							.withValue("disname", newDisname)
    							.build());
    				} else if (newDisname == null ? disnameMap.get(account.name) != null
    						: !newDisname.equals(disnameMap.get(account.name))) {
    					String[] selectionArgs = { userId, account.name };
    					operations.add(ContentProviderOperation
    							.newUpdate(noRosterUri)
    							.withSelection("user_id = ? and ecp_account = ? ", selectionArgs)
    							.withValue("disname", newDisname)
    							.build());
    				}
            	} else {//有写入联系人
            		// Matches the data row by the mapped contact id, the ecp info mimetype and the
            		// account in data5, then writes the name into data8.
            		String[] selectionArgs2 = { String.valueOf(phoneAccount), String.valueOf(ecpInfoId), account.name};
            		operations2.add(ContentProviderOperation
            				.newUpdate(dataUri)
            				.withSelection(selection2.toString(), selectionArgs2)
            				.withValue("data8", Util.EmptyToNUll(account.email))
            				.build());
            	}
			}
            
            {
            	// The no-roster batch is applied even when it is empty; an exception here skips
            	// the contact-data batch and makes the method return false.
            	resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations );
            	disnameMap.clear();
        		// The caller's rawMap is emptied here, so it holds nothing after this call.
        		if( rawMap != null )rawMap.clear();
        		operations.clear();
            }
            
            // The contact-phone view is notified only when contact data rows were updated.
            if( operations2.size() > 0 ){//有需要更新的联系人数据
            	resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations2 );
            	notifyContactPhoneViewChange();
            	
            }
            operations2.clear();
            ret = true;
        } catch (Exception e) {
            logError(e);
            ret = false;
        }
        return ret;
    }
    
    /**
     * 查询
     * @param userId
     * @param ecpAccount
     * @return
     */
    public String queryDisname(String userId, String ecpAccount) {
        String disname = null;
        Cursor cursor = null;
        try {
            String[] projection = { "disname" };
            StringBuilder selection = new StringBuilder("user_id").append(" = ? and ");
            selection.append("ecp_account").append(" = ? ");
            String[] selectionArgs = { userId, ecpAccount };
            cursor = query(noRosterUri, projection, selection.toString(), selectionArgs, null);
            // With no row the result stays null; the value of a found row is passed through
            // Util.NullToString.
            if (cursor != null && cursor.moveToFirst()) {
                disname = Util.NullToString(cursor.getString(cursor.getColumnIndex("disname")));
            }
        } catch (Exception e) {
            logError(e);
        } finally {
        	closeCursor(cursor);
        }
        return disname;
    }
    
    /**
     * <p>Title: deleteNoRoster 删除</p>
     * @param uid 当前用户
     * @param for_account 对手帐号
     */
    public boolean deleteNoRoster(String uid, String for_account) {
    	boolean result = false;
    	try{
    		StringBuilder selection = new StringBuilder("user_id").append(" = ? and ");
            selection.append("ecp_account").append(" = ? ");
            String[] selectionArgs = {uid, for_account};
            
            // Reports true whenever delete does not throw, including when no row matched.
            delete(noRosterUri, selection.toString(), selectionArgs);
    		result = true;
    	}
    	catch(Exception e){
    		logError(e);
    	}
    	
    	return result;
    }
    
    private boolean deleteNoRosterBatch(String uid, ArrayList<String> reason) {
    	boolean result = false;
    	try{
    		ArrayList<ContentProviderOperation> operationArray = new ArrayList<ContentProviderOperation>();
			// One delete per account, all applied in one batch; an empty list skips applyBatch and
			// still returns true, while a null list throws inside the try and returns false.
			for(String account : reason){
				StringBuilder selection = new StringBuilder("user_id").append(" = ? and ");
	            selection.append("ecp_account").append(" = ? ");
	            String[] selectionArgs = { uid, account };
				operationArray.add(ContentProviderOperation.newDelete(noRosterUri).withSelection(selection.toString(), selectionArgs).build());
			}
			
			if( operationArray.size() > 0 ){
				resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operationArray);
			}
    		
			operationArray.clear();
    		result = true;
    	}
    	catch(Exception e){
    		logError(e);
    	}
    	
    	return result;
    }
}
