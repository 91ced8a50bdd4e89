/*
 * Reads and writes message history, message attachment and contact-phone rows in one content
 * provider, through three content URIs that the constructor builds. The query methods run a
 * selection with bound arguments through the inherited query, turn each cursor row into a bean,
 * log and swallow any exception, and close the cursor in finally. The static build methods only
 * assemble ContentProviderOperation objects. Nothing is written until a list of those operations
 * is passed to applyBatch, which runs them as one batch against the provider authority. The static
 * builders read the static URI fields, so an instance must be constructed before any builder is
 * called.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * 针对Provider的封住(非android原生化提供)
 * 根据业务需求来把相关的业务逻辑编写到此处.
 */
public final class MessageDataProvider extends EcpDao {

    /**
     * Static and shared by every instance. Each construction assigns it again with the same value,
     * and the static builders below depend on it.
     */
    public static Uri messageHistoryUri;
    private static Uri messageAttachmentUri;
    private static Uri contactPhoneViewUri;

    /**
     * Besides calling the EcpDao constructor, this is the only place the three URI fields get
     * their values.
     */
    public MessageDataProvider(Context context) {
        super(context);

        messageHistoryUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history");
        messageAttachmentUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_attachment");
        contactPhoneViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");

    }
       
    /**
     * 查询短信历史记录
     * @param userId
     *
     * @return ArrayList<Message_History>
     */
    final public ArrayList queryMessageHistory(String userId) {
        ArrayList outlist = new ArrayList();
        Cursor c = null;

        try {
            // Selects one user's incoming SMS rows, direction code I, whose sms_do column still
            // holds the DEFAULT wappush code. Values are bound through the args array, not
            // concatenated into the SQL.
            String where = "user_id = ? and "
                    + "type = ? and "
                    + "direction = ? and "
                    + "sms_do = ? ";
            
            // The order must match the four placeholders above: user id, SMS channel value,
            // direction code, then the wappush code as a string.
            final String[] args = {userId, ChatChannel.sms.getValue(), CodeType.I.getValue(), String.valueOf(WappushState.DEFAULT.getCode())};

            // Ascending _id puts the returned list in the order the rows were given ids.
            c = this.query(messageHistoryUri, null, where, args, "_id asc ");
            
            // A null cursor leaves the list empty, so callers get an empty list rather than null.
            if (c != null) {
                // Column indexes are resolved once, before the loop, instead of once per row.
                int SMS_ID = c.getColumnIndex("_id");
                int USER_ID = c.getColumnIndex("user_id");
                int MSG_RECV_ID = c.getColumnIndex("msg_recv_id");
                int MSG_RECV_ID_CRC = c.getColumnIndex("msg_recv_id_crc");
                int SMS_TYPE = c.getColumnIndex("type");
                int HD_TIME = c.getColumnIndex("created_time");
                int SOURCE_ID = c.getColumnIndex("source_id");
                int SOURCE_NAME = c.getColumnIndex("source_name");
                int DIRECTION = c.getColumnIndex("direction");
                int DEST_ID = c.getColumnIndex("dest_id");
                int DEST_NO = c.getColumnIndex("dest_no");
                int DEST_NAME = c.getColumnIndex("dest_name");
                int DEST_TYPE = c.getColumnIndex("dest_type");
                int CONTENT = c.getColumnIndex("content");
                int SMS_STATUS = c.getColumnIndex("status");
                int WAPPUSH_STATUS = c.getColumnIndex("wappush_status");
                int SPECIAL_MSG_TYPE = c.getColumnIndex("special_msg_type");

                while (c.moveToNext()) {
                    final Message_History history = new Message_History();
                    history.id = c.getInt(SMS_ID);
                    history.userId = c.getString(USER_ID);
                    history.msgRecvId = c.getString(MSG_RECV_ID);
                    history.msgRecvIdCrc = c.getString(MSG_RECV_ID_CRC);
                    history.type = c.getString(SMS_TYPE);
                    // created_time holds epoch milliseconds, the same form buildHistoryUpdate
                    // writes through Date.getTime().
                    history.createdTime = new Date(c.getLong(HD_TIME));
                    history.sourceId = c.getString(SOURCE_ID);
                    history.sourceName = c.getString(SOURCE_NAME);
                    history.direction = c.getString(DIRECTION);
                    history.destId = c.getString(DEST_ID);
                    history.destNo = c.getString(DEST_NO);
                    history.destName = c.getString(DEST_NAME);
                    history.destType = c.getString(DEST_TYPE);
                    history.content = c.getString(CONTENT);
                    history.status = c.getString(SMS_STATUS);
                    history.wappushStatus = c.getString(WAPPUSH_STATUS);
                    history.specialMsgType = c.getString(SPECIAL_MSG_TYPE);
                    outlist.add(history);
                }
            }
            
        } catch (Exception e) {
            // Rows are added to outlist as they are read, so after an exception the caller
            // receives whatever rows were mapped before it.
            logError(e);
        } finally {
            // The cursor is closed on every path, after success or after an exception.
            closeCursor(c);
        }

        return outlist;
    }
    
