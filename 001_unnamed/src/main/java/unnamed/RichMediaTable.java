/*
 * Defines message_richmedia, which stores up to twelve free-text data fields plus a batch id per
 * row, keyed by the owning message's message_history _id. Only createTable does work; index,
 * trigger and seed steps are no-ops, and rows are removed with their message by message_history's
 * delete trigger. Provider operations pass straight through to SQLiteDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class RichMediaTable extends BaseTable {

	public static final String tableName = "message_richmedia";
	
	private static final String[] providerPaths = {"ecp." + tableName};

	public RichMediaTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}
	
	@Override
	public final boolean createTable(SQLiteDatabase db, Context ctx) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
			// _id is not a primary key; it holds the parent message's _id, which the cascade
			// delete matches with old._id.
			sb.append(RichMediaColumns._ID).append("  INTEGER NOT NULL REFERENCES ").append(MessageHistoryTable.tableName).append("(_id),");
			// batch_id must be supplied on insert; data columns may be null.
			sb.append(RichMediaColumns.batchId).append(" VARCHAR(50) NOT NULL,");
			sb.append(RichMediaColumns.data1).append(" TEXT,");
			sb.append(RichMediaColumns.data2).append(" TEXT,");
			sb.append(RichMediaColumns.data3).append(" TEXT,");
			sb.append(RichMediaColumns.data4).append(" TEXT,");
			sb.append(RichMediaColumns.data5).append(" TEXT,");
			sb.append(RichMediaColumns.data6).append(" TEXT,");
			sb.append(RichMediaColumns.data7).append(" TEXT,");
			// Columns data8 to data12 are named through RichMediaDataColumns because
			// RichMediaColumns stops at data7.
			sb.append(RichMediaDataColumns.data8).append(" TEXT,");
			sb.append(RichMediaDataColumns.data9).append(" TEXT,");
			sb.append(RichMediaDataColumns.data10).append(" TEXT,");
			sb.append(RichMediaDataColumns.data11).append(" TEXT,");
			sb.append(RichMediaDataColumns.data12).append(" TEXT");
			sb.append(");");
			AppLog.logTagOne(sb.toString());
			db.execSQL(sb.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(tableName, e);
			return false;
		}
	}

	@Override
	public final boolean addIndex(SQLiteDatabase db, Context ctx) {
		return true;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase db, Context ctx) {
		return true;
	}
	
	@Override
	public final boolean addData(SQLiteDatabase db, Context ctx) {
		return true;
	}
	
	@Override
	public final int delete(SQLiteDatabase db, Context ctx, int code, Uri uri, String selection,
			String[] selectionArgs) {
		// Selection and args pass straight through; code and uri are ignored, and the result is
		// the deleted row count.
		return db.delete(tableName, selection, selectionArgs);
	}

	@Override
	public final Uri insert(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values) {
		// Returns a Uri whose text is the new rowid, or "-1" when db.insert fails.
		return Uri.parse(String.valueOf(db.insert(tableName, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase db, Context ctx, int code, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return db.update(tableName, values, selection, selectionArgs);
	}

	@Override
	public final String getType(int code) {
		// No MIME type is reported for any match code.
		return null;
	}
}
