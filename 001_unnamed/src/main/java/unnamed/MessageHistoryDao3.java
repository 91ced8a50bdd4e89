/*
 * Reads chat message rows from a content provider view and turns each row into a Message_History.
 * When the row carries a positive attachment id, a FileTransferRecord is attached to it. Each
 * query method builds a where string with ? placeholders, runs it through the inherited query, and
 * looks up columns by name before mapping rows. The cursor is closed in a finally block;
 * exceptions are logged, and the method returns what it had built, which is null for the
 * single-row lookups if nothing was found. The constructor assigns the static view URI and
 * RichMediaDao, so every instance reads from the same view, and queryByFuseKey hands public rich
 * media rows to the shared RichMediaDao.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Only reads from the message history view; no method here inserts, updates or deletes. It relies
 * on query, logError, closeCursor and context, none of which is declared in this class.
 */
public final class MessageHistoryDao3 extends EcpDao {

	/**
	 * Static, so it is shared by every instance; each constructor call overwrites it with the same
	 * parsed view URI.
	 */
	private static Uri uri;
	/**
	 * Static and replaced on every construction, so all instances use the RichMediaDao built from
	 * the most recently passed context.
	 */
	private static RichMediaDao rna;
	
	/**
	 * Assigns both static fields and runs no query.
	 */
	public MessageHistoryDao3(Context context) {
		super(context);
		uri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history_view");
		rna = new RichMediaDao(context);
	}
	
