package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * local_contact_ecp_view 视图表
 */
public final class LocalContactEcpViewTable extends BaseTable {
	/**
	 * This view has the same columns and rows as local_view; LocalContactColumns names them.
	 */
	public final static String VIEW_NAME = "local_contact_ecp_view";

	public LocalContactEcpViewTable(BaseProviderConfig providerConfig) {
		super(providerConfig);

		this.table_name = VIEW_NAME;
		this.paths = AUTHORITY_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			///////////////////////////////////////////////////////////
			// 创建信息的 view 语句
			///////////////////////////////////////////////////////////
			StringBuilder str = new StringBuilder();
			str.append("CREATE VIEW IF NOT EXISTS ").append(VIEW_NAME).append(" AS ");
			// Everything comes from local_view, so that view's filter on phone rows with ref_local
			// = 1 applies here as well.
			str.append("select * from ").append(LocalViewTable.VIEW_NAME).append(";");

			AppLog.logTagOne(str.toString());

			db.execSQL(str.toString());
			
			return true;
		} catch (Exception ex) {
			// A failure is logged and reported as false.
			AppLog.logTagOneThrowable(VIEW_NAME, ex);
		}
		return false;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		// 视图不加索引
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
		"ecp." + VIEW_NAME 
	};

	@Override
	public int delete(SQLiteDatabase db, Context context, int id, Uri uri, String selection, String[] selectionArgs) {
		return db.delete(VIEW_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values) {
		// The Uri holds only the number returned by insert.
		return Uri.parse(String.valueOf(db.insert(VIEW_NAME, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int id, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = db.query(VIEW_NAME, projection, selection, selectionArgs, null, null, sortOrder);

		return c;
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(VIEW_NAME, values, selection, selectionArgs);
	}

	@Override
	public String getType(int id) {
		return null;
	}
}
