/*
 * Maintains a per-user roster table of accounts with a display name, a direction type, an optional
 * contact id and a creation time. The insert paths check the stored roster first, through
 * queryNameMap for the recent-contacts batch and a direct query in insertContact, so an account
 * already present is not added again. The delete and type-change paths build their selections from
 * user_id plus optional filters. The other write methods call notifyRosterChanged afterwards so
 * observers of the roster URI reload; updateName does not. Exceptions are logged and reported as
 * false, an empty list or a zero count.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * 联系人名单数据库访问
 * 
 */
public final class RosterDao extends EcpDao {
    
    /**
     * 联系人名单URI
     */
    private static Uri rosterUri;
    public RosterDao(Context context) {
        super(context);
        
        rosterUri=Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.new_roster");
    }
    
    /**
    *删除名单
    */
    public boolean deleteContacts(String userId,ArrayList delItems) {
        try {
        	ArrayList<ContentProviderOperation> operationArray = new ArrayList<ContentProviderOperation>();
			
			StringBuilder where = new StringBuilder("user_id").append(" = ? and ");
			where.append("ecp_account").append(" = ? ");
			// One delete per account is batched, and a non-null result from the inherited
			// applyBatch is what reports success.
			for(String ecpAccount : (ArrayList<String>)delItems){
				String[] selectionArgs = { userId, ecpAccount};
				operationArray.add(ContentProviderOperation.newDelete(rosterUri).withSelection(where.toString(), selectionArgs).build());
			}
			
			ContentProviderResult[] reslut = applyBatch(operationArray);
			operationArray.clear();
			
			// Observers are notified after the batch whether or not any row was removed.
			notifyRosterChanged();
			
			return reslut != null;
		} catch (Exception e) {
			logError(e);
			return false;
		}
    }
    
    /**
    *记录两天内的最近联系人到名单（最多5条）
    */
    public boolean insertRecentContacts(String userId,ArrayList insItems,Direction type) {
        try {
        	// Loaded once so each candidate is checked against the stored roster without a query
        	// per item.
        	HashMap nameMap = queryNameMap(userId);
        	ArrayList<ContentProviderOperation> operationArray = new ArrayList<ContentProviderOperation>();
        	
        	// Sorted in place by SortableContact's natural order before the cap of five below is
        	// applied, so this order decides which entries get in.
        	Collections.sort(insItems);
        	
			for(SortableContact item : (ArrayList<SortableContact>)insItems){
				ContentValues value;
				// Accounts are checked only against the stored roster, so an account listed twice
				// in insItems is inserted twice.
				if( userId.equals(item.name) || nameMap.get(item.name) != null ){//名单中已有此人
					continue;
				}
				
				if( !Util.isNotEmpty(item.sortKey) ){
					continue;
				}
				// 2 × 86,400,000 ms is 172,800,000 ms, which still fits in an int before widening
				// to long.
				long roaminteval = (2*86400000);//两天
				long roamtime = Util.getFormatTime("yyyy-MM-dd HH:mm:ss", item.sortKey).getTime();
				long roamfuture = roamtime + (roaminteval);
				long now = new Date().getTime();
				// An entry at 10:00 on one day stays eligible until 10:00 two days later; checked
				// at 09:00 that day it is kept, at 11:00 it is skipped.
				if( roamfuture < now ){//超过两天
					continue;
				}
				
				// Stops at the first qualifying entry after five inserts are queued.
				if( operationArray.size() < 5 ){
					value = new ContentValues();
					value.put("ecp_account", item.name);
					// The email field holds the display name here; when it is empty the account
					// itself is used as the name.
					if(Util.isEmpty(item.email))
					value.put("name",item.name);
					else
						value.put("name",item.email);
					value.put("type",type.getValue());
					value.put("user_id",userId);
					// createtime records the parsed sortKey time, not the insert time.
					value.put("createtime", roamtime);
					
					operationArray.add(ContentProviderOperation.newInsert(rosterUri).withValues(value).build());
				} else {
					break;
				}
			}
			
			ContentProviderResult[] result = applyBatch(operationArray);
			operationArray.clear();
			nameMap.clear();
			notifyRosterChanged();
	        if(result != null){
	        	return true;
	        }
			return false;
		}catch (Exception e) {
			logError(e);
		}
		return false;
    }
    