    /**
     * Builds an update of one history row, matched by _id alone. It returns null when the id is
     * not positive, the user id is empty, or building fails. user_id is always written. Every
     * other column is written only when its field is non-empty, so empty fields leave the stored
     * values as they are rather than clearing them. msg_recv_id and status are never part of this
     * update, although queryMessageHistory reads both.
     */
    final public static ContentProviderOperation buildHistoryUpdate(Message_History history) {
        try {
            ContentProviderOperation.Builder builder = null;
            // This guard returns before any builder is created, so invalid input gives null
            // exactly as a failure does.
            if (history.id <= 0 || Util.isEmpty(history.userId)) {
                return null;
            }
            
            String userIdSelection = "_id = ? ";            
            String[] userIdSelectionArgs = {String.valueOf(history.id)};

            // The selection uses only _id, so user_id in the values is rewritten on that row but
            // does not limit which row is matched.
            builder = ContentProviderOperation.newUpdate(messageHistoryUri)
                    .withSelection(userIdSelection, userIdSelectionArgs);

            final ContentValues values = new ContentValues();

            values.put("user_id", history.userId);
            
            if (!Util.isEmpty(history.msgRecvIdCrc)) {
                values.put("msg_recv_id_crc",
                        history.msgRecvIdCrc);
            }
            if (!Util.isEmpty(history.type)) {
                values.put("type", history.type);
            }

            if (history.createdTime != null) {
                values.put("created_time",
                        history.createdTime.getTime());
            }

            if (!Util.isEmpty(history.sourceId)) {
                values.put("source_id", history.sourceId);
            }
            if (!Util.isEmpty(history.sourceName)) {
                values.put("source_name", history.sourceName);
            }
            if (!Util.isEmpty(history.direction)) {
                values.put("direction", history.direction);
            }
            if (!Util.isEmpty(history.destId)) {
                values.put("dest_id", history.destId);
            }
            if (!Util.isEmpty(history.destNo)) {
                // dest_key is derived from dest_no: the number is reversed and then reduced to
                // PhoneUtil's min-match key. buildDestIdUpdate later finds rows by that same key,
                // so both places must derive it the same way.
                String phoneKey = PhoneUtil.getMinMatchKey(PhoneUtil
                        .reversePhone(history.destNo));
                
                values.put("dest_no", history.destNo);
                values.put("dest_key", phoneKey);                
                // fuse_key joins the phone key and the ecpuser value with "@". With a key "k" and
                // a user-type value "u" the column holds "k@u".
                String fusekey = phoneKey + "@" + ChatUserType.ecpuser.getValue();
                values.put("fuse_key", fusekey);
            }
            if (!Util.isEmpty(history.destName)) {
                values.put("dest_name", history.destName);
            }
            if (!Util.isEmpty(history.destType)) {
                values.put("dest_type", history.destType);
            }
            if (!Util.isEmpty(history.content)) {
                values.put("content", history.content);
            }
            if (!Util.isEmpty(history.wappushStatus)) {
                values.put("wappush_status", history.wappushStatus);
            }

            if (!Util.isEmpty(history.specialMsgType)) {
                values.put("special_msg_type", history.specialMsgType);
            }

            // An update with only user_id in its values is still built when every optional field
            // is empty.
            builder.withValues(values);

            return builder.build();
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }
    /**
     * Builds an insert into the attachment table that reuses the record's own id as _id, and
     * returns null when that id is not positive.
     */
    final public static ContentProviderOperation buildAttachmentInsert(FileTransferRecord record) {
        try {
            if(record.id <= 0) {
                return null;
            }
            final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(messageAttachmentUri); 
            final ContentValues c = new ContentValues();
            c.put("_id", record.id);
            c.put("msg_recv_id", record.msgRecvId);
            c.put("httptype", record.httpType);
            c.put("status", record.status);
            // filepath is the only column passed through Util.EmptyToNUll. Every other field is
            // stored as given, null included.
            c.put("filepath", Util.EmptyToNUll(record.filePath));
            c.put("filesize", record.fileSize);
            c.put("filename", record.fileName);
            c.put("fileurl", record.fileUrl);
            c.put("filekey", record.fileKey);
            c.put("filedesc", record.fileDesc);
            c.put("media_len", record.mediaLen);
            c.put("mime_type", record.mimeType);
            builder.withValues(c);
            return builder.build();
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }
    /**
     * Replaces the content column of the history row with this _id. There is no check on the id,
     * and any exception gives null without being logged.
     */
    final public static ContentProviderOperation buildContentUpdate(int id, String content) {
        try {
            String userIdSelection = "_id = ? ";            
            String[] userIdSelectionArgs = {String.valueOf(id)};
            return ContentProviderOperation.newUpdate(messageHistoryUri).
                                withSelection(userIdSelection, userIdSelectionArgs)
                                .withValue("content", content)
                                .build();
        } catch (Exception e) {
            return null;
        }    
    }
    /**
     * Fills in dest_id and dest_name on the user's SMS or IM rows that still have no dest_id and
     * whose dest_key matches the number's derived key. Matching on the key lets differently
     * written forms of one number reach the same rows, as long as they reduce to the same key.
     * This method has no try block, so exceptions reach the caller.
     */
    final private static ContentProviderOperation buildDestIdUpdate(String userId, String number, String accountId, String sortName) {
        
        String selection = "user_id = ? and "
                           +"dest_key = ? and ("
                           +"type = ? or "
                           +"type = ? ) and "
                           +"dest_id is null ";      
        
        // Derived the same way as in buildHistoryUpdate, so rows written there carry a dest_key
        // this selection can match.
        String phoneKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(number));
        String[] selectionArgs = {userId, 
                                  phoneKey, 
                                  ChatChannel.sms.getValue(),
                                  ChatChannel.im.getValue()};     
        final ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("dest_id", accountId);
        values.put("dest_name", sortName);
        return ContentProviderOperation.newUpdate(messageHistoryUri)
                                       .withSelection(selection, selectionArgs)
                                       .withValues(values)
                                       .build();
    }

    /**
     * For the user's rows on the four listed channels that are already linked to accountId but
     * store a different raw dest_no, rewrites dest_no and recomputes dest_key, fuse_key and
     * dest_name. This keeps those rows in line with the account's current number.
     */
    final private static ContentProviderOperation buildDestNoUpdate(String userId, String number, String accountId, String sortName) {
        
        String selection = "user_id = ?  and ("
                           +"type = ? or "
                           +"type = ? or "
                           +"type = ? or "
                           +"type = ? ) and "
                           +"dest_id = ? and "
                           +"dest_no != ? ";      
        
        // Seven values for the seven placeholders, in order: user, four channel values, account
        // id, then the number used for the != test.
        String[] selectionArgs = {userId, ChatChannel.sms.getValue(),
                                  ChatChannel.im.getValue(), ChatChannel.publicim.getValue(),
                                  ChatChannel.publicrichmedia.getValue(), accountId, number};     
        // Unlike buildDestIdUpdate, this method compares the raw dest_no in its selection and uses
        // the derived key only as a new value.
        String phoneKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(number));
        final ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("dest_no", number);
        values.put("dest_key", phoneKey);
        values.put("dest_name", sortName);
        String fuseKey = phoneKey+"@"+ChatUserType.ecpuser.getValue();
        values.put("fuse_key", fuseKey);
        return ContentProviderOperation.newUpdate(messageHistoryUri)
                                        .withSelection(selection, selectionArgs)
                                        .withValues(values)
                                        .build();
    }

