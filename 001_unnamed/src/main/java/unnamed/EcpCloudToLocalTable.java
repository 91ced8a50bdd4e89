package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * ecporcloudtolocal 表: maps an ecp or cloud contact id to the local contact id (EcpCloudLocalMapping).
 */
public final class EcpCloudToLocalTable extends BaseTable {

	public final static String TABLE_NAME = "ecporcloudtolocal";

	private static final String[] AUTHORITY_PATHS = { "ecp." + TABLE_NAME };

	public EcpCloudToLocalTable(BaseProviderConfig providerConfig) {
		super(providerConfig);

		this.table_name = TABLE_NAME;
		this.paths = AUTHORITY_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder str = new StringBuilder();
			str.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			str.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			str.append("ecporcloudid VARCHAR(50),");
			str.append("localid VARCHAR(50)");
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
		return true;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int id, Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(db.insert(TABLE_NAME, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int id, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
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
