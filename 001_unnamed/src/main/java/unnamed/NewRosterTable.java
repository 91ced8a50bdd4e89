/*
 * Defines the SQLite table that records new roster entries per user, keyed by the pair of owning
 * user id and ECP account. The constructor hands the table name and provider path segment to
 * BaseTable, and createTable issues the schema. The CRUD overrides pass provider calls straight to
 * SQLiteDatabase against this one table and ignore the match result and URI. The index, trigger
 * and seed-data hooks do nothing and report success.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 初始化增加好友表
 */
public final class NewRosterTable extends BaseTable {

	public NewRosterTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		// table_name and paths are inherited fields set after super(), so the base class sees them
		// only once this constructor has run.
		table_name = newRosterName;
		paths = pathSegments;
	}

	/**
	 * The single path segment under which the provider exposes this table.
	 */
	private static final String[] pathSegments = { "ecp.new_roster" };
	
	public static final String newRosterName = "new_roster";

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder strbuilder = new StringBuilder();
			// The composite primary key on user_id plus ecp_account lets an account appear once
			// per owning user, so SQLite rejects a second insert of the same pair.
			strbuilder.append("CREATE TABLE IF NOT EXISTS ").append(newRosterName)
					.append("(")
					//ecp新账号
					.append(NewRosterColumns.ecpAccount)
					.append(" VARCHAR(50) NOT NULL,")
					//新账号备注名称
					.append(NewRosterColumns.name)
					.append(" VARCHAR(50),")
					//新帐号来源
					.append(NewRosterColumns.type)
					.append(" VARCHAR(10) NOT NULL,")
					.append(NewRosterColumns.userId)
					.append(" VARCHAR(50) NOT NULL,")
					//contact_id 0: 未加入你的通讯录，
					//contact_id >0：则已经加入用户的通讯录
					.append(NewRosterColumns.contactId)
					.append(" INTEGER DEFAULT 0,")
					//创建时间
					.append(NewRosterColumns.createTime)
					.append(" BIGINT NOT NULL,")
					.append("PRIMARY KEY(").append(NewRosterColumns.userId)
					.append(",").append(NewRosterColumns.ecpAccount)
					.append(")").append(");");
			// The statement is logged before execution so that a failed create can be matched to
			// its SQL.
			AppLog.logTagOne(strbuilder.toString());
			database.execSQL(strbuilder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(newRosterName, e);
			// Any exception, such as a SQL syntax error, is logged under the table name and
			// reported as false instead of propagating.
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
		return database.delete(newRosterName, selection, selectionArgs);
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, and that number is
		// wrapped as a bare Uri such as "12".
		return Uri.parse(String.valueOf(database.insert(newRosterName, null,
				values)));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(newRosterName, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return database.update(newRosterName, values, where, selectionArgs);
	}

}
