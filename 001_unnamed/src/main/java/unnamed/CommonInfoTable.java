/*
 * Defines commonInfo, a key/value table with one row per key, and serves it through BaseTable.
 * createTable issues the CREATE TABLE, and the CRUD methods pass the caller's arguments straight
 * to SQLiteDatabase. The table has no triggers, indexes or seed rows, so those hooks just report
 * success.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CommonInfoTable extends BaseTable {
	/**
	 * 通用表
	 */
	public static final String COMMON_INFO_TABLE_NAME = "commonInfo";
	
	private static final String [] URI_PATHS = new String[] { 
		  "ecp.commonInfo"
	};
	
	public CommonInfoTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		table_name = COMMON_INFO_TABLE_NAME;
		paths = URI_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			final StringBuilder buff = new StringBuilder();
			buff.append("CREATE TABLE IF NOT EXISTS " + COMMON_INFO_TABLE_NAME + "(");
			// KEY is the primary key, so inserting a key that already exists fails and insert()
			// yields rowid -1. An existing value must be changed through update().
			buff.append(CommonInfoColumns.KEY + " VARCHAR(50) PRIMARY KEY,");
			buff.append(CommonInfoColumns.VALUE + " TEXT");
			buff.append(");");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(COMMON_INFO_TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return true; 
	}

	@Override
	public String getType(int match) {
        return null;
	}

	@Override
	public Cursor query(SQLiteDatabase database,Context context, int match, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order go straight through, and match and uri are not
		// read.
		return database.query(COMMON_INFO_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values) {
		// The rowid, or -1 on failure, becomes a Uri by string concatenation; for example, rowid 3
		// gives a Uri whose text is 3.
		return Uri.parse(database.insert(COMMON_INFO_TABLE_NAME, null, values)+"");
	}

	@Override
	public int delete(SQLiteDatabase database,Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(COMMON_INFO_TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return database.update(COMMON_INFO_TABLE_NAME, values, selection, selectionArgs);
	}

}
