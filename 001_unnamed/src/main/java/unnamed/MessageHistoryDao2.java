/*
 * Stores chat messages as rows in a content-provider table and links attachment and rich-media
 * rows to each new row by its id. Before a message is inserted, its required fields are checked
 * and resolveFuseKey fills fuseKey, plus destKey for phone-number channels, according to the
 * message type. The id the provider returns is then handed to AttachmentStore2 and RichMediaDao.
 * The other methods are single-column updates or small queries filtered by _id, msg_recv_id,
 * user_id or fuse_key, and some of them call notifyMessageHistoryChange after writing. messageUri
 * is static and is assigned by the constructor, so the static helpers that read it only work once
 * an instance exists.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

/**
 * 消息历史的Provider类型Dao
 */
public final class MessageHistoryDao2 extends EcpDao 
{
	/**
	 * Shared by every instance and reassigned by each constructor call; the static
	 * buildInsertOperation reads it, so it is null until the first instance is built.
	 */
	private static Uri messageUri;
	
	/**
	 * Companion stores, all built from the same Context; insert passes them the new message row
	 * id.
	 */
	private AttachmentStore2 extraDao;
	private RichMediaDao richMediaDao;
	private GroupDao groupDao;

	public MessageHistoryDao2(Context context) {
		super(context);

		messageUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history");
		extraDao = new AttachmentStore2(context);
		richMediaDao = new RichMediaDao(context);
		groupDao = new GroupDao(context);
	}

	/**
	 * 插入
	 * 
	 * 方法含义：业务相关的校验，不合法直接返回null.
	 * 
	 * @param message
	 * @return
	 */
	public IndexedLabel insert(Message_History message) {
		AppLog.logDebug("HTTP", "-------入库-------");
		// Each missing required field makes this method return null before anything is written or
		// any companion store is touched.
		if (Util.isEmpty(message.userId)) {
			return null;
		}
		if (Util.isEmpty(message.msgRecvId)) {
			return null;
		}
		if (Util.isEmpty(message.type)) {
			return null;
		}
		if (Util.isEmpty(message.status)) {
			return null;
		}
		if (message.createdTime == null) {
			return null;
		}
		
		// resolveFuseKey changes the message in place and returns the same object, or null when
		// identifiers needed by its type are missing. A type that matches no branch comes back
		// without a newly set fuseKey, and insertSingle then rejects it with -1 unless fuseKey was
		// already set.
		Message_History tempMessage = resolveFuseKey(message);
		if (tempMessage == null) {
			return null;
		}
		
		// insertSingle returns the new row id when it succeeds, -1 when a field is missing and -2
		// when an exception occurs, so only a positive value counts as a stored row.
		int id = insertSingle(tempMessage);
		if (id > 0) {
			// Attachment
			if (tempMessage.attachment != null) {
				// The attachment takes the message row id as its own id, which is how it is tied
				// to the message row.
				tempMessage.attachment.id = id;
				tempMessage.attachment.msgRecvId = tempMessage.msgRecvId;
				extraDao.insertAttachment(tempMessage.attachment);
			}
			
			// RichMedia
			if (tempMessage.richMediaList != null) {
				// Rich-media rows are keyed by the same row id and numbered from msgRecvId inside
				// RichMediaDao.
				richMediaDao.insertRichMedia(id, tempMessage.msgRecvId, tempMessage.richMediaList);
			}
		}

		IndexedLabel label = null;
		// No label and no change notification unless the row was stored, so callers see null for
		// both validation failures and provider errors.
		if (id > 0) {
			label = new IndexedLabel(id, tempMessage.msgRecvId);
			AppLog.logDebug("HTTP", "-------入库----end---");
			notifyMessageHistoryChange();
		}
		return label;
	}

