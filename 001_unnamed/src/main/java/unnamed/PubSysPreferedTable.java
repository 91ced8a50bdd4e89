/*
 * Owns the pub_sys_prefered table of per-user public account preferences. The constructor
 * registers the table name and provider path, and createTable assembles the schema by string
 * concatenation. delete, insert, query and update forward their arguments directly to
 * SQLiteDatabase for this table. The index and trigger hooks return false, and unlike the other
 * tables here this class does not override addData.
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
 * 订阅号偏好信息表
 */
public final class PubSysPreferedTable extends BaseTable {

	public PubSysPreferedTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		table_name = pubSysPreferedName;
		paths = pathSegments;
	}

	private static final String[] pathSegments = { "ecp.pub_sys_prefered" };

	public static final String pubSysPreferedName = "pub_sys_prefered";

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		String sql = "";
		// The statement has no IF NOT EXISTS, so running it when the table already exists throws,
		// and the method then returns false.
		sql = sql + "CREATE TABLE " + pubSysPreferedName + " (";
		// user_id and publicc_id are required, but no primary key or unique constraint is
		// declared, so duplicate pairs can be inserted.
		sql = sql + " " + PubSysPreferedColumns.userId + " varchar(50) not null, ";
		sql = sql + PubSysPreferedColumns.publiccId
				+ " varchar(100) not null, ";
		sql = sql + PubSysPreferedColumns.publiccName
				+ " varchar(100) ,publicc_remark varchar(512),";
		sql = sql + PubSysPreferedColumns.publicCatchphrase + " varchar(512)  ";
		sql = sql + ")";

		try {
			database.execSQL(sql);

			return true;
		} catch (Exception e) {
			// The exception is neither logged nor rethrown; only the false return shows that the
			// create failed.
			return false;
		}
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public int delete(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(pubSysPreferedName, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(database.insert(pubSysPreferedName, null,
				values)));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(pubSysPreferedName, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return database.update(pubSysPreferedName, values, where, selectionArgs);
	}

}
