/*
 * Keeps the system_tmp table, a generic store of an id and ten text columns. The constructor
 * registers the table name and provider path, and createTable builds the schema from the
 * SystemTmpColumns constants. delete, insert, query and update forward their arguments to
 * SQLiteDatabase for this table. The index, trigger and data hooks do nothing and return true.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class SystemTmpTable extends BaseTable {

	public SystemTmpTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		table_name = tableName;
		paths = pathSegments;
	}

	private static final String[] pathSegments = { "ecp.system_tmp" };

	public static final String tableName = "system_tmp";

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder strbuilder = new StringBuilder();
			// id is declared NOT NULL but not as a key, so inserting the same id twice yields two
			// rows, and reads by id should expect that. The ten data columns are untyped TEXT and
			// may be null.
			strbuilder.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
					.append("(")
					.append(SystemTmpColumns.idColumn)
					.append(" VARCHAR(50) NOT NULL,")
					// 数据
					.append(SystemTmpColumns.data1Column).append(" TEXT,")
					.append(SystemTmpColumns.data2Column).append(" TEXT,")
					.append(SystemTmpColumns.data3Column).append(" TEXT,")
					.append(SystemTmpColumns.data4Column).append(" TEXT,")
					.append(SystemTmpColumns.data5Column).append(" TEXT,")
					.append(SystemTmpColumns.data6Column).append(" TEXT,")
					.append(SystemTmpColumns.data7Column).append(" TEXT,")
					.append(SystemTmpColumns.data8Column).append(" TEXT,")
					.append(SystemTmpColumns.data9Column).append(" TEXT,")
					.append(SystemTmpColumns.data10Column).append(" TEXT")
					.append(");");
			AppLog.logTagOne(strbuilder.toString());
			database.execSQL(strbuilder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(tableName, e);
			// The exception is logged under the table name, and false is returned instead of the
			// exception being thrown.
			return false;
		}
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
	public int delete(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(tableName, selection, selectionArgs);
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		// SQLiteDatabase.insert gives the new row id, or -1 on a failure such as a missing id, and
		// that number becomes the whole Uri.
		return Uri.parse(String.valueOf(database.insert(tableName, null,
				values)));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// No grouping or having clause is applied; selection and sortOrder come straight from the
		// caller.
		return database.query(tableName, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return database.update(tableName, values, where, selectionArgs);
	}

}
