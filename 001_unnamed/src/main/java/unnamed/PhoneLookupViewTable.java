/*
 * Declares a SQLite view that joins every data row to its contact row by contact_id. Only
 * createTable does any work: it builds and executes a CREATE VIEW IF NOT EXISTS statement and
 * reports success as a boolean. Every other override returns false, 0 or null, so provider reads
 * and writes routed here return no cursor, no row count and no Uri.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class PhoneLookupViewTable extends BaseTable{
	
	/**
	 * The constructor is private, so instances can only be made from inside this class.
	 */
	private PhoneLookupViewTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		table_name = phoneLookupViewName;
		paths = pathSegments;
	}

	private static final String[] pathSegments = { "ecp.phone_lookup_view" };
	
	public static final String phoneLookupViewName = "phone_lookup_view";
	
	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder strbuilder = new StringBuilder();
			// The left join keeps data rows whose contact_id matches no contact, and the contact
			// columns of those rows come back null.
			strbuilder.append("CREATE VIEW IF NOT EXISTS ").append(phoneLookupViewName)
					.append(" AS ")
					//内联查询 结果暂时没处理
					.append("select a.*, b.* from data a ")
					.append("left join contact b ")
					.append("on a.contact_id = b._id")
					.append(";");
			AppLog.logTagOne(strbuilder.toString());
			database.execSQL(strbuilder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(phoneLookupViewName, e);
			// On any exception the error is logged under the view name and false is returned.
			return false;
		}
	}

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public int delete(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return 0;
	}
}
