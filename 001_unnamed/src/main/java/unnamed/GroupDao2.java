package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dao of the groups table: the roster groups of each user (ContactGroup2). UserTable's trigger gives
 * every user 63 rows, one per group_mask bit; a group in use has group_valid Y, a free slot VALID.
 * groupKind is the row's _id (data0 of the members' data rows), updateTime its group_mask, remark
 * its etag, groupCode its user.
 */
public final class GroupDao2 extends EcpDao {

	private static final Uri groupsUri = Uri.parse(GROUPS_URI);

	private static final String[] PROJECTION = { GroupsColumns._ID, GroupsColumns.GROUP_UID,
			GroupsColumns.GROUP_NAME, GroupsColumns.GROUP_ETAG, GroupsColumns.GROUP_TYPE,
			GroupsColumns.GROUP_ORDER, GroupsColumns.GROUP_MASK, GroupsColumns.USER_ID };

	public GroupDao2(Context context) {
		super(context);
	}

	/** The user's groups in use, by group id. */
	public Map<String, ContactGroup2> queryGroupsByUser(String userId) {
		Map<String, ContactGroup2> groups = new HashMap<String, ContactGroup2>();
		Cursor cursor = null;
		try {
			cursor = query(groupsUri, PROJECTION, "user_id = ? and group_valid = ? ",
					new String[] { userId, String.valueOf(BooleanFlag.Y.getValue()) }, null);
			while (cursor != null && cursor.moveToNext()) {
				ContactGroup2 group = toGroup(cursor);
				groups.put(group.groupId, group);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return groups;
	}

	public Map<String, ContactGroup2> getGroupsByUser(String userId) {
		return queryGroupsByUser(userId);
	}

	public Map<String, ContactGroup2> getGroupMap(String userId) {
		return queryGroupsByUser(userId);
	}

	/** The user's groups in use, by groupKind (_id). */
	public SparseArray<ContactGroup2> getGroupArray(String userId) {
		SparseArray<ContactGroup2> groups = new SparseArray<ContactGroup2>();
		for (ContactGroup2 group : queryGroupsByUser(userId).values()) {
			groups.put(group.groupKind, group);
		}
		return groups;
	}

	public ContactGroup2 queryGroup(String userId, String groupId) {
		return queryGroupsByUser(userId).get(groupId);
	}

	/** Writes name, etag, type and order of the user's group groupId. */
	public boolean updateGroup(String userId, String groupId, ContactGroup2 group) {
		try {
			return update(groupsUri, toValues(group), "user_id = ? and group_uid = ? and group_valid = ? ",
					new String[] { userId, groupId, String.valueOf(BooleanFlag.Y.getValue()) }) > 0;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/** Puts a new group of user groupCode into the first free slot; false when none is left. */
	public boolean saveGroup(ContactGroup2 group) {
		Cursor cursor = null;
		try {
			cursor = query(groupsUri, new String[] { GroupsColumns._ID }, "user_id = ? and group_valid = ? ",
					new String[] { group.groupCode, String.valueOf(BooleanFlag.VALID.getValue()) },
					GroupsColumns._ID + " asc");
			if (cursor == null || !cursor.moveToFirst()) {
				return false;
			}
			String id = cursor.getString(0);
			ContentValues values = toValues(group);
			values.put(GroupsColumns.GROUP_UID, group.groupId);
			values.put(GroupsColumns.GROUP_VALID, BooleanFlag.Y.getValue());
			return update(groupsUri, values, GroupsColumns._ID + " = ? ", new String[] { id }) > 0;
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/** Frees the group's slot; the groups trigger deletes its members. */
	public boolean markGroupInvalid(String userId, String groupId) {
		try {
			ContentValues values = new ContentValues();
			values.put(GroupsColumns.GROUP_VALID, BooleanFlag.VALID.getValue());
			return update(groupsUri, values, "user_id = ? and group_uid = ? and group_valid = ? ",
					new String[] { userId, groupId, String.valueOf(BooleanFlag.Y.getValue()) }) > 0;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * Takes the server's group list: groups marked "del" are freed, known ones updated, new ones saved.
	 * A full list also frees the user's roster groups (no type, no fixed negative id) it no longer holds.
	 */
	public boolean syncGroups(String userId, List groups, boolean full) {
		boolean ok = true;
		Map<String, ContactGroup2> local = queryGroupsByUser(userId);
		Set<String> ids = new HashSet<String>();
		for (Object item : groups) {
			ContactGroup2 group = (ContactGroup2) item;
			ids.add(group.groupId);
			if ("del".equals(group.ownerId)) {
				if (local.containsKey(group.groupId)) {
					ok &= markGroupInvalid(userId, group.groupId);
				}
			} else if (local.containsKey(group.groupId)) {
				ok &= updateGroup(userId, group.groupId, group);
			} else {
				group.groupCode = userId;
				ok &= saveGroup(group);
			}
		}
		if (full) {
			for (ContactGroup2 group : local.values()) {
				if (!ids.contains(group.groupId) && TextUtils.isEmpty(group.groupType)
						&& !group.groupId.startsWith("-") && !ContactGroup2.groupIdDefault.equals(group.groupId)) {
					ok &= markGroupInvalid(userId, group.groupId);
				}
			}
		}
		return ok;
	}

	private static ContentValues toValues(ContactGroup2 group) {
		ContentValues values = new ContentValues();
		values.put(GroupsColumns.GROUP_NAME, group.groupName);
		values.put(GroupsColumns.GROUP_ETAG, group.remark);
		values.put(GroupsColumns.GROUP_TYPE, group.groupType);
		if (group.sortRank >= 0) {
			values.put(GroupsColumns.GROUP_ORDER, group.sortRank);
		}
		return values;
	}

	private static ContactGroup2 toGroup(Cursor cursor) {
		ContactGroup2 group = new ContactGroup2();
		group.groupKind = cursor.getInt(0);
		group.groupId = cursor.getString(1);
		group.groupName = cursor.getString(2);
		group.remark = cursor.getString(3);
		group.groupType = cursor.getString(4);
		group.sortRank = cursor.isNull(5) ? -1 : cursor.getInt(5);
		group.updateTime = cursor.getLong(6);
		group.groupCode = cursor.getString(7);
		return group;
	}
}
