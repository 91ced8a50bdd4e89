package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * logo 中间表
 */
public final class LogoTable extends BaseTable {
	/**
	 * This is a real table, so provider calls act on stored rows.
	 */
	public final static String TABLE_NAME = "logo";

	public LogoTable(BaseProviderConfig providerConfig) {
		super(providerConfig);

		this.table_name = TABLE_NAME;
		this.paths = AUTHORITY_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			///////////////////////////////////////////////////////////
			// 创建表的语句
			///////////////////////////////////////////////////////////
			StringBuilder str = new StringBuilder();
			// _id is a VARCHAR primary key, not a rowid alias, so callers must supply it. A
			// duplicate _id makes insert fail and return -1.
			str.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");

			// 主键
			str.append(LogoColumns._ID).append(" ").append("VARCHAR(50)").append(" PRIMARY KEY NOT NULL,");

			// 服务器路径
			str.append(LogoColumns.SERVER_PATH).append(" ").append("VARCHAR(100)").append(" NOT NULL,");
			
			// 本地路径
			str.append(LogoColumns.LOCAL_PATH).append(" ").append("VARCHAR(64)").append(",");
			
			// 状态
			str.append(LogoColumns.STATUS).append(" ").append("INTEGER").append(" DEFAULT ").append("1");			
			// status defaults to 1 when an insert leaves it out.
			str.append(",");
			
			// 开始时间
			str.append(LogoColumns.BEGIN_TIME).append(" ").append("BIGINT").append(",");
			
			// 结束时间
			str.append(LogoColumns.END_TIME).append(" ").append("BIGINT").append(",");
			
			// 最新使用时间
			str.append(LogoColumns.LAST_TIME).append(" ").append("BIGINT");
			
			str.append(");");

			AppLog.logTagOne(str.toString());

			db.execSQL(str.toString());

			return true;
		} catch (Exception ex) {
			AppLog.logTagOneThrowable(TABLE_NAME, ex);
		}
		return false;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		// No extra index is added; SQLite builds its own unique index for the text primary key.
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
		"ecp." + TABLE_NAME 
	};

	@Override
	public int delete(SQLiteDatabase db, Context context, int id, Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values) {
		// The Uri carries the SQLite rowid, not the text _id, so it cannot be used to look up the
		// row by _id.
		return Uri.parse(String.valueOf(db.insert(TABLE_NAME, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int id, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);

		return c;
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public String getType(int id) {
		return null;
	}
}
