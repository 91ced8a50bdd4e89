/*
 * Defines cloud_contact_view, which lists cloud_contact rows together with the name of the group
 * that their group entry in cloud_data points to. createTable creates the view with CREATE VIEW IF
 * NOT EXISTS, logs the SQL and returns false if execution throws. The index, trigger and data
 * steps create nothing and report true. The remaining methods pass the view name and their
 * arguments to SQLiteDatabase unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudContactViewTable extends BaseTable {

	public static final String VIEW_NAME = "cloud_contact_view";
	private static final String[] PATHS = { "ecp.cloud_contact_view" };

	/**
	 * Read once when the class is initialized and written into the view SQL as a literal number,
	 * so the view keeps the value it had when it was created.
	 */
	protected static final int GROUP_TYPE_ID = ContactFieldIndex.getNameToIndex().get(ContactField.group.getValue());

	public CloudContactViewTable(BaseProviderConfig config) {
		super(config);
		table_name = VIEW_NAME;
		paths = PATHS;
	}

	/** {@inheritDoc}. */
	public final boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE VIEW IF NOT EXISTS " + VIEW_NAME + " AS ");
			// a.* carries every cloud_contact column, which is why CloudContactViewColumns can
			// reuse those names and add only group_name.
			builder.append("select a.*,");
			builder.append("c." + CloudGroupsColumns.GROUP_NAME + " ");
			builder.append(" from " + CloudContactTable.TABLE_NAME + " a ");
			builder.append(" left join " + CloudDataTable.TABLE_NAME + " b on a." + CloudContactColumns._ID + " = b."
					+ CloudDataColumns.CLOUD_CONTACT_ID + " ");
			// Because of the left join, c.group_name is null when no cloud_groups row has the _id
			// held in data0.
			builder.append(" left join " + CloudGroupsTable.TABLE_NAME + " c on b." + CloudDataColumns.DATA0 + " = c."
					+ CloudGroupsColumns._ID + " ");
			// The where clause on b drops contacts that have no cloud_data row with this mimetype,
			// and a contact with two such rows appears twice, once per group.
			builder.append(" where b." + CloudDataColumns.MIMETYPE + " = " + GROUP_TYPE_ID);
			builder.append(";");
			AppLog.logTagOne(builder.toString());
			database.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(VIEW_NAME, e);
		}
		return false;
	}

	/** {@inheritDoc}. */
	public final boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	/** {@inheritDoc}. */
	public final boolean addTrigger(SQLiteDatabase database, Context context) {
		return true;
	}

	/** {@inheritDoc}. */
	public final boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	/** {@inheritDoc}. */
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(VIEW_NAME, selection, selectionArgs);
	}

	/** {@inheritDoc}. */
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(database.insert(VIEW_NAME, null, values)));
	}

	/** {@inheritDoc}. */
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(VIEW_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** {@inheritDoc}. */
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(VIEW_NAME, values, selection, selectionArgs);
	}

	/** {@inheritDoc}. */
	public final String getType(int match) {
		return null;
	}

}
