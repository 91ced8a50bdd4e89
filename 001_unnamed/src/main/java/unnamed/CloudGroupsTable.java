/*
 * Defines the cloud_groups table, a tree of groups per user and type linked from group_parent to
 * group_uid, and a delete trigger that removes a deleted group's whole subtree together with its
 * contacts. The trigger reads the deleted row through old and chains into cloud_contact's delete
 * trigger, which cleans cloud_data and recounts groups. A full cleanup therefore also depends on
 * that table's triggers existing. createTable returns false instead of throwing when execution
 * fails, and the CRUD methods pass selection and values to SQLiteDatabase unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudGroupsTable extends BaseTable {

	public static final String TABLE_NAME = "cloud_groups";
	private static final String[] PATHS = { "ecp.cloud_groups" };
	private static final String DELETE_TRIGGER_NAME = "cloud_groups_delete_tig";

	public CloudGroupsTable(BaseProviderConfig config) {
		super(config);
		table_name = TABLE_NAME;
		paths = PATHS;
	}

	/** {@inheritDoc}. */
	public final boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			builder.append(CloudGroupsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append(CloudGroupsColumns.USER_ID + " VARCHAR(50) NOT NULL,");
			builder.append(CloudGroupsColumns.TYPE + " VARCHAR(10) NOT NULL,");
			builder.append(CloudGroupsColumns.GROUP_TYPE + " VARCHAR(50),");
			builder.append(CloudGroupsColumns.GROUP_ORGTYPE + " VARCHAR(50),");
			// group_uid may be null; deleting such a group removes no contacts or child groups,
			// because the trigger's = and in comparisons never match null.
			builder.append(CloudGroupsColumns.GROUP_UID + " VARCHAR(50),");
			builder.append(CloudGroupsColumns.GROUP_NAME + " VARCHAR(50),");
			builder.append(CloudGroupsColumns.GROUP_PARENT + " VARCHAR(50),");
			// group_count starts at 0 and is rewritten by cloud_contact's insert and delete
			// triggers.
			builder.append(CloudGroupsColumns.GROUP_COUNT + " INTEGER DEFAULT 0,");
			builder.append(CloudGroupsColumns.GROUP_ORDER + " DOUBLE,");
			builder.append(CloudGroupsColumns.ETAG + " VARCHAR(50),");
			builder.append(CloudGroupsColumns.SYN + " INTEGER DEFAULT 0,");
			builder.append(CloudGroupsColumns.CREATE_TIME_COLUMN + " BIGINT");
			builder.append(");");
			AppLog.logTagOne(builder.toString());
			database.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(TABLE_NAME, e);
		}
		return false;
	}

	/** {@inheritDoc}. */
	public final boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	/** {@inheritDoc}. */
	public final boolean addTrigger(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			// Within one user and type, deleting a group deletes its whole subtree: the uids of the
			// group and of every group below it, however deep, come from one recursive walk, since
			// the trigger does not fire again for the groups it deletes while recursive_triggers is
			// off, which is SQLite's default.
			String subtree = "(with recursive sub(uid) as (select old." + CloudGroupsColumns.GROUP_UID
					+ " union select g." + CloudGroupsColumns.GROUP_UID + " from " + TABLE_NAME + " g, sub where g."
					+ CloudGroupsColumns.USER_ID + " = old." + CloudGroupsColumns.USER_ID + " and g."
					+ CloudGroupsColumns.TYPE + " = old." + CloudGroupsColumns.TYPE + " and g."
					+ CloudGroupsColumns.GROUP_PARENT + " = sub.uid) select uid from sub)";
			builder.append("CREATE TRIGGER " + DELETE_TRIGGER_NAME + " ");
			builder.append("AFTER DELETE ");
			builder.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			builder.append("BEGIN ");
			// The contacts go first, while the walk can still find the groups below. Each deleted
			// contact fires cloud_contact's delete trigger, which removes its cloud_data rows.
			builder.append("delete from " + CloudContactTable.TABLE_NAME + " where ");
			// Contacts are also matched by user_id and type, so a contact of another user that
			// shares a group_uid is kept.
			builder.append(" " + CloudContactColumns.USER_ID + " = old." + CloudGroupsColumns.USER_ID);
			builder.append(" and " + CloudContactColumns.TYPE + " = old." + CloudGroupsColumns.TYPE);
			builder.append(" and " + CloudContactColumns.GROUP_UID + " in " + subtree + ";");

			// Deleting every group whose parent is in the set removes each descendant, here B, C
			// and D; A itself is already gone, since the trigger runs after its delete.
			builder.append("delete from " + TABLE_NAME + " where ");
			builder.append(CloudGroupsColumns.USER_ID + " = old." + CloudGroupsColumns.USER_ID + " and ");
			builder.append(CloudGroupsColumns.TYPE + " = old." + CloudGroupsColumns.TYPE + " and ");
			builder.append(CloudGroupsColumns.GROUP_PARENT + " in " + subtree + ";");

			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			// CREATE TRIGGER has no IF NOT EXISTS, so running addTrigger twice throws here and
			// returns false.
			database.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** {@inheritDoc}. */
	public final boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	/** {@inheritDoc}. */
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(TABLE_NAME, selection, selectionArgs);
	}

	/** {@inheritDoc}. */
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		// Returns the new _id as a Uri string, or "-1" when the insert fails.
		return Uri.parse(String.valueOf(database.insert(TABLE_NAME, null, values)));
	}

	/** {@inheritDoc}. */
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** {@inheritDoc}. */
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(TABLE_NAME, values, selection, selectionArgs);
	}

	/** {@inheritDoc}. */
	public final String getType(int match) {
		return null;
	}

}
