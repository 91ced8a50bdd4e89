/*
 * Defines the cloud_contact table, where each row places one contact in a group identified by
 * user_id, type and group_uid, along with two triggers that keep related tables consistent. The
 * insert trigger recomputes group_count on the matching cloud_groups row. The delete trigger first
 * removes the contact's cloud_data rows and then recomputes the same count. addTrigger must run
 * after createTable, since both triggers are defined on this table, and the count only reaches
 * groups whose user_id, type and group_uid match the contact. The CRUD methods hand selection and
 * values to SQLiteDatabase unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudContactTable extends BaseTable {

	public static final String TABLE_NAME = "cloud_contact";
	private static final String[] PATHS = { "ecp.cloud_contact" };
	private static final String DELETE_TRIGGER_NAME = "cloud_contact_delete_tig";
	private static final String INSERT_TRIGGER_NAME = "cloud_contact_insert_tig";

	public CloudContactTable(BaseProviderConfig config) {
		super(config);
		table_name = TABLE_NAME;
		paths = PATHS;
	}

	/** {@inheritDoc}. */
	public final boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			builder.append(CloudContactColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append(CloudContactColumns.USER_ID + " VARCHAR(50) NOT NULL,");
			builder.append(CloudContactColumns.TYPE + " VARCHAR(20) NOT NULL,");
			builder.append(CloudContactColumns.NET_CONTACT_ID + " VARCHAR(50) NOT NULL,");
			builder.append(CloudContactColumns.ECP_ACCOUNT + " VARCHAR(50),");
			builder.append(CloudContactColumns.ECP_NUMBER + " VARCHAR(50),");
			builder.append(CloudContactColumns.SHOWNAME + " VARCHAR(50),");
			builder.append(CloudContactColumns.SYN + " INTEGER DEFAULT 0,");
			// group_uid and group_parent are NOT NULL, so every contact must name a group when it
			// is inserted.
			builder.append(CloudContactColumns.GROUP_UID + " VARCHAR(50) NOT NULL,");
			builder.append(CloudContactColumns.GROUP_PARENT + " VARCHAR(50) NOT NULL,");
			// group_mask and syn default to 0; relation_order has no default.
			builder.append(CloudContactColumns.GROUP_MASK + " BIGINT DEFAULT 0,");
			builder.append(CloudContactColumns.RELATION_ORDER + " DOUBLE");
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
			builder.append("CREATE TRIGGER " + INSERT_TRIGGER_NAME + " ");
			builder.append("AFTER INSERT ");
			builder.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			builder.append("BEGIN ");
			// The count is recomputed from cloud_contact rather than incremented, so it is correct
			// even if group_count held a wrong value before. Because the trigger runs AFTER
			// INSERT, the new row is counted: a group holding 3 contacts gets 4.
			builder.append("update " + CloudGroupsTable.TABLE_NAME + " set " + CloudGroupsColumns.GROUP_COUNT + " = (");
			builder.append("select count(" + CloudContactColumns._ID + ") from " + TABLE_NAME + " where ");
			builder.append(CloudContactColumns.USER_ID + " = new." + CloudContactColumns.USER_ID + " and ");
			builder.append(CloudContactColumns.TYPE + " = new." + CloudContactColumns.TYPE + " and ");
			builder.append(CloudContactColumns.GROUP_UID + " = new." + CloudContactColumns.GROUP_UID + " ");
			// The outer where picks the cloud_groups row by the same three keys; if none matches,
			// the update changes nothing and the insert still succeeds.
			builder.append(") where " + CloudGroupsColumns.USER_ID + " = new." + CloudContactColumns.USER_ID + " and ");
			builder.append(CloudGroupsColumns.TYPE + " = new." + CloudContactColumns.TYPE + " and ");
			builder.append(CloudGroupsColumns.GROUP_UID + " = new." + CloudContactColumns.GROUP_UID + ";");
			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			database.execSQL(builder.toString());

			// The insert trigger already exists at this point, so if this second statement fails
			// the method returns false with only that trigger in place.
			builder = new StringBuilder();
			builder.append("CREATE TRIGGER " + DELETE_TRIGGER_NAME + " ");
			builder.append("AFTER DELETE ");
			builder.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			builder.append("BEGIN ");
			// cloud_data rows are removed by cloud_contact_id, which holds this contact's _id, so
			// no data row is left pointing at a missing contact.
			builder.append("delete from " + CloudDataTable.TABLE_NAME + " where " + CloudDataColumns.CLOUD_CONTACT_ID
					+ " = old." + CloudContactColumns._ID + ";");
			// This runs after the row is gone, so the recount excludes it: a group of 4 contacts
			// drops to 3.
			builder.append("update " + CloudGroupsTable.TABLE_NAME + " set " + CloudGroupsColumns.GROUP_COUNT + " = (");
			builder.append("select count(" + CloudContactColumns._ID + ") from " + TABLE_NAME + " where ");
			builder.append(CloudContactColumns.USER_ID + " = old." + CloudContactColumns.USER_ID + " and ");
			builder.append(CloudContactColumns.TYPE + " = old." + CloudContactColumns.TYPE + " and ");
			builder.append(CloudContactColumns.GROUP_UID + " = old." + CloudContactColumns.GROUP_UID + " ");
			builder.append(") where " + CloudGroupsColumns.USER_ID + " = old." + CloudContactColumns.USER_ID + " and ");
			builder.append(CloudGroupsColumns.TYPE + " = old." + CloudContactColumns.TYPE + " and ");
			builder.append(CloudGroupsColumns.GROUP_UID + " = old." + CloudContactColumns.GROUP_UID + ";");
			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			database.execSQL(builder.toString());

			return true;
		} catch (Exception e) {
			// Failures are only printed, not passed to AppLog, and are reported as false.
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
		// Returns the new _id as a Uri string, or "-1" on failure; a successful insert also fires
		// the count trigger.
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
