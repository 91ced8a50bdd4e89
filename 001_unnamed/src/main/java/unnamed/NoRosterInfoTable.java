/*
 * Maintains the no_roster_info table, which stores an optional display name for each pair of user
 * and ECP account. The constructor registers the table name and provider path with BaseTable, and
 * createTable builds the schema. The delete, insert, query and update overrides pass provider
 * arguments unchanged to SQLiteDatabase for this table. The index, trigger and data hooks add
 * nothing and return true.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class NoRosterInfoTable extends BaseTable {

	public NoRosterInfoTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		table_name = noRosterInfoName;
		paths = pathSegments;
	}

	/**
	 * Path segment that the provider matches to route requests to this table.
	 */
	private static final String[] pathSegments = { "ecp.no_roster_info" };
	
	public static final String noRosterInfoName = "no_roster_info";

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder strbuilder = new StringBuilder();
			// user_id and ecp_account are both NOT NULL and together form the primary key, so each
			// user holds at most one disname per account; disname alone may be null.
			strbuilder.append("CREATE TABLE IF NOT EXISTS ").append(noRosterInfoName)
					.append("(")
					//用户id
					.append(NoRosterInfoColumns.userId)
					.append(" VARCHAR(50) NOT NULL,")
					//ecpAccount
					.append(NoRosterInfoColumns.ecpAccount)
					.append(" VARCHAR(50) NOT NULL,")
					.append(NoRosterInfoColumns.disname)
					.append(" VARCHAR(50),")
					.append("PRIMARY KEY(").append(NoRosterInfoColumns.userId)
					.append(",").append(NoRosterInfoColumns.ecpAccount)
					.append(")").append(");");
			AppLog.logTagOne(strbuilder.toString());
			database.execSQL(strbuilder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(noRosterInfoName, e);
			// Errors are logged with the table name and turned into false, which leaves the caller
			// to decide how to react.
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
		return database.delete(noRosterInfoName, selection, selectionArgs);
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		// The returned Uri is just the numeric row id from SQLiteDatabase.insert, which is -1 when
		// the row could not be inserted, for example on a duplicate key.
		return Uri.parse(String.valueOf(database.insert(noRosterInfoName, null,
				values)));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(noRosterInfoName, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return database.update(noRosterInfoName, values, where, selectionArgs);
	}

}