    /**
     * Like buildAttachmentInsert, but the _id comes from the caller with no positive check, and
     * filesize and media_len are not written. Exceptions are swallowed without logging and give
     * null.
     */
    final private static ContentProviderOperation buildAttachmentInsertWithId(int id, FileTransferRecord record) {
        try {
            final ContentValues c = new ContentValues();
            c.put("_id", id);
            c.put("msg_recv_id", record.msgRecvId);
            c.put("httptype", record.httpType);
            c.put("status", record.status);
            c.put("filepath",  Util.EmptyToNUll(record.filePath));
            c.put("filename", record.fileName);
            c.put("fileurl", record.fileUrl);
            c.put("filekey", record.fileKey);
            c.put("filedesc", record.fileDesc);
            c.put("mime_type", record.mimeType);
            return ContentProviderOperation.newInsert(messageAttachmentUri)
                                    .withValues(c)
                                    .build();
        } catch (Exception e) {
        }
        return null;
    }
    
       
    /**
     * 查询通讯录手机号信息
     *
     * @param  userId
     * @param  phone
     * @return SortableContact
     */
    final public SortableContact queryContact(String userId, String phone) {
        Cursor c = null;
        SortableContact contact = null;
        try {
            final String[] columns = {"phone", 
                                      "showname",
                                      "ecp_account" };
            // phone is bound twice, so a row whose account id equals the queried phone itself is
            // excluded, as are rows with no account.
            String where = "user_id = ? and "
                           +"phone = ? and "
                           +"ecp_account != ? and "
                           +"ecp_account is not null ";
            final String[] args = {userId, phone, phone};
            c = this.query(contactPhoneViewUri, columns, where, args, null);
            if (c != null) {
                int PHONE_INDEX = c.getColumnIndex("phone");
                int NAME_INDEX = c.getColumnIndex("showname");
                int ACCOUNT_ID_INDEX = c
                        .getColumnIndex("ecp_account");
                // Only the first matching row is used. There is no sort order, so when several
                // rows match, the provider decides which one is used.
                if (c.moveToNext()) {
                    
                    String tmpPhone = c.getString(PHONE_INDEX);
                    String sortName = c.getString(NAME_INDEX);
                    String accountId = c.getString(ACCOUNT_ID_INDEX);
                   
                    // An empty display name falls back to the account id, so the contact always
                    // has a label when the account is present.
                    if(Util.isEmpty(sortName)) {
                        sortName = accountId;
                    }
                    contact = new SortableContact(accountId, tmpPhone, sortName);
                }
            }
        } catch (Exception e) {
            logError(e); 
        } finally {
            closeCursor(c);
        }
        // Null when nothing matched or the query failed.
        return contact;
    }

