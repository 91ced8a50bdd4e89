/*
 * Defines the "app" table for a BaseTable-based provider framework. The constructor binds the
 * table name and URI path, createTable issues the schema built from AppColumns, and the query,
 * insert, update and delete overrides pass their arguments straight to SQLiteDatabase against that
 * one table, ignoring rawId, uri and context. The index, trigger and seed-data hooks do nothing
 * and report success.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class AppTable extends BaseTable {
	public static final String	TABLE_NAME			= "app";
	/**
	 * Path segment under the provider authority; it matches the ending of EcpDao.APP_URI, which is
	 * the prefix plus "app".
	 */
	private static final String	PATHS[]				= { "ecp.app" };
	public AppTable(BaseProviderConfig provider) {
		super(provider);
		// table_name and paths are inherited fields assigned after super() returns, so they hold
		// these values only once construction finishes.
		table_name = TABLE_NAME;
		paths = PATHS;
	}
	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		boolean tag = true;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(table_name);
			sql.append("(");
			// An INTEGER PRIMARY KEY column aliases SQLite's rowid, so the id that insert()
			// returns is this appid value.
			sql.append(AppColumns.APP_ID+" INTEGER PRIMARY KEY NOT NULL,");
			sql.append(AppColumns.PACK_NAME+" VARCHAR(100) NOT NULL,");
			sql.append(AppColumns.APP_NAME+" VARCHAR(50) NOT NULL,");
			sql.append(AppColumns.APP_SIZE+" BIGINT NOT NULL,");
			sql.append(AppColumns.ICON_URL+" VARCHAR(200) NOT NULL,");
			sql.append(AppColumns.BIG_ICON_URL+" VARCHAR(200),");
			sql.append(AppColumns.APP_TYPE+" VARCHAR(20) NOT NULL,");
			sql.append(AppColumns.STATUS+" INTEGER NOT NULL,");
			sql.append(AppColumns.IS_UPDATE+" CHAR(1) NOT NULL,");
			sql.append(AppColumns.APP_URL+" VARCHAR(200) NOT NULL, ");
			sql.append(AppColumns.UPDATE_INFO+" TEXT,");
			sql.append(AppColumns.APP_INFO+" TEXT,");
			sql.append(AppColumns.VERSION+" VARCHAR(50) NOT NULL, ");
			sql.append(AppColumns.UPDATE_TAG+" VARCHAR(2) NOT NULL");
			sql.append(");");
			AppLog.logTagOne(sql.toString());
			// IF NOT EXISTS makes a repeat call on an existing table a no-op; any SQL error is
			// caught, logged under the table name and turned into a false return.
			database.execSQL(sql.toString());
		} catch (Exception e) {
			tag = false;
			AppLog.logTagOneThrowable(table_name, e);
		}
		return tag;
	}
	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}
	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return true;
	}
	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}
	@Override
	public Cursor query(SQLiteDatabase database, Context context, int rawId, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return database.query(table_name, projection, selection, selectionArgs, null, null, sortOrder);
	}
	@Override
	public Uri insert(SQLiteDatabase database, Context context, int rawId, Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, for example a NOT NULL column left out, so
		// the returned Uri then has the path "-1" rather than being null.
		long id = database.insert(table_name, null, values);
		return Uri.parse(String.valueOf(id));
	}
	@Override
	public int update(SQLiteDatabase database, Context context, int rawId, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(table_name, values, selection, selectionArgs);
	}
	@Override
	public int delete(SQLiteDatabase database, Context context, int rawId, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(table_name, selection, selectionArgs);
	}
	@Override
	public String getType(int rawId) {
		// No MIME type is reported for any code.
		return null;
	}
}
