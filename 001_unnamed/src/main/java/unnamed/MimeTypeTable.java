/*
 * Defines the mimetype lookup table and seeds it from ContactFieldIndex.getIndexToName(), one row
 * per map entry with the integer key as _id and the string as value. Besides seeding, only
 * createTable does work; the other build steps are no-ops, and provider operations pass straight
 * through to SQLiteDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MimeTypeTable extends BaseTable {

	public static final String tableName = "mimetype";
	
	private static final String[] providerPaths = {"ecp." + tableName};

	public MimeTypeTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}
	
	@Override
	public final boolean createTable(SQLiteDatabase db, Context ctx) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
			// _id is NOT NULL but neither unique nor a primary key, so inserting the same key
			// twice stores two rows.
			sb.append(MimeTypeColumns._ID).append(" INTEGER NOT NULL,");
			sb.append(MimeTypeColumns.valueColumn).append(" TEXT NOT NULL");
			sb.append(");");
			AppLog.logTagOne(sb.toString());
			db.execSQL(sb.toString());

			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(tableName, e);
			return false;
		}
	}

	@Override
	public final boolean addIndex(SQLiteDatabase db, Context ctx) {
		return true;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase db, Context ctx) {
		return true;
	}

	@Override
	public final boolean addData(SQLiteDatabase db, Context ctx) {
		try {
			// Rows are inserted in the map's iteration order; an empty map inserts nothing and
			// still returns true.
			Set<Map.Entry<Integer,String>> entrySet = ContactFieldIndex.getIndexToName().entrySet();
			Iterator<Map.Entry<Integer,String>> iter = entrySet.iterator();
			String sql = "insert into " + tableName + "(_id,value) values(?,?)";
			while (iter.hasNext()) {
				Map.Entry<Integer,String> entry = iter.next();
				Integer key = entry.getKey();
				String value = entry.getValue();
				// The key is bound as text, e.g. 3 becomes "3"; SQLite's INTEGER affinity stores
				// it back as the number 3. If one insert throws, the rows already inserted remain
				// and false is returned.
				db.execSQL(sql, new String[]{String.valueOf(key),value});
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final int delete(SQLiteDatabase db, Context ctx, int code, Uri uri, String selection,
			String[] selectionArgs) {
		return db.delete(tableName, selection, selectionArgs);
	}

	@Override
	public final Uri insert(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values) {
		// Returns a Uri holding the new rowid, or "-1" when db.insert fails.
		return Uri.parse(String.valueOf(db.insert(tableName, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase db, Context ctx, int code, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return db.update(tableName, values, selection, selectionArgs);
	}

	@Override
	public final String getType(int code) {
		// No MIME type is reported for any match code.
		return null;
	}

}
