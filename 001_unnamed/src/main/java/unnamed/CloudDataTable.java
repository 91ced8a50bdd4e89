/*
 * Defines the cloud_data table, which stores typed values of cloud_contact rows in eleven generic
 * text columns, keyed by contact and mimetype. createTable builds the schema from
 * CloudDataColumns, logs it and executes it, returning false if that throws. cloud_contact's
 * delete trigger removes these rows when their contact is deleted. The index, trigger and data
 * steps create nothing and return true, and the CRUD methods forward to SQLiteDatabase on this
 * table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudDataTable extends BaseTable {
	public static final String TABLE_NAME = "cloud_data";
	private static final String[] PATHS = { "ecp.cloud_data" };
	private static final String INSERT_TRIGGER_NAME = "cloud_data_insert_tig";
	private static final String DELETE_TRIGGER_NAME = "cloud_data_delete_tig";
	/**
	 * Resolved once at class initialization from the same index map that CloudContactViewTable
	 * uses for its group mimetype.
	 */
	public static final int ECP_GROUP_ID = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue());

	public CloudDataTable(BaseProviderConfig config) {
		super(config);
		table_name = TABLE_NAME;
		paths = PATHS;
	}

	@Override
	public final boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			builder.append(CloudDataColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
			// cloud_contact_id and mimetype are NOT NULL, so every row needs an owning contact id
			// and an integer type.
			builder.append(CloudDataColumns.CLOUD_CONTACT_ID + " INTEGER NOT NULL,");
			builder.append(CloudDataColumns.MIMETYPE + " INTEGER NOT NULL,");
			// user_id is nullable here, unlike in cloud_contact and cloud_groups.
			builder.append(CloudDataColumns.USER_ID + " VARCHAR(50),");
			builder.append(CloudDataColumns.DATA0 + " TEXT,");
			builder.append(CloudDataColumns.DATA1 + " TEXT,");
			builder.append(CloudDataColumns.DATA2 + " TEXT,");
			builder.append(CloudDataColumns.DATA3 + " TEXT,");
			builder.append(CloudDataColumns.DATA4 + " TEXT,");
			builder.append(CloudDataColumns.DATA5 + " TEXT,");
			builder.append(CloudDataColumns.DATA6 + " TEXT,");
			builder.append(CloudDataColumns.DATA7 + " TEXT,");
			builder.append(CloudDataColumns.DATA8 + " TEXT,");
			builder.append(CloudDataColumns.DATA9 + " TEXT,");
			builder.append(CloudDataColumns.DATA10 + " TEXT,");
			// The foreign keys only take effect when SQLite foreign key enforcement is switched on
			// for the connection; cloud_contact's delete trigger removes child rows either way.
			// mimetype references a table named mimetype.
			builder.append("FOREIGN KEY(" + CloudDataColumns.CLOUD_CONTACT_ID + ") REFERENCES "
					+ CloudContactTable.TABLE_NAME + "(" + CloudContactColumns._ID + "),");
			builder.append("FOREIGN KEY(" + CloudDataColumns.MIMETYPE + ") REFERENCES mimetype(_id)");
			builder.append(");");
			AppLog.logTagOne(builder.toString());
			database.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public final boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		// Returns the new _id parsed as a Uri, or "-1" if SQLiteDatabase.insert fails.
		return Uri.parse(String.valueOf(database.insert(TABLE_NAME, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public final String getType(int match) {
		return null;
	}

}
