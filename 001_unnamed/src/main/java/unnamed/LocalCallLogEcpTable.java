package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 本地通话记录对应的 ECP 信息表
 */
public final class LocalCallLogEcpTable extends BaseTable {
	/**
	 * This is a real table, not a view, so provider insert, update and delete act on stored rows.
	 */
	public final static String CALLLOG_TABLE_NAME = "local_calllog_ecp";

	public LocalCallLogEcpTable(BaseProviderConfig providerConfig) {
		super(providerConfig);

		this.table_name = CALLLOG_TABLE_NAME;
		this.paths = AUTHORITY_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			///////////////////////////////////////////////////////////
			// 创建表语句
			///////////////////////////////////////////////////////////
			StringBuilder str = new StringBuilder();
			// phone is neither a key nor unique, so inserting the same number twice stores two
			// rows. Only SQLite's implicit rowid identifies a row.
			str.append("CREATE TABLE IF NOT EXISTS ").append(CALLLOG_TABLE_NAME).append("(");

			// 电话号码
			str.append(LocalCallLogEcpColumns.PHONE).append(" ").append("VARCHAR(50)").append(" NOT NULL,");

			// 姓名
			str.append(LocalCallLogEcpColumns.NAME).append(" ").append("VARCHAR(50)").append(" NOT NULL,");

			// 是否是 ECP 联系人, 默认 0
			str.append(LocalCallLogEcpColumns.REF_ECP).append(" ").append("INTEGER").append(" DEFAULT ").append("0")
				.append(",");
			
			// 是否检验, 默认 0
			str.append(LocalCallLogEcpColumns.IS_CHECK).append(" ").append("INTEGER").append(" DEFAULT ").append("0")
				.append(",");
			
			// 手机号对应的 ecp 帐号
			str.append(LocalCallLogEcpColumns.PHONE_ECPACCOUNT).append(" ").append("VARCHAR(50)").append(",");
			
			// 电话号码检测时间
			str.append(LocalCallLogEcpColumns.CHECKTIME).append(" ").append("BIGINT");
			
			// phone and name are NOT NULL. An insert missing either fails, and insert below then
			// returns a "-1" Uri.
			str.append(");");

			AppLog.logTagOne(str.toString());

			db.execSQL(str.toString());
			
			return true;
		} catch (Exception ex) {
			// A failure is logged and reported as false.
			AppLog.logTagOneThrowable(CALLLOG_TABLE_NAME, ex);
		}
		return false;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	private static final String[] AUTHORITY_PATHS = { 
		"ecp." + CALLLOG_TABLE_NAME 
	};

	@Override
	public int delete(SQLiteDatabase db, Context context, int id, Uri uri, String selection, String[] selectionArgs) {
		return db.delete(CALLLOG_TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values) {
		// The Uri holds only the implicit rowid, for example "7".
		return Uri.parse(String.valueOf(db.insert(CALLLOG_TABLE_NAME, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int id, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = db.query(CALLLOG_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);

		return c;
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(CALLLOG_TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public String getType(int id) {
		return null;
	}
}
