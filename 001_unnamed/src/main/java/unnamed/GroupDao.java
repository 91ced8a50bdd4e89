/*
 * Maps rows of the cluster_group provider table, identified by a user_id and group_id pair, to and
 * from GroupInfo objects. getGroup and queryGroups read whole rows, while getGroupEtags and
 * getGroupMap read a few columns into maps keyed by group id. insertGroup, updateGroup,
 * deleteGroup and the status, content and last-message updaters write rows. syncGroups uses the
 * stored group ids from getGroupEtags to decide, for each incoming group, whether to delete,
 * update or insert it. syncGroup makes the same choice for one group by calling getGroup. Errors
 * are mostly caught and turned into null, empty or false results rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

/**
 * 群组数据处理类
 */
public final class GroupDao extends EcpDao {

	/**
	 * Static and shared by every instance; each constructor call assigns it again.
	 */
	private static Uri groupUri;

	/**
	 * 构造函数
	 */
	public GroupDao(Context context) {
		super(context);
		groupUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cluster_group");
	}

	/**
	 * 清空未读消息数
	 * 
	 * @param accountId 用户id
	 * @param groupId 群组id
	 */
	private void clearUnread(String accountId, String groupId) {
		// Sets the unread counter of one group row to 0 and then calls notifyMessageHistoryChange
		// so that listeners refresh. Failures are only logged.
		try {
			ContentValues values = new ContentValues();
			values.put("unread", 0);
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { accountId, groupId };
			update(groupUri, values, selection, selectionArgs);

			// 通知消息承载体刷新
			notifyMessageHistoryChange();

		} catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * 获取群组详情
	 * 
	 * @param accountId 用户id
	 * @param groupId 群组id
	 */
	public final GroupInfo getGroup(String accountId, String groupId) {
		// Returns null when no row matches or the query throws.
		GroupInfo groupInfo = null;
		Cursor cursor = null;
		try {
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { accountId, groupId };
			cursor = query(groupUri, null, selection, selectionArgs, null);
			// All twenty column indexes are resolved once before reading. queryGroups uses the
			// same column-to-field mapping.
			if (cursor != null) {
				int indexAccountId = cursor
						.getColumnIndex("user_id");
				int indexGroupId = cursor
						.getColumnIndex("group_id");
				int indexGroupName = cursor
						.getColumnIndex("group_name");
				int indexDispname = cursor
						.getColumnIndex("dispname");
				int indexSubject = cursor
						.getColumnIndex("subject");
				int indexBulletin = cursor
						.getColumnIndex("bulletin");
				int indexOwner = cursor
						.getColumnIndex("owner_id");
				int indexOwnerName = cursor
						.getColumnIndex("owner_name");
				int indexCreator = cursor
						.getColumnIndex("creator");
				int indexEtag = cursor.getColumnIndex("etag");
				int indexMemberType = cursor
						.getColumnIndex("member_type");
				int indexGroupStatus = cursor
						.getColumnIndex("group_status");
				int indexGroupType = cursor
						.getColumnIndex("group_type");
				int indexImgPath = cursor
						.getColumnIndex("img_path");
				int indexImgBlob = cursor
						.getColumnIndex("img_blob");
				int indexCreateTime = cursor
						.getColumnIndex("create_time");
				int indexGroupOrder = cursor
						.getColumnIndex("group_order");
				int indexGroupCount = cursor
						.getColumnIndex("group_count");
				int indexContent = cursor
						.getColumnIndex("content");
				int indexUnread = cursor
						.getColumnIndex("unread");
				// Only the first row is read, since user_id together with group_id is expected to
				// pick a single group.
				if (cursor.moveToFirst()) {
					groupInfo = new GroupInfo();
					groupInfo.userId = cursor.getString(indexAccountId);
					groupInfo.groupId = cursor.getString(indexGroupId);
					groupInfo.groupName = cursor.getString(indexGroupName);
					groupInfo.dispname = cursor.getString(indexDispname);
					groupInfo.subject = cursor.getString(indexSubject);
					groupInfo.bulletin = cursor.getString(indexBulletin);
					groupInfo.owner = cursor.getString(indexOwner);
					groupInfo.ownerName = cursor.getString(indexOwnerName);
					groupInfo.creator = cursor.getString(indexCreator);
					groupInfo.etag = cursor.getString(indexEtag);
					// The member_type column is read into accountId and the unread column into
					// version. insertGroup and updateGroup write accountId back to member_type.
					groupInfo.accountId = cursor.getString(indexMemberType);
					groupInfo.groupStatus = cursor.getString(indexGroupStatus);
					groupInfo.groupType = cursor.getString(indexGroupType);
					groupInfo.avatarUrl = cursor.getString(indexImgPath);
					groupInfo.avatarBytes = cursor.getBlob(indexImgBlob);
					groupInfo.createTime = cursor.getLong(indexCreateTime);
					groupInfo.groupOrder = cursor.getString(indexGroupOrder);
					groupInfo.memberCount = cursor.getInt(indexGroupCount);
					// Only this field is passed through Util.NullToString; the other string fields
					// keep whatever the cursor returns.
					groupInfo.remark = Util.NullToString(cursor
							.getString(indexContent));
					groupInfo.version = cursor.getInt(indexUnread);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return groupInfo;
	}

	/**
	 * 获取群组列表
	 * 
	 * @param accountId 用户id
	 * @param groupType 群组类型
	 */
	private ArrayList queryGroups(String accountId, Cluster_GroupType_enum groupType){
		// Returns an empty list, never null, when nothing matches or the query fails.
		ArrayList groups = new ArrayList();
		Cursor cursor = null;
		try {
			String selection = "user_id = ? ";
			String[] selectionArgs = null;
			// A null groupType means every type. Otherwise the selection becomes user_id = ? and
			// group_type = ?, with arguments {accountId, groupType.getValue()}.
			if (groupType == null) {
				selectionArgs = new String[] { accountId };
			} else {
				selection += " and group_type = ? ";
				selectionArgs = new String[] { accountId, groupType.getValue() };
			}
			// Rows come back newest first by create_time, so groups touched by updateGroupContent
			// or updateLastMessage move towards the front.
			cursor = query(groupUri, null, selection, selectionArgs,
					"create_time desc ");
			if (cursor != null) {
				int indexAccountId = cursor
						.getColumnIndex("user_id");
				int indexGroupId = cursor
						.getColumnIndex("group_id");
				int indexGroupName = cursor
						.getColumnIndex("group_name");
				int indexDispname = cursor
						.getColumnIndex("dispname");
				int indexSubject = cursor
						.getColumnIndex("subject");
				int indexBulletin = cursor
						.getColumnIndex("bulletin");
				int indexOwner = cursor
						.getColumnIndex("owner_id");
				int indexOwnerName = cursor
						.getColumnIndex("owner_name");
				int indexCreator = cursor
						.getColumnIndex("creator");
				int indexEtag = cursor.getColumnIndex("etag");
				int indexMemberType = cursor
						.getColumnIndex("member_type");
				int indexGroupStatus = cursor
						.getColumnIndex("group_status");
				int indexGroupType = cursor
						.getColumnIndex("group_type");
				int indexImgPath = cursor
						.getColumnIndex("img_path");
				int indexImgBlob = cursor
						.getColumnIndex("img_blob");
				int indexCreateTime = cursor
						.getColumnIndex("create_time");
				int indexGroupOrder = cursor
						.getColumnIndex("group_order");
				int indexGroupCount = cursor
						.getColumnIndex("group_count");
				int indexContent = cursor
						.getColumnIndex("content");
				int indexUnread = cursor
						.getColumnIndex("unread");
				// moveToNext from the initial position before the first row visits every row in
				// order.
				while (cursor.moveToNext()) {
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.userId = cursor.getString(indexAccountId);
					groupInfo.groupId = cursor.getString(indexGroupId);
					groupInfo.groupName = cursor.getString(indexGroupName);
					groupInfo.dispname = cursor.getString(indexDispname);
					groupInfo.subject = cursor.getString(indexSubject);
					groupInfo.bulletin = cursor.getString(indexBulletin);
					groupInfo.owner = cursor.getString(indexOwner);
					groupInfo.ownerName = cursor.getString(indexOwnerName);
					groupInfo.creator = cursor.getString(indexCreator);
					groupInfo.etag = cursor.getString(indexEtag);
					groupInfo.accountId = cursor.getString(indexMemberType);
					groupInfo.groupStatus = cursor.getString(indexGroupStatus);
					groupInfo.groupType = cursor.getString(indexGroupType);
					groupInfo.avatarUrl = cursor.getString(indexImgPath);
					groupInfo.avatarBytes = cursor.getBlob(indexImgBlob);
					groupInfo.createTime = cursor.getLong(indexCreateTime);
					groupInfo.groupOrder = cursor.getString(indexGroupOrder);
					groupInfo.memberCount = cursor.getInt(indexGroupCount);
					groupInfo.remark = Util.NullToString(cursor
							.getString(indexContent));
					groupInfo.version = cursor.getInt(indexUnread);
					groups.add(groupInfo);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return groups;
	}

	/**
	 * 插入群组
	 * 
	 * @param info 群组信息类
	 * @return 插入是否成功
	 */
	public final boolean insertGroup(GroupInfo info) {
		try {
			// userId, groupId and groupName are required; if any is empty, false is returned
			// without touching the provider. A null info throws inside the try block, is logged,
			// and also gives false.
			if (Util.isEmpty(info.userId) || Util.isEmpty(info.groupId)
					|| Util.isEmpty(info.groupName))
				return false;
			ContentValues values = new ContentValues();
			values.put("user_id", info.userId);
			values.put("group_id", info.groupId);
			values.put("group_name", info.groupName);
			// Optional columns are put only when non-empty, so absent values are left out of the
			// inserted row.
			if (!Util.isEmpty(info.dispname))
				values.put("dispname", info.dispname);
			if (!Util.isEmpty(info.subject))
				values.put("subject", info.subject);
			if (!Util.isEmpty(info.bulletin))
				values.put("bulletin", info.bulletin);
			if (!Util.isEmpty(info.owner))
				values.put("owner_id", info.owner);
			if (!Util.isEmpty(info.ownerName))
				values.put("owner_name", info.ownerName);
			if (!Util.isEmpty(info.creator))
				values.put("creator", info.creator);
			if (!Util.isEmpty(info.etag))
				values.put("etag", info.etag);
			if (!Util.isEmpty(info.accountId))
				values.put("member_type", info.accountId);
			if (!Util.isEmpty(info.groupStatus))
				values.put("group_status", info.groupStatus);
			if (!Util.isEmpty(info.groupType))
				values.put("group_type", info.groupType);
			// A createTime of zero or less is replaced by the current time in milliseconds.
			if (info.createTime > 0)
				values.put("create_time", info.createTime);
			else
				values.put("create_time", new Date().getTime());
			if (!Util.isEmpty(info.groupOrder))
				values.put("group_order", info.groupOrder);
			// true is returned whatever insert yields; only an exception gives false.
			insert(groupUri, values);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 更新群组信息
	 * 
	 * @param accountId 用户id
	 * @param groupId 群组id
	 * @param info 群组详细信息类
	 * @return 更新是否成功
	 */
	public final boolean updateGroup(String accountId, String groupId, GroupInfo info) {
		try {
			// Empty ids fail. A null info counts as nothing to change, so it succeeds without an
			// update.
			if (Util.isEmpty(accountId) || Util.isEmpty(groupId))
				return false;
			if (info == null)
				return true;
			// Only non-empty fields of info are written, so this method cannot blank a stored
			// column.
			ContentValues values = new ContentValues();
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { accountId, groupId };
			if (!Util.isEmpty(info.groupName))
				values.put("group_name", info.groupName);
			if (!Util.isEmpty(info.dispname))
				values.put("dispname", info.dispname);
			if (!Util.isEmpty(info.subject))
				values.put("subject", info.subject);
			if (!Util.isEmpty(info.bulletin))
				values.put("bulletin", info.bulletin);
			if (!Util.isEmpty(info.owner))
				values.put("owner_id", info.owner);
			if (!Util.isEmpty(info.ownerName))
				values.put("owner_name", info.ownerName);
			if (!Util.isEmpty(info.creator))
				values.put("creator", info.creator);
			if (!Util.isEmpty(info.etag))
				values.put("etag", info.etag);
			if (!Util.isEmpty(info.accountId))
				values.put("member_type", info.accountId);
			if (Util.isEmpty(info.groupStatus))
				;
			if (!Util.isEmpty(info.groupType))
				values.put("group_type", info.groupType);
			if (info.createTime > 0)
				;
			if (!Util.isEmpty(info.groupOrder))
				values.put("group_order", info.groupOrder);
			update(groupUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 删除群组
	 * 
	 * @param accountId 用户id
	 * @param groupId 群组id
	 * @return 删除是否成功
	 */
	public final boolean deleteGroup(String accountId, String groupId) {
		try {
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { accountId, groupId };
			// Deletes by the id pair and reports true even if no row was removed.
			delete(groupUri, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 取得群的eTag列表
	 */
	public final Map getGroupEtags(String accountId) {
		// Maps group_id to a two-element array holding the etag and the member count as a string.
		// For example, etag a1 with 5 members becomes {"a1", "5"}.
		Map eTagMap = new HashMap();
		Cursor cursor = null;
		try {
			String[] projection = {"group_id",
					"etag", "group_count" };
			String selection = "user_id = ? ";
			String[] selectionArgs = new String[] { accountId };
			cursor = query(groupUri, projection, selection, selectionArgs,
					null);
			if (cursor != null) {
				int indexGroupId = cursor
						.getColumnIndex("group_id");
				int indexEtag = cursor.getColumnIndex("etag");
				int indexCount = cursor
						.getColumnIndex("group_count");
				while (cursor.moveToNext()) {
					String groupId = cursor.getString(indexGroupId);
					String etag = cursor.getString(indexEtag);
					int memberCount = cursor.getInt(indexCount);
					// If two rows share a group_id, the later row overwrites the earlier one.
					eTagMap.put(groupId, new String[] { etag,
							String.valueOf(memberCount) });
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return eTagMap;
	}

	/**
	 * 获取群组信息
	 * 
	 * @param accountId 用户id
	 */
	public final Map getGroupMap(String accountId) {
		// Each map value is a partial GroupInfo holding only the id, name and type.
		Map groupMap = new HashMap();
		Cursor cursor = null;
		try {
			String[] projection = {"group_id",
					"group_name", "group_type" };
			String selection = "user_id = ? ";
			String[] selectionArgs = new String[] { accountId };
			cursor = query(groupUri, projection, selection, selectionArgs,
					null);
			if (cursor != null) {
				int indexGroupId = cursor
						.getColumnIndex("group_id");
				int indexGroupName = cursor
						.getColumnIndex("group_name");
				int indexGroupType = cursor
						.getColumnIndex("group_type");
				while (cursor.moveToNext()) {
					String groupId = cursor.getString(indexGroupId);
					GroupInfo info = new GroupInfo();
					info.groupId = groupId;
					info.groupName = cursor.getString(indexGroupName);
					info.groupType = cursor.getString(indexGroupType);
					groupMap.put(groupId, info);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return groupMap;
	}

	/**
	 * 同步群组信息
	 * 
	 * @param accountId 用户id
	 * @param groupList 群组信息类列表
	 */
	public final Map syncGroups(String accountId, List groupList) {
		// Returns a map from group id to the incoming etag for every group that was updated or
		// inserted; deleted groups are left out.
		Map groupMap = new HashMap();
		try {
			// Only the presence of a stored group id is used to choose between update and insert;
			// the stored etag and count are not compared.
			Map oldEtagMap = getGroupEtags(accountId);
			Iterator i = groupList.iterator();
			while (i.hasNext()) {
				GroupInfo groupInfo = (GroupInfo) i.next();
				groupInfo.userId = accountId;
				// Removing the entry means each stored id is matched at most once. Ids left in the
				// map are cleared at the end, so stored groups absent from groupList remain in the
				// table.
				String[] oldEtag = (String[]) oldEtagMap.remove(groupInfo.groupId);
				String imgUrl = Util.NullToString(groupInfo.avatarPath);
				// An avatarPath equal to del, ignoring case, marks the group for deletion.
				if (imgUrl.equalsIgnoreCase("del")) {
					deleteGroup(accountId, groupInfo.groupId);
				} else {
					if (oldEtag != null) {
						// updateGroup and insertGroup catch their own errors, so the group enters
						// the returned map even if its write failed.
						updateGroup(accountId, groupInfo.groupId, groupInfo);
					} else {
						insertGroup(groupInfo);
					}
					groupMap.put(groupInfo.groupId, groupInfo.etag);
				}
			}
			oldEtagMap.clear();
		} catch (Exception e) {
			logError(e);
		}
		return groupMap;
	}

	/**
	 * 同步一个群组：已有则更新，没有则插入
	 */
	public final boolean syncGroup(String accountId, String groupId, GroupInfo info) {
		// The caller's info is changed to carry both ids before it is written. The existence check
		// is a full getGroup read.
		info.userId = accountId;
		info.groupId = groupId;
		if (getGroup(accountId, groupId) != null) {
			return updateGroup(accountId, groupId, info);
		}
		return insertGroup(info);
	}

	/**
	 * 更新群组状态
	 * 
	 * @param accountId 用户id
	 * @param groupId 群组id
	 */
	public final boolean updateGroupStatus(String accountId, String groupId,
			SwitchState state) {
		// A null state or empty id gives false. false is also returned when no row matched, which
		// updateGroup does not do. Exceptions are swallowed without logging.
		try {
			if (Util.isEmpty(accountId) || Util.isEmpty(groupId) || state == null)
				return false;
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { accountId, groupId };
			ContentValues values = new ContentValues();
			values.put("group_status", state.getValue());
			int update = update(groupUri, values, selection, selectionArgs);
			if (update <= 0)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 更新群组内容
	 * 
	 * @param accountId 用户id
	 * @param groupId 群组id
	 * @param content 群组内容
	 * @return 是否成功
	 */
	public final boolean updateGroupContent(String accountId, String groupId,
			String content) {
		try {
			if (Util.isEmpty(accountId) || Util.isEmpty(groupId))
				return false;
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { accountId, groupId };
			ContentValues values = new ContentValues();
			// Stamping create_time with the current time moves this group to the top of the
			// newest-first order used by queryGroups.
			values.put("content", content);
			values.put("create_time", new Date().getTime());
			update(groupUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 更新最后一条消息
	 * 
	 * @param accountId 账号ID
	 * @param groupId 群组id
	 * @param content 消息内容
	 * @param stepUnread 未读消息递增数
	 * @param createTime 消息创建时间
	 * @return 是否成功
	 */
	private boolean updateLastMessage(String accountId, String groupId,
			String content, int stepUnread, long createTime) {
		// Adds stepUnread to the stored unread counter and writes it back together with the
		// message content and createTime. For example, a stored unread of 3 and a stepUnread of 1
		// store 4. If no row matches, unread stays at stepUnread and the update affects nothing.
		Cursor cursor = null;
		try {
			int unread = stepUnread;
			if (Util.isEmpty(accountId) || Util.isEmpty(groupId))
				return false;
			// 获得参数与SQL
			String selection = "user_id = ? and group_id = ? ";
			String[] selectionArgs = { accountId, groupId };
			String[] projection = { "unread" };
			cursor = query(groupUri, projection, selection, selectionArgs,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				unread += cursor.getInt(cursor.getColumnIndex("unread"));
			}
			// 设置新值
			ContentValues values = new ContentValues();
			values.put("content", content);
			values.put("unread", unread);
			values.put("create_time", createTime);
			// true is returned whether or not the update matched a row; only an exception gives
			// false.
			update(groupUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeCursor(cursor);
		}
	}
}
