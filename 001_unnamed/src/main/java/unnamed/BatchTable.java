/*
 * Defines the batch table, with one row per batch_id holding a user id, display name, contact
 * count and creation time. createTable builds a CREATE TABLE IF NOT EXISTS statement from
 * BatchColumns, logs it and runs it, returning false if execution throws. The remaining methods
 * forward to SQLiteDatabase on this table without looking at match or uri.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class BatchTable extends BaseTable {
	public static final String TABLE_NAME = "batch";
	private static final String[] PATHS = { "ecp.batch" };

	public BatchTable(BaseProviderConfig config) {
		super(config);
		table_name = TABLE_NAME;
		paths = PATHS;
	}

	@Override
	public final boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			// batch_id is the primary key, so inserting a duplicate batch_id fails; there is no
			// _id column even though BatchColumns inherits _ID.
			builder.append(BatchColumns.BATCH_ID + " VARCHAR(50) PRIMARY KEY NOT NULL,");
			builder.append(BatchColumns.USER_ID + " VARCHAR(50) NOT NULL,");
			builder.append(BatchColumns.SHOWNAME + " TEXT,");
			builder.append(BatchColumns.CONTACT_SIZE + " INTEGER DEFAULT 0,");
			// contact_size defaults to 0 when an insert omits it; create_time has no default and
			// stays null.
			builder.append(BatchColumns.CREATE_TIME + " BIGINT");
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
		// Unlike BatchLogTable, this class creates nothing in addIndex or addTrigger, and both
		// report false.
		return false;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase database, Context context) {
		return false;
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
		// Returns the new row id parsed as a Uri, or "-1" when SQLiteDatabase.insert fails, for
		// example on a duplicate batch_id.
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