	/**
	 * 批量插入
	 * 
	 * @param messageList
	 * @return
	 */
	private boolean insertBatch(ArrayList<Message_History> messageList) {
		// The batch is all or nothing at the validation stage: the first invalid message breaks
		// the loop, and no message row is written.
		try {
			AppLog.logDebug("HTTP", "-------入库-------");

			boolean valid = true;
			int size = messageList.size();
			Message_History message = null;
			ArrayList<ContentProviderOperation> miList = new ArrayList<ContentProviderOperation>();
			// Message
			for (int i = 0; i < size; i++) {
				message = messageList.get(i);
				// 验证必要字段
				if (Util.isEmpty(message.userId)) {
					valid = false;
					break;
				}
				if (Util.isEmpty(message.msgRecvId)) {
					valid = false;
					break;
				}
				if (Util.isEmpty(message.type)) {
					valid = false;
					break;
				}
				if (Util.isEmpty(message.status)) {
					valid = false;
					break;
				}
				if (message.createdTime == null) {
					valid = false;
					break;
				}
				
				// For group types, resolveFuseKey already writes group content through groupDao
				// here, so those writes happen even if a later message in the list fails
				// validation.
				Message_History tempMessage = resolveFuseKey(message);
				if (tempMessage == null) {
					valid = false;
					break;
				}
				
				ContentProviderOperation miOper = buildInsertOperation(tempMessage);
				if (miOper == null) {
					valid = false;
					break;
				}
				miList.add(miOper);
			}

			if (!valid) {
				return false;
			}
			
			// Results come back in operation order, and every message added exactly one operation,
			// so result j belongs to messageList.get(j).
			ContentProviderResult[] cprList = resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", miList);
			// The list is reused to collect the attachment inserts for the second batch.
			miList.clear();
			if (cprList.length != messageList.size()) {
				return false;
			}

			int messageId = 0;
			// Attachment
			for (int j = 0; j < cprList.length; ++j) {
				Uri messageUri = cprList[j].uri;
				// The new row id is the last path segment of the inserted URI; for example, a URI
				// ending in "/42" gives 42.
				messageId = Integer.parseInt(messageUri.getLastPathSegment());
				Message_History tmpMessage = messageList.get(j);
				if (tmpMessage.attachment != null) {
					tmpMessage.attachment.id = messageId;
					tmpMessage.attachment.msgRecvId = tmpMessage.msgRecvId;
					ContentProviderOperation mOper = ContentProviderOperation.newInsert(AttachmentStore2.attachmentUri)
							.withValues(AttachmentStore2.toContentValues(tmpMessage.attachment)).build();
					miList.add(mOper);
				}
				// RichMedia
				if (tmpMessage.richMediaList != null) {
					// Rich media is written right away through its own batch for each message,
					// while attachments are gathered and applied together below.
					richMediaDao.insertRichMedia(messageId, tmpMessage.msgRecvId, tmpMessage.richMediaList);
				}
			}
			// Holds only attachment inserts and may be empty when no message carries an
			// attachment.
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", miList);

			AppLog.logDebug("HTTP", "-------入库----end---");
			notifyMessageHistoryChange();

			return true;
		} catch (Exception e) {
			logError(e);
		}

		return false;
	}

