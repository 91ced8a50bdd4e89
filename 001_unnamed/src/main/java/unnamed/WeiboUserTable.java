/*
 * Defines the weibo_user table: createTable builds its schema from WeiboUserColumns, and the CRUD
 * methods pass to SQLiteDatabase with the fixed table name, ignoring the uri and match code. No
 * index, trigger or seed data is created, so those hooks just return true. Rows refer to a user
 * only through the NOT NULL user_id text, and the user table's delete trigger does not touch this
 * table, so deleting a user leaves its weibo_user rows in place.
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
 * 微博账号信息
 *
 */
public final class WeiboUserTable extends BaseTable {
	
	public static final String WEIBO_USER_TABLE_NAME = "weibo_user";
	
	private static final String[] WEIBO_USER_PATHS = {"ecp" + "." + WEIBO_USER_TABLE_NAME};

	/**
	 * Sets the inherited table_name and paths to this table's name and the single path "ecp." plus
	 * that name.
	 */
	public WeiboUserTable(BaseProviderConfig config) {
		super(config);
		table_name = WEIBO_USER_TABLE_NAME;
		paths = WEIBO_USER_PATHS;
	}

	/**
	 * Runs one CREATE TABLE IF NOT EXISTS statement, so an existing table is kept unchanged.
	 * Exceptions are logged under the table name and return false.
	 */
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			/**
			 * Create table weibo_user.
			 * <pre>
			 * CREATE TABLE weibo_user(
			 * 	 id INTEGER PRIMARY KEY NOT NULL, 
			 *	 user_id VARCHAR(50) NOT NULL,
			 *	 type INTEGER NOT NULL, 
			 *	 username VARCHAR(50),
			 *	 passwd VARCHAR(50),
			 *	 access_token VARCHAR(50),
			 *	 access_secret VARCHAR(50),
			 *	 weibo_id VARCHAR(50),
			 *	 access_token_2 VARCHAR(50),
		   	 *	 refresh_token_2 VARCHAR(50),
			 *	 token_start_time_2 BIGINT,
			 *	 token_duration_2 BIGINT
			 * );
			 * </pre>
			 */
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(WEIBO_USER_TABLE_NAME).append("(");
			// INTEGER PRIMARY KEY makes id the rowid, so an insert that omits id gets the next
			// free value.
			builder.append(WeiboUserColumns.ID).append(" INTEGER PRIMARY KEY NOT NULL,");
			builder.append(WeiboUserColumns.USER_ID).append(" VARCHAR(50) NOT NULL,");
			// type is a NOT NULL integer, so every insert must supply it along with user_id.
			builder.append(WeiboUserColumns.TYPE).append(" INTEGER NOT NULL,");
			builder.append(WeiboUserColumns.USERNAME).append(" VARCHAR(50),");
			builder.append(WeiboUserColumns.PASSWD).append(" VARCHAR(50),");
			builder.append(WeiboUserColumns.ACCESS_TOKEN).append(" VARCHAR(50),");
			builder.append(WeiboUserColumns.ACCESS_SECRET).append(" VARCHAR(50),");
			builder.append(WeiboUserColumns.WEIBO_ID).append(" VARCHAR(50),");
			
			builder.append(WeiboUserColumns.ACCESS_TOKEN_2).append(" VARCHAR(50),");
			builder.append(WeiboUserColumns.REFRESH_TOKEN_2).append(" VARCHAR(50),");
			builder.append(WeiboUserColumns.TOKEN_START_TIME_2).append(" BIGINT,");
			builder.append(WeiboUserColumns.TOKEN_DURATION_2).append(" BIGINT");
			builder.append(");");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(WEIBO_USER_TABLE_NAME, e);
			return false;
		}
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
	public boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	/**
	 * A null selection deletes every row.
	 */
	@Override
	public int delete(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(WEIBO_USER_TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * Returns a Uri whose text is the new row id; SQLiteDatabase.insert gives -1 on failure, so
	 * the Uri then reads "-1".
	 */
	@Override
	public Uri insert(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values) {
		long id = database.insert(WEIBO_USER_TABLE_NAME, null, values);
		return Uri.parse(String.valueOf(id));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(WEIBO_USER_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(WEIBO_USER_TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Returns null for every match code.
	 */
	@Override
	public String getType(int uriMatchCode) {
		return null;
	}

}