    /**
     * 返回所有通讯录中的有效手机号码
     *
     * @param  ownerId
     * @return HashMap<String,SortableContact>
     */
    final public HashMap queryContactMap(String ownerId, boolean excludeAccountPhones) {
        
        // The map is keyed by phone. When several rows share a phone, the row read last replaces
        // the earlier ones.
        HashMap contactMap = new HashMap();
        Cursor c = null;

        try {
            
            final String[] columns = {"phone", "showname", "ecp_account" };
            // Rows with no account or no phone never enter the map.
            String where = "user_id = ? and ecp_account is not null and phone is not null ";
            // With excludeAccountPhones, contacts whose phone is their account id are left out too.
            if(excludeAccountPhones) {
                where += " and phone != ecp_account";
            }
            // The optional clause compares two columns and adds no placeholder, so one argument
            // still covers the selection.
            final String[] args = {ownerId};
           
            c = this.query(contactPhoneViewUri, columns, where, args, null);

            if (c != null) {

                int PHONE_INDEX = c.getColumnIndex("phone");
                int NAME_INDEX = c.getColumnIndex("showname");
                int ACCOUNT_ID_INDEX = c.getColumnIndex("ecp_account");
                while (c.moveToNext()) {

                    String phone = c.getString(PHONE_INDEX);
                    String sortName =c.getString(NAME_INDEX);
                    String accountId = c.getString(ACCOUNT_ID_INDEX);
                    
                    // The same fallback as queryContact: an empty showname becomes the account id.
                    if(Util.isEmpty(sortName)) {
                        sortName = accountId;
                    }
                    SortableContact contact = new SortableContact(accountId, phone, sortName);
                   
                    contactMap.put(phone, contact);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(c);
        }

        // Returns an empty map when nothing matched or the query failed.
        return contactMap;
    }

    /**
     * 批量事务处理
     *
     * @param  ops ArrayList<ContentProviderOperation>
     * @return ContentProviderResult[]
     */
    @Override
    public final ContentProviderResult[] applyBatch(ArrayList ops) {
        // Stays null when applyBatch throws, so callers cannot tell a failed batch from any other
        // null result.
        ContentProviderResult[] result = null;
        try {
            // Every operation in the list is applied against this one authority through the
            // resolver inherited from EcpDao.
            result = this.resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", ops);
            // The contact-phone view change is signalled only when the batch returned without
            // throwing.
            notifyContactPhoneViewChange();
        } catch (Exception e) {
            logError(e);
        }
        return result;
    }
 
}