	/**
	 * 按消息类型生成融合Key，必要字段缺失时返回null
	 * 
	 * @param message
	 * @return
	 */
	private Message_History resolveFuseKey(Message_History message) {
		// Phone-based channels need a numeric destNo, and im also needs destId; their fuseKey is
		// built from the number's match key rather than from an id.
		if (message.type.equals(ChatChannel.im.getValue())
				|| message.type.equals(ChatChannel.sms.getValue())
				|| message.type.equals(ChatChannel.ecpsms.getValue())) {
			if (Util.isEmpty(message.destNo)) {
				return null;
			}
			if (!Util.isNumeric(Util.NullToString(message.destNo))) {
				return null;
			}
			if (message.type.equals(ChatChannel.im.getValue())
					&& Util.isEmpty(message.destId)) {
				return null;
			}
			// destKey comes from PhoneUtil applied to the reversed number, and fuseKey is that key
			// plus "@" plus the ecpuser value, so different spellings that PhoneUtil maps to one
			// key share a conversation.
			String phone = PhoneUtil.reversePhone(message.destNo);
			message.destKey = PhoneUtil.getMinMatchKey(phone);
			message.fuseKey = message.destKey + "@" + ChatUserType.ecpuser.getValue();
		} else if (message.type.equals(ChatChannel.yiliaohelper.getValue())
				|| message.type.equals(ChatChannel.sinahelper.getValue())
				|| message.type.equals(ChatChannel.tencenthelper.getValue())
				|| message.type.equals(ChatChannel.renren.getValue())) {
			// Helper channels key the conversation on destId with the helper suffix.
			if (Util.isEmpty(message.destId)) {
				return null;
			}
			message.fuseKey = message.destId + "@" + ChatUserType.helper.getValue();
		} else if (message.type.equals(ChatChannel.publicim.getValue())
				|| message.type.equals(ChatChannel.publicrichmedia.getValue())) {
			if (Util.isEmpty(message.destId)) {
				return null;
			}
			message.fuseKey = message.destId + "@" + ChatUserType.publicuser.getValue();
		} else if (message.type.equals(ChatChannel.gpim.getValue())
				|| message.type.equals(ChatChannel.tgpim.getValue())
				|| message.type.equals(ChatChannel.gpsystem.getValue())) {
			// Group channels key on sourceId; temporary groups use the tempgroup suffix and other
			// groups use the group suffix.
			if (Util.isEmpty(message.sourceId)) {
				return null;
			}
			if (message.type.equals(ChatChannel.gpsystem.getValue())) {
				if (message.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue())) {
					message.fuseKey = message.sourceId + "@" + ChatUserType.tempgroup.getValue();
				}else{
					message.fuseKey = message.sourceId + "@" + ChatUserType.group.getValue();
				}
				// System messages store their raw content as the group's latest content.
				groupDao.updateGroupContent(message.userId, message.sourceId, message.content);
			} else {
				if (message.type.equals(ChatChannel.tgpim.getValue())) {
					message.fuseKey = message.sourceId + "@" + ChatUserType.tempgroup.getValue();
				} else {
					message.fuseKey = message.sourceId + "@" + ChatUserType.group.getValue();
				}
				// Chat messages prefix the sender's name; for example, destName "Ann" and content
				// "hi" store "Ann:hi".
				groupDao.updateGroupContent(message.userId, message.sourceId, message.destName + ":" + message.content);
			}
		} else if (message.type.equals(ChatChannel.batchmsgim.getValue())
				|| message.type.equals(ChatChannel.batchmsgecpsms.getValue())
				|| message.type.equals(ChatChannel.batchmsgsms.getValue())) {
			if (Util.isEmpty(message.sourceId)) {
				return null;
			}
			message.fuseKey = message.sourceId + "@" + ChatUserType.batchmsg.getValue();
		}