    /**
     * <p>Title: insertContact</p>
     * <p>Description: 名单中不存在该联系人时增加一条</p>
     * @param CardInfo
     * @param direction
     * @return
     */
    public boolean insertContact(ContactInfo2 CardInfo ,Direction direction) {
        Cursor cursor = null;
        boolean result = false;
        try {
            if (Util.isEmpty(CardInfo.userId) || Util.isEmpty(CardInfo.ecpAccount) || direction == null) {
                return false;
            }
            {
				StringBuilder selection = new StringBuilder("user_id").append(" = ? and ");
				selection.append("ecp_account").append(" = ? ");
				String[] selectionArgs = { CardInfo.userId, CardInfo.ecpAccount };
				cursor = query(rosterUri, null, selection.toString(), selectionArgs, null);		
				// A null cursor or an existing row skips the insert, yet the method still notifies
				// and returns true.
				if(cursor!=null&&cursor.getCount()<=0){
					ContentValues value = new ContentValues();
					value.put("ecp_account", CardInfo.ecpAccount);
					if(Util.isEmpty(CardInfo.name))
						value.put("name",CardInfo.ecpAccount);
					else
						value.put("name",CardInfo.name);
					value.put("type",direction.getValue());
					value.put("user_id",CardInfo.userId);
					
					// contact_id is written only for positive ids and left unset otherwise.
					if (CardInfo.contactId > 0) {
						value.put("contact_id", CardInfo.contactId);
					}
					value.put("createtime", new Date().getTime());
					
					insert(rosterUri, value);
				}
            }
            notifyRosterChanged();
            result = true;
        } catch (Exception e) {
            logError(e);
        } finally {
        	closeCursor(cursor);
        }
        return result;
    }
    
    /**
     * 
    * <p>Title: deleteRoster 删除</p>
    * <p>Description: 删除</p>
    * @param userId 当前用户
    * @param direction 类型，为空时不限类型
    * @param ecpAccount 对手帐号
     */
    private boolean deleteRoster(String userId, Direction direction,String ecpAccount) {
    	try {
    		if (Util.isEmpty(userId)) {
                return false;
            }
    		StringBuilder selection = new StringBuilder("user_id").append(" = ? ");
            // Arguments are joined with commas and split apart again, so none of them may contain
            // a comma: user u1 with direction value 2 and account a1 becomes u1,2,a1 and then
            // three arguments.
            String selectionArgs= userId;
            if (direction != null) {
                selection.append(" and type = ? ");
                selectionArgs += ","+direction.getValue();
            }
            if (Util.isNotEmpty(ecpAccount)) {
                selection.append(" and ecp_account = ? ");
                selectionArgs += ","+ecpAccount;
            }
            delete(rosterUri, selection.toString(), selectionArgs.split(","));
            notifyRosterChanged();
    	}
    	catch (Exception e) {
            logError(e);
            return false;
        }
    	
    	return true;
    }
    
    /**
     * <p>Title: updateType</p>
     * <p>Description: 更改名单类型</p>
     * @param uid
     * @param direction
     * @param account
     * @return
     */
    public boolean updateType(String uid, Direction direction,String account) {
    	try{
	    	if (Util.isEmpty(uid)) {
	            return false;
	        }
	    	String arg = uid;
	        if (Util.isNotEmpty(account)) {
	        	arg += ","+account;
	        }
	    	ContentValues values = new ContentValues();
		    values.put("type", direction.getValue());
		    // A null direction throws on getValue and the method returns false.
		    update(rosterUri, values, "user_id = ?  and ecp_account = ? ", arg.split(","));
		    
		    notifyRosterChanged();
	    }
    	catch(Exception e){
    		logError(e);
    		return false;
    	}
        return true;
    }
    