	/**
	 * Returns all of the user's rows whose status equals status0 or status1, or whose http_status
	 * equals status2, ordered by ascending _id with no paging. An empty list means either no match
	 * or an exception before the first row was added.
	 */
	public ArrayList queryByStatus(String userId,String status0, String status1,int status2) {
		ArrayList dataArray = new ArrayList();
		
		Cursor cursor = null;
		try {
			String where = "user_id = ? and (";
			where += "status = ? or ";
			where += "status = ? or ";
			where += "http_status = ? )";
			// The four values bind to the placeholders in order. For example, ("u1", "a", "b", 3)
			// becomes {"u1", "a", "b", "3"}. The parentheses keep the whole OR group under the
			// user_id filter, so rows of another user never match.
			String sel[] = { userId,status0, status1 ,String.valueOf(status2)};
			cursor = query(uri, null, where, sel, "_id asc ");
			
			if (cursor != null) {
				// Column positions are resolved once by name before the loop, so the mapping below
				// does not depend on the view's column order.
				int _idIndex = cursor.getColumnIndex("_id");
				int _msgrecvidIndex = cursor.getColumnIndex("msg_recv_id");
				int userIdIndex = cursor.getColumnIndex("user_id");
				int typeIndex = cursor.getColumnIndex("type");
				int createdTimeIndex = cursor.getColumnIndex("created_time");
				int sourceIdIndex = cursor.getColumnIndex("source_id");
				int sourceNameIndex = cursor.getColumnIndex("source_name");
				int directionIndex = cursor.getColumnIndex("direction");
				int destIdIndex = cursor.getColumnIndex("dest_id");
				int destNoIdIndex = cursor.getColumnIndex("dest_no");
				int destNameIndex = cursor.getColumnIndex("dest_name");
				int destTypeIndex = cursor.getColumnIndex("dest_type");
				int contentIndex = cursor.getColumnIndex("content");
				int statusIndex = cursor.getColumnIndex("status");
				int wappushStatusIndex = cursor.getColumnIndex("wappush_status");
				int specialMsgTypeIndex = cursor.getColumnIndex("special_msg_type");
				
				//富媒体部分
				int att_id = cursor.getColumnIndex("att__id");
				// The att_ prefixed columns hold a message's attachment fields. They are read only
				// after att__id shows that an attachment is present.
				int att_http_type = cursor.getColumnIndex("att_httptype");
				int att_msg_recv_id = cursor.getColumnIndex("att_msg_recv_id");
				int att_status = cursor.getColumnIndex("att_status");
				int att_filepath = cursor.getColumnIndex("att_filepath");
				int att_filesize = cursor.getColumnIndex("att_filesize");
				int att_filename = cursor.getColumnIndex("att_filename");
				int att_fileurl = cursor.getColumnIndex("att_fileurl");
				int att_filekey = cursor.getColumnIndex("att_filekey");
				int att_filedesc = cursor.getColumnIndex("att_filedesc");
				int att_mediaLen = cursor.getColumnIndex("att_media_len");
				int att_mime_type = cursor.getColumnIndex("att_mime_type");
				
				
				// moveToNext starts before the first row and visits each row once; an empty cursor
				// leaves the list empty.
				while (cursor.moveToNext()) {
					Message_History item = new Message_History();
					item.id = cursor.getInt(_idIndex);
					item.msgRecvId = cursor.getString(_msgrecvidIndex);
					item.userId = cursor.getString(userIdIndex);
					item.type = cursor.getString(typeIndex);
					// created_time is treated as epoch milliseconds by the Date constructor; a
					// stored 1000 becomes one second after the epoch.
					item.createdTime = new Date(cursor.getLong(createdTimeIndex));
					item.sourceId = cursor.getString(sourceIdIndex);
					item.sourceName = cursor.getString(sourceNameIndex);
					item.direction = cursor.getString(directionIndex);
					item.destId = cursor.getString(destIdIndex);
					item.destNo = cursor.getString(destNoIdIndex);
					item.destName = cursor.getString(destNameIndex);
					item.destType = cursor.getString(destTypeIndex);
					item.content = cursor.getString(contentIndex);
					item.status = cursor.getString(statusIndex);
					item.wappushStatus = cursor.getString(wappushStatusIndex);
					item.specialMsgType = cursor.getString(specialMsgTypeIndex);
					//读取富媒体信息
					int attId = cursor.getInt(att_id);
					// Only a positive att__id creates a FileTransferRecord; a value of 0 or less
					// leaves item.richMedia untouched.
					if(attId > 0){
						FileTransferRecord richMediaInfo = new FileTransferRecord();
						richMediaInfo.id = attId;
						richMediaInfo.msgRecvId = cursor.getString(att_msg_recv_id);
						richMediaInfo.httpType = cursor.getString(att_http_type);
						richMediaInfo.status = cursor.getInt(att_status);
						richMediaInfo.filePath = cursor.getString(att_filepath);
						richMediaInfo.fileSize = cursor.getLong(att_filesize);
						richMediaInfo.fileName = cursor.getString(att_filename);
						richMediaInfo.fileUrl = cursor.getString(att_fileurl);
						richMediaInfo.fileKey = cursor.getString(att_filekey);
						richMediaInfo.fileDesc = cursor.getString(att_filedesc);
						richMediaInfo.mediaLen = cursor.getInt(att_mediaLen);
						richMediaInfo.mimeType = cursor.getString(att_mime_type);
						item.richMedia = richMediaInfo;
					}
															
					dataArray.add(item);
					

				}
			}
		} catch (Exception e) {
			// An exception stops the loop, but rows already added stay in the returned list.
			logError(e);
		} finally {
			// Runs on every path, so the cursor is released even after an exception.
			closeCursor(cursor);
		}
		return dataArray;
	}


	
	/**
	 * Returns the user's rows for one fuse key, newest created_time first. A non-empty
	 * mediaContentType narrows the rows by the status column, and paging applies when pagesize is
	 * positive. When uncheckedIds is given, it also appends the msg_recv_id of each row that
	 * passes the unread check, so the caller receives the rows and the unread ids from one pass.
	 */
	private ArrayList queryByFuseKey(String user_id,String fuse_key,String mediaContentType,int pagesize,int pageno,ArrayList uncheckedIds) {
		ArrayList dataArray = new ArrayList();

		// An empty user_id or fuse_key returns an empty list without touching the provider.
		if(Util.isEmpty(user_id) || Util.isEmpty(fuse_key)){
			return dataArray;
		}
		Cursor cursor = null;
		try {
			String where = "user_id = ? ";
			// Arguments are gathered as one comma-joined string and split just before the query.
			// The resulting array has one entry per placeholder only while no value contains a
			// comma.
			String sel = user_id;
			where += " and fuse_key = ? ";
			sel += "," + fuse_key;
			if(!Util.isEmpty(mediaContentType)){
				where += " and status = ? ";
				sel += "," + mediaContentType;
			}
			String sortOrder = "created_time desc ";
			// A positive pagesize appends limit and offset; pageno is bound as the raw row offset,
			// not multiplied by pagesize. For example, pagesize 20 and pageno 40 return rows 41 to
			// 60 of the ordered result. A pagesize of zero or less returns every row.
			if(pagesize > 0){
				sortOrder += " limit ? offset ? ";
				sel += "," + pagesize + ","+ pageno;
			}
			
			// The split array must list the where placeholders first and the sortOrder
			// placeholders last, which is why the paging values are appended after all filters.
			cursor = query(uri, null, where, sel.split(","), sortOrder);
			
			if (cursor != null) {
				int _idIndex = cursor.getColumnIndex("_id");
				int userIdIndex = cursor.getColumnIndex("user_id");
				int _msgrecvidIndex = cursor.getColumnIndex("msg_recv_id");
				int typeIndex = cursor.getColumnIndex("type");
				int createdTimeIndex = cursor.getColumnIndex("created_time");
				int sourceIdIndex = cursor.getColumnIndex("source_id");
				int sourceNameIndex = cursor.getColumnIndex("source_name");
				int directionIndex = cursor.getColumnIndex("direction");
				int destIdIndex = cursor.getColumnIndex("dest_id");
				int destNoIdIndex = cursor.getColumnIndex("dest_no");
				int destNameIndex = cursor.getColumnIndex("dest_name");
				int destTypeIndex = cursor.getColumnIndex("dest_type");
				int contentIndex = cursor.getColumnIndex("content");
				int statusIndex = cursor.getColumnIndex("status");
				int wappushStatusIndex = cursor.getColumnIndex("wappush_status");
				int specialMsgTypeIndex = cursor.getColumnIndex("special_msg_type");
				
				//富媒体部分
				int att_id = cursor.getColumnIndex("att__id");
				int att_http_type = cursor.getColumnIndex("att_httptype");
				int att_msg_recv_id = cursor.getColumnIndex("att_msg_recv_id");
				int att_status = cursor.getColumnIndex("att_status");
				int att_filepath = cursor.getColumnIndex("att_filepath");
				int att_filesize = cursor.getColumnIndex("att_filesize");
				int att_filename = cursor.getColumnIndex("att_filename");
				int att_fileurl = cursor.getColumnIndex("att_fileurl");
				int att_filekey = cursor.getColumnIndex("att_filekey");
				int att_filedesc = cursor.getColumnIndex("att_filedesc");
				int att_mediaLen = cursor.getColumnIndex("att_media_len");
				int att_mime_type = cursor.getColumnIndex("att_mime_type");
				
				
				while (cursor.moveToNext()) {
					// These four values are kept in locals because the unread check below reads
					// them again after they are copied into the item.
					String msg_recv_id = cursor.getString(_msgrecvidIndex);
					String type = cursor.getString(typeIndex);
					
					String direction = cursor.getString(directionIndex);
					String status = cursor.getString(statusIndex);
					
					Message_History item = new Message_History();
					item.id = cursor.getInt(_idIndex);
					item.userId = cursor.getString(userIdIndex);
					item.msgRecvId = msg_recv_id;
					item.type = type;
					item.createdTime = new Date(cursor.getLong(createdTimeIndex));
					item.sourceId = cursor.getString(sourceIdIndex);
					item.sourceName = cursor.getString(sourceNameIndex);
					item.direction = direction;
					item.destId = cursor.getString(destIdIndex);
					item.destNo = cursor.getString(destNoIdIndex);
					item.destName = cursor.getString(destNameIndex);
					item.destType = cursor.getString(destTypeIndex);
					item.content = cursor.getString(contentIndex);
					item.status = status;
					item.wappushStatus = cursor.getString(wappushStatusIndex);
					item.specialMsgType = cursor.getString(specialMsgTypeIndex);

					//收集未读消息的msg_recv_id
					if(uncheckedIds != null 
							&& fuse_key.indexOf("@"+ChatUserType.ecpuser.getValue()) > 0 
							&& Util.NullToString(direction).equals(CodeType.I.getValue())
							&& Util.isNotEmpty(msg_recv_id)
							&& (Util.NullToString(status).equals(MessageState.unreaded.getValue()) 
									&& (Util.NullToString(type).equalsIgnoreCase(ChatChannel.sms.getValue()) 
									|| ( (Util.NullToString(type).equalsIgnoreCase(ChatChannel.im.getValue()) && Util.NullToString(item.wappushStatus).equalsIgnoreCase(WappushDirection.wappush_recv.getValue())))))){
						uncheckedIds.add(msg_recv_id);
					}
					
					//读取富媒体信息
					int attId = cursor.getInt(att_id);
					// Same attachment rule as the other lookups: only a positive att__id produces
					// a FileTransferRecord.
					if(attId > 0){
						FileTransferRecord richMediaInfo = new FileTransferRecord();
						richMediaInfo.id = attId;
						richMediaInfo.msgRecvId = cursor.getString(att_msg_recv_id);
						richMediaInfo.httpType = cursor.getString(att_http_type);
						richMediaInfo.status = cursor.getInt(att_status);
						richMediaInfo.filePath = cursor.getString(att_filepath);
						richMediaInfo.fileSize = cursor.getLong(att_filesize);
						richMediaInfo.fileName = cursor.getString(att_filename);
						richMediaInfo.fileUrl = cursor.getString(att_fileurl);
						richMediaInfo.fileKey = cursor.getString(att_filekey);
						richMediaInfo.fileDesc = cursor.getString(att_filedesc);
						richMediaInfo.mediaLen = cursor.getInt(att_mediaLen);
						richMediaInfo.mimeType = cursor.getString(att_mime_type);
						item.richMedia = richMediaInfo;
					}
					
					//公众号富媒体消息加载富媒体内容
					if(ChatChannel.publicrichmedia.getValue().equals(item.type)){
						// A row whose type equals the publicrichmedia value is passed to the
						// shared RichMediaDao after its attachment fields are set. This means one
						// extra call per such row while the cursor is still open.
						rna.loadRichMedia(item);
					}
															
					dataArray.add(item);
					

				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return dataArray;
	}

	/**
	 * Returns the user's im, sms, ecpsms and wappush rows whose _id is above maxId, newest
	 * created_time first and optionally paged. When toId is non-empty, the rows are narrowed to
	 * that chat peer, and a contact display name found for the peer overrides destName on every
	 * row.
	 */
	private ArrayList queryByPeer(final String userId, final String type,final int pagesize,final int pageno,String toId,final int maxId) {
		ArrayList dataArray = new ArrayList();
		Cursor cursor = null;
		try {
			//查找该聊天对象对应的显示名称
			String showname = null;
			if(Util.isNotEmpty(toId)){
				// The display name is resolved once before the query so that the same value can be
				// applied to each row in the loop.
				ContactQueryHelper cqh = new ContactQueryHelper(context);
				showname = cqh.getShowName(userId, toId);
			}
			//加载消息记录
			String where = "user_id = ? ";
			String sel = userId;
			where += " and _id > ? ";
			// maxId is a lower bound on _id, letting a caller fetch only rows added after the last
			// one it holds. For example, maxId 100 returns only rows with _id 101 and up.
			sel += "," + maxId;
			where += " and ( type = ? or type = ?  or  type = ?  or  type = ? )";
			// The four channel values are appended in the same order as the four type
			// placeholders.
			sel += "," + ChatChannel.im.getValue()+","+ChatChannel.sms.getValue()+","+ChatChannel.ecpsms.getValue()+","+ChatChannel.wappush.getValue();
			if(!Util.isEmpty(toId)){
				if(toId.endsWith("@public.ecplive.com")){
					//关注用户的消息记录
					where += " and dest_id = ? ";
					// A peer id ending in the public domain is matched against dest_id exactly as
					// given.
					sel += "," + toId;
				}else if(CommonUtil.isMobile(toId) || CommonUtil.isPhoneNum(toId)){
					// A mobile or phone number is passed through reversePhone and then
					// getMinMatchKey, and the result is compared with dest_key instead of dest_id.
					// The reassignment changes only the local toId.
					toId = PhoneUtil.reversePhone(toId);
					toId = PhoneUtil.getMinMatchKey(toId);
					//通讯录好友的消息记录
					where += " and dest_key = ? ";
					sel += "," + toId;
				}else{
					//非通讯录好友的消息记录
					where += " and dest_id = ? ";
					// Any other peer id is matched against dest_id exactly as given.
					sel += "," + toId;
				}
				
			}
			String sortOrder = "created_time desc ";
			// Paging works as in queryByFuseKey: pageno is the raw row offset.
			if(pagesize > 0){
				sortOrder += " limit ? offset ? ";
				sel += "," + pagesize + ","+ pageno;
			}
			
			cursor = query(uri, null, where, sel.split(","), sortOrder);
			
			if (cursor != null) {
				int _idIndex = cursor.getColumnIndex("_id");
				int userIdIndex = cursor.getColumnIndex("user_id");
				int _msgrecvidIndex = cursor.getColumnIndex("msg_recv_id");
				int typeIndex = cursor.getColumnIndex("type");
				int createdTimeIndex = cursor.getColumnIndex("created_time");
				int sourceIdIndex = cursor.getColumnIndex("source_id");
				int sourceNameIndex = cursor.getColumnIndex("source_name");
				int directionIndex = cursor.getColumnIndex("direction");
				int destIdIndex = cursor.getColumnIndex("dest_id");
				int destNoIdIndex = cursor.getColumnIndex("dest_no");
				int destNameIndex = cursor.getColumnIndex("dest_name");
				int destTypeIndex = cursor.getColumnIndex("dest_type");
				int contentIndex = cursor.getColumnIndex("content");
				int statusIndex = cursor.getColumnIndex("status");
				int wappushStatusIndex = cursor.getColumnIndex("wappush_status");
				int specialMsgTypeIndex = cursor.getColumnIndex("special_msg_type");
				
				//富媒体部分
				int att_id = cursor.getColumnIndex("att__id");
				int att_http_type = cursor.getColumnIndex("att_httptype");
				int att_msg_recv_id = cursor.getColumnIndex("att_msg_recv_id");
				int att_status = cursor.getColumnIndex("att_status");
				int att_filepath = cursor.getColumnIndex("att_filepath");
				int att_filesize = cursor.getColumnIndex("att_filesize");
				int att_filename = cursor.getColumnIndex("att_filename");
				int att_fileurl = cursor.getColumnIndex("att_fileurl");
				int att_filekey = cursor.getColumnIndex("att_filekey");
				int att_filedesc = cursor.getColumnIndex("att_filedesc");
				int att_mediaLen = cursor.getColumnIndex("att_media_len");
				int att_mime_type = cursor.getColumnIndex("att_mime_type");
				
				
				while (cursor.moveToNext()) {
					Message_History item = new Message_History();
					item.id = cursor.getInt(_idIndex);
					item.userId = cursor.getString(userIdIndex);
					item.msgRecvId = cursor.getString(_msgrecvidIndex);
					item.type = cursor.getString(typeIndex);
					item.createdTime = new Date(cursor.getLong(createdTimeIndex));
					item.sourceId = cursor.getString(sourceIdIndex);
					item.sourceName = cursor.getString(sourceNameIndex);
					item.direction = cursor.getString(directionIndex);
					item.destId = cursor.getString(destIdIndex);
					item.destNo = cursor.getString(destNoIdIndex);
					item.destName = cursor.getString(destNameIndex);
					item.destType = cursor.getString(destTypeIndex);
					item.content = cursor.getString(contentIndex);
					item.status = cursor.getString(statusIndex);
					item.wappushStatus = cursor.getString(wappushStatusIndex);
					item.specialMsgType = cursor.getString(specialMsgTypeIndex);
					
					//读取富媒体信息
					int attId = cursor.getInt(att_id);
					if(attId > 0){
						FileTransferRecord richMediaInfo = new FileTransferRecord();
						richMediaInfo.id = attId;
						richMediaInfo.msgRecvId = cursor.getString(att_msg_recv_id);
						richMediaInfo.httpType = cursor.getString(att_http_type);
						richMediaInfo.status = cursor.getInt(att_status);
						richMediaInfo.filePath = cursor.getString(att_filepath);
						richMediaInfo.fileSize = cursor.getLong(att_filesize);
						richMediaInfo.fileName = cursor.getString(att_filename);
						richMediaInfo.fileUrl = cursor.getString(att_fileurl);
						richMediaInfo.fileKey = cursor.getString(att_filekey);
						richMediaInfo.fileDesc = cursor.getString(att_filedesc);
						richMediaInfo.mediaLen = cursor.getInt(att_mediaLen);
						richMediaInfo.mimeType = cursor.getString(att_mime_type);
						item.richMedia = richMediaInfo;
					}
					
					
															
					//修改显示的好友名称为通讯录上的名称
					if(Util.isNotEmpty(showname)){
						// Applied to every returned row regardless of direction, and only when the
						// lookup returned a non-empty name; otherwise the stored dest_name stays.
						item.destName = showname;
					}
					
					dataArray.add(item);
					

				}
			}
		} catch (Exception e) {
			// The exception is both logged and printed, and the rows gathered so far are still
			// returned.
			logError(e);
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return dataArray;
	}
	
	/**
	 * 查询最新一条消息记录
	 * 
	 * @param groupId
	 *            指定群ID
	 * */
	public  Message_History queryLatest(String userId,String groupId,String toId) {
		// Returns the single newest row by created_time for the user. A non-empty groupId
		// restricts it to that group's gpim, tgpim and gpsystem rows; with no groupId, any type
		// qualifies. It returns null when nothing matches or the query fails.
		Message_History item = null;

		Cursor cursor = null;
		try {
			//加载消息记录
			String where = "user_id = ? ";
			String sel = userId;
			//群进行特殊处理
			if(!Util.isEmpty(groupId)){
				where += " and source_id = ? ";
				// Group rows are picked out by source_id holding the group id, and then limited to
				// the three group channel types that follow.
				sel += "," + groupId;
				where += " and (type = ? or type = ? or type = ? ) ";
				sel += "," + ChatChannel.gpim.getValue()+","+ChatChannel.tgpim.getValue()+","+ChatChannel.gpsystem.getValue()+"";
			}
			//不按聊天对象过滤，以下分支不会执行
			toId = null;
			if(!Util.isEmpty(toId)){
				if(toId.endsWith("@public.ecplive.com")){
					//关注用户的消息记录
					where += " and dest_id = ? ";
					sel += "," + toId;
					where += " and (type = ? ) ";
					sel += "," + ChatChannel.publicim.getValue();
				}else{
					toId = PhoneUtil.reversePhone(toId);
					toId = PhoneUtil.getMinMatchKey(toId);
					//通讯录好友的消息记录
					where += " and dest_key = ? ";
					sel += "," + toId;
					
					where += " and (type = ? or type = ? or type = ? or type = ? )";
					sel += "," + ChatChannel.im.getValue()+","+ChatChannel.sms.getValue()+","+ChatChannel.ecpsms.getValue()+","+ChatChannel.wappush.getValue();

				}
				
			}
			
			String sortOrder = "created_time desc ";
			// No limit is placed on the query, so the whole ordered result is fetched even though
			// only the first row is read.
			cursor = query(uri, null, where, sel.split(","), sortOrder);
			
			if (cursor != null) {
				int _idIndex = cursor.getColumnIndex("_id");
				int userIdIndex = cursor.getColumnIndex("user_id");
				int _msgrecvidIndex = cursor.getColumnIndex("msg_recv_id");
				int typeIndex = cursor.getColumnIndex("type");
				int createdTimeIndex = cursor.getColumnIndex("created_time");
				int sourceIdIndex = cursor.getColumnIndex("source_id");
				int sourceNameIndex = cursor.getColumnIndex("source_name");
				int directionIndex = cursor.getColumnIndex("direction");
				int destIdIndex = cursor.getColumnIndex("dest_id");
				int destNoIdIndex = cursor.getColumnIndex("dest_no");
				int destNameIndex = cursor.getColumnIndex("dest_name");
				int destTypeIndex = cursor.getColumnIndex("dest_type");
				int contentIndex = cursor.getColumnIndex("content");
				int statusIndex = cursor.getColumnIndex("status");
				int wappushStatusIndex = cursor.getColumnIndex("wappush_status");
				int specialMsgTypeIndex = cursor.getColumnIndex("special_msg_type");
				
				//富媒体部分
				int att_id = cursor.getColumnIndex("att__id");
				int att_http_type = cursor.getColumnIndex("att_httptype");
				int att_msg_recv_id = cursor.getColumnIndex("att_msg_recv_id");
				int att_status = cursor.getColumnIndex("att_status");
				int att_filepath = cursor.getColumnIndex("att_filepath");
				int att_filesize = cursor.getColumnIndex("att_filesize");
				int att_filename = cursor.getColumnIndex("att_filename");
				int att_fileurl = cursor.getColumnIndex("att_fileurl");
				int att_filekey = cursor.getColumnIndex("att_filekey");
				int att_filedesc = cursor.getColumnIndex("att_filedesc");
				int att_mediaLen = cursor.getColumnIndex("att_media_len");
				int att_mime_type = cursor.getColumnIndex("att_mime_type");
				
				// On an empty cursor moveToFirst returns false and item stays null.
				if (cursor.moveToFirst())
				{
					String msg_recv_id = cursor.getString(_msgrecvidIndex);
					String type = cursor.getString(typeIndex);
					
					String direction = cursor.getString(directionIndex);
					String status = cursor.getString(statusIndex);
					
					item = new Message_History();
					item.id = cursor.getInt(_idIndex);
					item.userId = cursor.getString(userIdIndex);
					item.msgRecvId = msg_recv_id;
					item.type = type;
					item.createdTime = new Date(cursor.getLong(createdTimeIndex));
					item.sourceId = cursor.getString(sourceIdIndex);
					item.sourceName = cursor.getString(sourceNameIndex);
					item.direction = direction;
					item.destId = cursor.getString(destIdIndex);
					item.destNo = cursor.getString(destNoIdIndex);
					item.destName = cursor.getString(destNameIndex);
					item.destType = cursor.getString(destTypeIndex);
					item.content = cursor.getString(contentIndex);
					item.status = status;
					item.wappushStatus = cursor.getString(wappushStatusIndex);
					item.specialMsgType = cursor.getString(specialMsgTypeIndex);

					//读取富媒体信息
					int attId = cursor.getInt(att_id);
					if(attId > 0){
						FileTransferRecord richMediaInfo = new FileTransferRecord();
						richMediaInfo.id = attId;
						richMediaInfo.msgRecvId = cursor.getString(att_msg_recv_id);
						richMediaInfo.httpType = cursor.getString(att_http_type);
						richMediaInfo.status = cursor.getInt(att_status);
						richMediaInfo.filePath = cursor.getString(att_filepath);
						richMediaInfo.fileSize = cursor.getLong(att_filesize);
						richMediaInfo.fileName = cursor.getString(att_filename);
						richMediaInfo.fileUrl = cursor.getString(att_fileurl);
						richMediaInfo.fileKey = cursor.getString(att_filekey);
						richMediaInfo.fileDesc = cursor.getString(att_filedesc);
						richMediaInfo.mediaLen = cursor.getInt(att_mediaLen);
						richMediaInfo.mimeType = cursor.getString(att_mime_type);
						item.richMedia = richMediaInfo;
					
					}
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return item;
	}	
	

	
	/**
	 * Looks up one row by _id alone, with no user_id filter, and returns null when the row is
	 * absent or the query fails. It is the only lookup in this class that also reads
	 * att_fileshorturl into the attachment.
	 */
	public Message_History findById(int _id) {
		Message_History item = null;

		Cursor cursor = null;
		try {
			String where = "_id = ? ";
			String sel[] = { String.valueOf(_id) };
			cursor = query(uri, null, where, sel, null);
			
			if (cursor != null) {
				int _idIndex = cursor.getColumnIndex("_id");
				int _msgrecvidIndex = cursor.getColumnIndex("msg_recv_id");
				int userIdIndex = cursor.getColumnIndex("user_id");
				int typeIndex = cursor.getColumnIndex("type");
				int createdTimeIndex = cursor.getColumnIndex("created_time");
				int sourceIdIndex = cursor.getColumnIndex("source_id");
				int sourceNameIndex = cursor.getColumnIndex("source_name");
				int directionIndex = cursor.getColumnIndex("direction");
				int destIdIndex = cursor.getColumnIndex("dest_id");
				int destNoIdIndex = cursor.getColumnIndex("dest_no");
				int destNameIndex = cursor.getColumnIndex("dest_name");
				int destTypeIndex = cursor.getColumnIndex("dest_type");
				int contentIndex = cursor.getColumnIndex("content");
				int statusIndex = cursor.getColumnIndex("status");
				int wappushStatusIndex = cursor.getColumnIndex("wappush_status");
				int specialMsgTypeIndex = cursor.getColumnIndex("special_msg_type");
				
				//富媒体部分
				int att_id = cursor.getColumnIndex("att__id");
				int att_http_type = cursor.getColumnIndex("att_httptype");
				int att_msg_recv_id = cursor.getColumnIndex("att_msg_recv_id");
				int att_status = cursor.getColumnIndex("att_status");
				int att_filepath = cursor.getColumnIndex("att_filepath");
				int att_filesize = cursor.getColumnIndex("att_filesize");
				int att_filename = cursor.getColumnIndex("att_filename");
				int att_shorturl = cursor.getColumnIndex("att_fileshorturl");
				int att_fileurl = cursor.getColumnIndex("att_fileurl");
				int att_filekey = cursor.getColumnIndex("att_filekey");
				int att_filedesc = cursor.getColumnIndex("att_filedesc");
				int att_mediaLen = cursor.getColumnIndex("att_media_len");
				int att_mime_type = cursor.getColumnIndex("att_mime_type");

				// Only the first row is read; _id is expected to identify at most one row in the
				// view.
				if (cursor.moveToFirst())
				{
					item = new Message_History();
					item.id = cursor.getInt(_idIndex);
					item.msgRecvId = cursor.getString(_msgrecvidIndex);
					item.userId = cursor.getString(userIdIndex);
					item.type = cursor.getString(typeIndex);
					item.createdTime = new Date(cursor.getLong(createdTimeIndex));
					item.sourceId = cursor.getString(sourceIdIndex);
					item.sourceName = cursor.getString(sourceNameIndex);
					item.direction = cursor.getString(directionIndex);
					item.destId = cursor.getString(destIdIndex);
					item.destNo = cursor.getString(destNoIdIndex);
					item.destName = cursor.getString(destNameIndex);
					item.destType = cursor.getString(destTypeIndex);
					item.content = cursor.getString(contentIndex);
					item.status = cursor.getString(statusIndex);
					item.wappushStatus = cursor.getString(wappushStatusIndex);
					item.specialMsgType = cursor.getString(specialMsgTypeIndex);
					
					//读取富媒体信息
					int attId = cursor.getInt(att_id);
					if(attId > 0){
						FileTransferRecord richMediaInfo = new FileTransferRecord();
						richMediaInfo.id = attId;
						richMediaInfo.msgRecvId = cursor.getString(att_msg_recv_id);
						richMediaInfo.httpType = cursor.getString(att_http_type);
						richMediaInfo.status = cursor.getInt(att_status);
						richMediaInfo.filePath = cursor.getString(att_filepath);
						richMediaInfo.fileSize = cursor.getLong(att_filesize);
						richMediaInfo.fileName = cursor.getString(att_filename);
						richMediaInfo.fileShortUrl = cursor.getString(att_shorturl);
						richMediaInfo.fileUrl = cursor.getString(att_fileurl);
						richMediaInfo.fileKey = cursor.getString(att_filekey);
						richMediaInfo.fileDesc = cursor.getString(att_filedesc);
						richMediaInfo.mediaLen = cursor.getInt(att_mediaLen);
						richMediaInfo.mimeType = cursor.getString(att_mime_type);
						item.richMedia = richMediaInfo;
					}
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return item;
	}
	
	
	/**
	 * 加载图片消息列表
	 * 
	 * @param userId
	 *            当前登录的userID
	 * @param type
	 *            消息来源ID（群ID）
	 * @param fuseKey
	 *            聊天对象
	 * @return 聊天消息的ID，图片资源地址
	 */
	private String[] queryImagePaths(String userId, String type, String fuseKey) {
		// Builds one string per matching image attachment in the form "_id,att_filepath", ordered
		// by ascending _id. For example, _id 12 with path /data/x.jpg becomes "12,/data/x.jpg". It
		// returns null if the query throws before the array is allocated.
		Cursor cursor = null;

		String[] chatMessages = null;
		try {
			String[] columns = { "_id", "att_filepath" };

			String where = "user_id = ? and ";
			String sel[] = null;
			if (Util.isNotEmpty(fuseKey)) {
				where += "dest_id = ? and (";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? ";
				where += ") ";
				// One-to-one chats take ten values: user_id, dest_id, the seven type placeholders,
				// and the trailing mime pattern that binds to the like clause.
				sel = new String[] { userId, fuseKey, ChatChannel.im.getValue(), ChatChannel.sms.getValue(),
						ChatChannel.ecpsms.getValue(), ChatChannel.publicim.getValue(), ChatChannel.wappush.getValue(),ChatChannel.sinahelper.getValue(),ChatChannel.yiliaohelper.getValue(), "image/%" };
			}
			if (Util.isNotEmpty(type)) {
				where += "source_id = ? and (";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? or ";
				where += "type = ? ";
				where += ") ";
				// Group chats take eight values: user_id, source_id holding the group id, the five
				// type placeholders, and the mime pattern.
				sel = new String[] { userId, type, ChatChannel.gpim.getValue(), ChatChannel.tgpim.getValue(),
						ChatChannel.batchmsgim.getValue(), ChatChannel.batchmsgsms.getValue(),
						ChatChannel.batchmsgecpsms.getValue(), "image/%" };
			}
			where += " and att_mime_type like ? ";
			// Only _id and att_filepath are requested. The pattern image/% makes the like clause
			// match any mime type beginning with image/, such as image/png or image/jpeg.
			cursor = query(uri, columns, where, sel, "_id asc ");

			if (cursor != null) {
					// The array is sized from getCount before iterating, so a slot would stay null
					// only if moveToNext returned false before reaching it.
					chatMessages = new String[cursor.getCount()];
					int _id = cursor.getColumnIndex("_id");
					int att_filePath = cursor.getColumnIndex("att_filepath");
					for (int i = 0; i < cursor.getCount(); i++) {
						if (cursor.moveToNext()) {
							chatMessages[i] = cursor.getInt(_id) + "," + cursor.getString(att_filePath);
						}
					}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return chatMessages;
	}
}