		// Types that match no branch are returned unchanged.
		return message;
	}

	/**
	 * Count 某一消息是否合入
	 * 
	 * @param userId
	 * @param destNo
	 * @param msgRecvId
	 * @return
	 */
	public int countMessages(String userId, String destNo, String msgRecvId) {
		Cursor cursor = null;
		int count = 0;
		// Computed before the branch below; for public accounts it is replaced by the full destNo.
		String destKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(destNo));
		try {
			String[] projection = new String[] { "_id" };
			String selection = "user_id = ? and ";
			// 公共号按dest_id匹配，其余按号码的匹配Key
			if (destNo.endsWith("@public.ecplive.com")) {
				selection += "dest_id = ? and ";
				destKey = destNo;
			} else {
				selection += "dest_key = ? and ";
			}
			selection += "msg_recv_id = ? ";
			// Argument order follows the placeholders: user, destination key, then msg_recv_id.
			String[] selectionArgs = new String[] { userId, destKey, msgRecvId };
			cursor = query(messageUri, projection, selection, selectionArgs,
					null);
			if (cursor != null) {
				// The result is the number of matching rows; it stays 0 when the cursor is null or
				// an exception occurs.
				count = cursor.getCount();
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return count;
	}

	/**
	 * 插入
	 * 
	 * @param message
	 * @return
	 */
	private int insertSingle(Message_History message) {
		int messageId = -1;
		try {
			// These repeat the checks made in insert and also require fuseKey, which is only known
			// after resolveFuseKey.
			if (Util.isEmpty(message.userId)) {
				return -1;
			}
			if (Util.isEmpty(message.fuseKey)) {
				return -1;
			}
			if (Util.isEmpty(message.msgRecvId)) {
				return -1;
			}
			if (Util.isEmpty(message.type)) {
				return -1;
			}
			if (Util.isEmpty(message.status)) {
				return -1;
			}
			if (message.createdTime == null) {
				return -1;
			}
			Uri uri = insert(messageUri, toContentValues(message));
			// A null URI or a non-numeric last segment lands in the catch and yields -2.
			messageId = Integer.parseInt(uri.getLastPathSegment());
		} catch (Exception e) {
			logError(e);
			messageId = -2;
		}
		return messageId;
	}

	/**
	 * 插入
	 * 
	 * @param message
	 * @return
	 */
	private static ContentProviderOperation buildInsertOperation(Message_History message) {
		// Same required fields as insertSingle, but a failure is reported as null so that
		// insertBatch can stop.
		if (Util.isEmpty(message.userId)) {
			return null;
		}
		if (Util.isEmpty(message.fuseKey)) {
			return null;
		}
		if (Util.isEmpty(message.msgRecvId)) {
			return null;
		}
		if (Util.isEmpty(message.type)) {
			return null;
		}
		if (Util.isEmpty(message.status)) {
			return null;
		}
		if (message.createdTime == null) {
			return null;
		}
		ContentProviderOperation miOper = ContentProviderOperation.newInsert(messageUri).withValues(toContentValues(message)).build();

		return miOper;
	}

	/**
	 * Only non-empty fields become columns, so omitted columns are left to the table's own
	 * defaults; user_id is always put.
	 */
	private static ContentValues toContentValues(Message_History message) {
		ContentValues cv = new ContentValues();

		cv.put("user_id", message.userId);
		if (!Util.isEmpty(message.msgRecvId)) {
			cv.put("msg_recv_id", message.msgRecvId);
		}
		if (!Util.isEmpty(message.msgRecvIdCrc)) {
			cv.put("msg_recv_id_crc", message.msgRecvIdCrc);
		}
		if (!Util.isEmpty(message.type)) {
			cv.put("type", message.type);
		}
		if (message.createdTime != null) {
			// created_time is stored as the long returned by getTime().
			cv.put("created_time", message.createdTime.getTime());
		}
		if (!Util.isEmpty(message.sourceId)) {
			cv.put("source_id", message.sourceId);
		}
		if (!Util.isEmpty(message.sourceName)) {
			cv.put("source_name", message.sourceName);
		}
		if (!Util.isEmpty(message.direction)) {
			cv.put("direction", message.direction);
		}
		if (!Util.isEmpty(message.destId)) {
			cv.put("dest_id", message.destId);
		}
		if (!Util.isEmpty(message.destNo)) {
			cv.put("dest_no", message.destNo);
		}
		if (!Util.isEmpty(message.destKey)) {
			cv.put("dest_key", message.destKey);
		}
		if (!Util.isEmpty(message.destName)) {
			cv.put("dest_name", message.destName);
		}
		if (!Util.isEmpty(message.destType)) {
			cv.put("dest_type", message.destType);
		}
		if (!Util.isEmpty(message.content)) {
			cv.put("content", message.content);
		}
		if (!Util.isEmpty(message.status)) {
			cv.put("status", message.status);
		}
		if (!Util.isEmpty(message.wappushStatus)) {
			cv.put("wappush_status", message.wappushStatus);
		}
		if (!Util.isEmpty(message.specialMsgType)) {
			cv.put("special_msg_type", message.specialMsgType);
		}
		// sms_do is written only for the sms type and only when it differs from the DEFAULT code;
		// NullToString keeps a null type from throwing here.
		if (Util.NullToString(message.type).equals(ChatChannel.sms.getValue())) {
			if (message.smsDo != WappushState.DEFAULT.getCode()) {
				cv.put("sms_do", message.smsDo);
			}
		}
		if (!Util.isEmpty(message.fuseKey)) {
			cv.put("fuse_key", message.fuseKey);
		}

		return cv;
	}

	/**
	 * 根据ID更新sms_do
	 * 
	 * @param id
	 * @param state
	 * @return
	 */
	public boolean updateSmsDo(int id, WappushState state) {
		try {

			String strWhere = "_id = ? ";
			String[] selectionArgs = new String[] { String.valueOf(id) };

			ContentValues cv = new ContentValues();
			cv.put("sms_do", state.getCode());
			// The affected-row count is ignored, so true means only that no exception occurred,
			// even if no row matched.
			update(messageUri, cv, strWhere, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 获取最近100条消息的Crc与Id的Map集
	 * 
	 * @param userId
	 * @return
	 */
	public Map getCrcIdMap(String userId) {
		Map<String, Integer> crcIdMap = new HashMap<String, Integer>();
		Cursor cursor = null;
		try {

			String[] columns = new String[] {
					"_id",
					"msg_recv_id_crc" };
			// The limit and offset placeholders in the sort order take the second and third
			// arguments, which gives the 100 newest rows, starting at offset 0.
			String selection = "user_id = ? and msg_recv_id_crc is not null ";
			String[] selectionArgs = new String[] {
					userId,
					"100", "0" };
			String sortOrder = "created_time desc  limit ? offset ? ";

			cursor = query(messageUri, columns, selection, selectionArgs,
					sortOrder);

			if (cursor != null) {
				int idIndex = cursor
						.getColumnIndex("_id");
				int crcIndex = cursor
						.getColumnIndex("msg_recv_id_crc");
				while (cursor.moveToNext()) {
					// Rows arrive newest first, so a repeated CRC is overwritten by the older
					// row's id.
					crcIdMap.put(cursor.getString(crcIndex), cursor.getInt(idIndex));
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return crcIdMap;

	}

	/**
	 * 根据ID更新type
	 * 
	 * @param id
	 * @param type
	 * @return
	 */
	private boolean updateType(int id, ChatChannel type) {
		try {

			String strWhere = "_id = ? ";
			String[] selectionArgs = new String[] { String.valueOf(id) };

			ContentValues cv = new ContentValues();
			cv.put("type", type.getValue());
			update(messageUri, cv, strWhere, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 删除记录
	 * 
	 * @param userId
	 * @param sortId
	 * @return
	 */
	private boolean deleteRecord(String userId, int sortId) {
		// Needs a non-empty userId and a positive id, but the delete itself filters only on _id.
		if (TextUtils.isEmpty(userId) || sortId <= 0) {
			return false;
		}
		if (sortId <= 0) {
			return false;
		}
		try {
			// Message
			String strWhere = "_id = ? ";
			String[] selectionArgs = new String[] { String.valueOf(sortId) };

			int delId = delete(messageUri, strWhere, selectionArgs);
			// Reports false when no row was deleted.
			if (delId <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 根据ID更新状态
	 * 
	 * @param id
	 * @param status
	 * @return
	 */
	public boolean updateStatus(int id, String status) {
		// Ids of zero or below are rejected before the provider is called.
		if (id <= 0) {
			return false;
		}
		try {

			String strWhere = "_id = ? ";
			String[] selectionArgs = new String[] { String.valueOf(id) };

			ContentValues cv = new ContentValues();
			cv.put("status", status);
			update(messageUri, cv, strWhere, selectionArgs);
			notifyMessageHistoryChange();
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 更新Status
	 * 
	 * @param msgRecvId
	 * @param status
	 * @return
	 */
	public boolean updateStatusByRecvId(String msgRecvId, String status) {
		try {

			// Updates every row with this msg_recv_id, and unlike updateStatus it sends no change
			// notification.
			String strWhere = "msg_recv_id = ? ";
			String[] selectionArgs = new String[] { msgRecvId };

			ContentValues cv = new ContentValues();
			cv.put("status", status);
			update(messageUri, cv, strWhere, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 更新message_history表中wappush_status的状态
	 * 
	 * @param msgRecvId
	 * @param destId
	 * @param wappushStatus
	 * @return boolean
	 */
	public boolean updateWappushStatus(String msgRecvId, String destId,
			String wappushStatus) {
		try {
			String strWhere = "msg_recv_id = ? and "
					+ "dest_id = ? ";
			String[] selectionArgs = new String[] { msgRecvId, destId };

			ContentValues cv = new ContentValues();
			cv.put("wappush_status",
					wappushStatus);
			update(messageUri, cv, strWhere, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 按融合Key更新未读且非媒体消息的状态
	 * 
	 * @param userId
	 * @param fuseKey
	 * @param stateStr
	 * @return
	 */
	private boolean updateStatusByFuseKey(String userId, String fuseKey,
			String stateStr) {
		try {
			if (Util.isEmpty(userId)) {
				return false;
			}
			if (Util.isEmpty(fuseKey)) {
				return false;
			}
			if (Util.isEmpty(stateStr)) {
				return false;
			}
			// Changes only unread rows of one conversation whose http_status is not the MEDIA
			// code, so media messages keep their status.
			String strWhere = "user_id = ? and "
					+ "fuse_key = ? and "
					+ "status = ? and "
					+ "http_status != ? ";
			String[] selectionArgs = new String[] { userId, fuseKey,
					MessageState.unreaded.getValue(),
					String.valueOf(MediaStatus.MEDIA.getCode()) };

			ContentValues cv = new ContentValues();
			cv.put("status", stateStr);
			update(messageUri, cv, strWhere, selectionArgs);
			notifyMessageHistoryChange();
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 更新Status
	 * 
	 * @param userId
	 * @param destId
	 * @param stateStr
	 * @param id
	 * @return
	 */
	private boolean updateStatusByDestAndId(String userId, String destId,
			String stateStr, int id) {
		try {
			if (Util.isEmpty(userId)) {
				return false;
			}
			if (Util.isEmpty(destId)) {
				return false;
			}
			if (Util.isEmpty(stateStr)) {
				return false;
			}
			// Narrower than updateStatusByFuseKey: one row by _id, and only if it is unread, not
			// media, and of type im, sms, ecpsms or wappush.
			String strWhere = "user_id = ? and "
					+ "dest_id = ? and "
					+ "status = ? and "
					+ "(type = ? or type = ? or type = ? or type = ? ) and "
					+ "http_status != ? "
					+ " and _id = ? ";
			String[] selectionArgs = new String[] {
					userId,
					destId,
					MessageState.unreaded.getValue(),
					ChatChannel.im.getValue(),
					ChatChannel.sms.getValue(),
					ChatChannel.ecpsms.getValue(),
					ChatChannel.wappush.getValue(),
					String.valueOf(MediaStatus.MEDIA.getCode()),
					String.valueOf(id) };

			ContentValues cv = new ContentValues();
			cv.put("status", stateStr);
			update(messageUri, cv, strWhere, selectionArgs);
			notifyMessageHistoryChange();
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/** 
	 * 获取 HistoryListInfo 中的 LastMessage
	 * 
	 * @param userId
	 * @param destId
	 * @param destNo
	 * @param sourceId
	 * @return
	 */
	private LastMessage findLastMessage(String userId, String destId,
			String destNo, String sourceId) {
		LastMessage lastMessage = null;
		Cursor cursor = null;
		try {
			String[] columns = new String[] {
					"dest_id",
					"dest_name",
					"content",
					"type",
					"source_id",
					"source_name",
					"_id" };

			String selection = "user_id = ? and "
					+ "direction = ? ";
			// Arguments are collected as one comma-joined string in placeholder order and split
			// back into an array at query time.
			String selectionArgs = userId + "," + CodeType.I.getValue();
			// destId takes precedence over destNo; when both are empty, only user and direction
			// filter the rows.
			if (Util.isNotEmpty(destId)) {
				selection += "and dest_id = ? ";
				selectionArgs += "," + destId;
			} else if (Util.isNotEmpty(destNo)) {
				selection += "and dest_no = ? ";
				selectionArgs += "," + destNo;
			}
			if (Util.isNotEmpty(sourceId)) {
				selection += "and source_id = ? ";
				selectionArgs += "," + sourceId;
			}
			String sortOrder = "_id desc ";

			cursor = query(messageUri, columns, selection, selectionArgs.split(","),
					sortOrder);

			// Sorting by _id descending makes the first row the newest matching message.
			if (cursor != null && cursor.moveToFirst()) {
				lastMessage = new LastMessage();
				
				cursor.getInt(cursor.getColumnIndex("_id"));
				lastMessage.destId = cursor
						.getString(cursor
								.getColumnIndex("dest_id"));
				lastMessage.destName = cursor
						.getString(cursor
								.getColumnIndex("dest_name"));
				lastMessage.content = cursor
						.getString(cursor
								.getColumnIndex("content"));
				// count is the total number of matching rows, not just the first row.
				lastMessage.count = cursor.getCount();
				lastMessage.type = cursor
						.getString(cursor
								.getColumnIndex("type"));
				lastMessage.sourceId = cursor
						.getString(cursor
								.getColumnIndex("source_id"));
				lastMessage.sourceName = cursor
						.getString(cursor
								.getColumnIndex("source_name"));

			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return lastMessage;
	}

	/**
	 * 更新消息内容
	 * 
	 * @param sortId
	 * @param content
	 * @return
	 */
	private boolean updateContent(int sortId, String content) {
		// Ids of zero or below are rejected.
		if (sortId <= 0) {
			return false;
		}
		try {
			String strWhere = "_id = ? ";
			String[] selectionArgs = new String[] { String.valueOf(sortId) };

			ContentValues cv = new ContentValues();
			cv.put("content", content);
			update(messageUri, cv, strWhere, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * 更新消息的公共号名称(dest_name)
	 * 
	 * @param userId
	 * @param sourceId
	 * @param fuseKey
	 * @param destName
	 * @return
	 */
	public boolean updateDestName(String userId, String sourceId, String fuseKey, String destName) {
		try {
			// The fuseKey argument is compared against the dest_key column.
			String strWhere = "user_id =  ? and "
			+ "source_id = ? and "
			+ "dest_key = ? ";
			String[] selectionArgs = new String[] { userId, sourceId, fuseKey };
			ContentValues values = new ContentValues();
			values.put("dest_name", destName);
			update(messageUri, values, strWhere, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * Writes the MediaStatus code into http_status, which the fuse-key and dest-id status updates
	 * compare against MEDIA in order to skip media rows.
	 */
	public boolean updateHttpStatus(int sortId, MediaStatus status) {
		try {
			String strWhere = "_id =  ? ";
			String[] selectionArgs = new String[] { String.valueOf(sortId) };
			ContentValues values = new ContentValues();
			values.put("http_status", status.getCode());
			update(messageUri, values, strWhere, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}
}