    /**
     * <p>Title: updateName</p>
     * <p>Description: 重命名名单显示名</p>
     * @param uid
     * @param name
     * @param account
     * @return
     */
    public boolean updateName(String uid, String name, String account) {
        try {
            if (Util.isEmpty(uid) || Util.isEmpty(name)) {
                return false;
            }
            String arg = uid;
            if (Util.isNotEmpty(account)) {
                arg += ","+account;
            }
            ContentValues values = new ContentValues();
            values.put("name", name);
            // Unlike updateType, no roster change notification is sent after the rename.
            update(rosterUri, values, "user_id = ?  and ecp_account = ? ", arg.split(","));
        } catch (Exception e) {
            logError(e);
            return false;
        }
        return true;
    }

	/**
	 * 查询名单中ecp帐号与显示名的对应关系
	 */
	private HashMap queryNameMap(String userId){
		HashMap<String , String> nameMap = new HashMap<String , String>();
		Cursor cursor=null;
		try {
			String[] projection = { "ecp_account", "name" };

			StringBuilder selection = new StringBuilder("user_id").append(" = ? ");
			String[] selectionArgs = { userId };
			cursor = query(rosterUri, projection, selection.toString(), selectionArgs, null);
			if (cursor != null) {
				int account = cursor.getColumnIndex("ecp_account");
				int name = cursor.getColumnIndex("name");
				while(cursor.moveToNext()) {
					// Later rows overwrite earlier ones for the same account; insertRecentContacts
					// only checks whether a key is present.
					nameMap.put(cursor.getString(account), cursor.getString(name));
				}
			}
			
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		
		return nameMap;
	}

    /**
     * 查询联系人所有信息
     * 
    * @return
     */
    public ArrayList queryContacts(String uid) {
        ArrayList<ContactInfo2> allInfoList = new ArrayList<ContactInfo2>();
        Cursor cursor = null;
        try {
            if (Util.isEmpty(uid)) {
                return allInfoList;
            }
            StringBuilder selection = new StringBuilder("user_id").append(" = ? ");
            String[] selectionArgs = {uid};
            // Rows come back ordered by type, descending.
            cursor = query(rosterUri, null, selection.toString(), selectionArgs, "type desc ");
            if (cursor != null) {
            	int ecp_account= cursor.getColumnIndex("ecp_account");
            	int disname= cursor.getColumnIndex("name");
            	int type= cursor.getColumnIndex("type");
            	int contact_id= cursor.getColumnIndex("contact_id");
                while (cursor.moveToNext()) {
                	ContactInfo2 info = new ContactInfo2();
                    info.ecpAccount = cursor.getString(ecp_account);
                    info.name = cursor.getString(disname);
                    info.type = cursor.getString(type);
                    info.contactId = cursor.getInt(contact_id);
                    
                    // Accounts for which CommonUtil.isPublicEcpLive returns true are left out of
                    // the result.
                    if( !CommonUtil.isPublicEcpLive(info.ecpAccount) )
                    	allInfoList.add(info);
               }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return allInfoList;
    }

    public int countContacts(String uid) {
        Cursor cursor = null;
        int count = 0;
        try {            
            StringBuilder selection = new StringBuilder("user_id").append(" = ? ");
            String[] selectionArgs = {uid};
            cursor = query(rosterUri, null, selection.toString(), selectionArgs, null);
            if (cursor != null) {
                // Counts every roster row for the user, reading all columns only to take the
                // cursor's row count; an error leaves 0.
                count = cursor.getCount();
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        
        return count;
    }
    
    private void notifyRosterChanged() {
    	// Parses the same URI string as rosterUri and notifies with no specific observer.
    	resolver.notifyChange(Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.new_roster"), null);
    }
}
