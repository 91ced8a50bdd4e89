/*
 * Defines the batch_log table, which records a status for each batch entry along with a message
 * id, and a trigger that links it to message_history. createTable and addTrigger build their SQL
 * with StringBuilder from the BatchLogColumns names, pass it to AppLog, run it with execSQL, and
 * return false instead of throwing when execution fails. The CRUD methods pass their selection,
 * values and sort order straight to SQLiteDatabase on batch_log and ignore the match and uri
 * arguments.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class BatchLogTable extends BaseTable {
	public static final String TABLE_NAME = "batch_log";
	private static final String[] PATHS = { "ecp.batch_log" };
	private static final String UPDATE_TRIGGER_NAME = "batch_log_update_tig";

	public BatchLogTable(BaseProviderConfig config) {
		super(config);
		table_name = TABLE_NAME;
		paths = PATHS;
	}

	@Override
	public final boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			builder.append(BatchLogColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
			builder.append(BatchLogColumns.BATCH_ID + " VARCHAR(50) NOT NULL,");
			builder.append(BatchLogColumns.DEST_ID + " VARCHAR(50) NOT NULL,");
			builder.append(BatchLogColumns.MESSAGE_ID + " INTEGER NOT NULL,");
			builder.append(BatchLogColumns.STATUS + " VARCHAR(20) NOT NULL");
			builder.append(");");
			AppLog.logTagOne(builder.toString());
			database.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public final boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase database, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			// The trigger is created without IF NOT EXISTS, so a second call makes execSQL throw;
			// the exception is caught and the method returns false.
			builder.append("CREATE TRIGGER " + UPDATE_TRIGGER_NAME + " ");
			builder.append("AFTER UPDATE ");
			builder.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			builder.append("BEGIN ");
			// marks the message as sent once no batch entry of it is left unsent
			builder.append("update message_history set status = '"
					+ MessageStatus.sent.getValue() + "' ");
			builder.append(" where _id = new." + BatchLogColumns.MESSAGE_ID + " and ");
			// The trigger fires after every row update, whatever column changed, and counts the
			// unsent rows of the updated row's batch after the change. Example: in a batch of
			// three rows with one still unsent, the count is 1 and message_history is left alone.
			// Updating that last row to sent makes the count 0, and the message whose _id is
			// new.message_id is set to sent.
			builder.append("(select count(" + BatchLogColumns._ID + ") from " + TABLE_NAME + " where "
					+ BatchLogColumns.BATCH_ID + " = new." + BatchLogColumns.BATCH_ID + " and "
					+ BatchLogColumns.STATUS + " = '" + MessageStatus.unsent.getValue() + "') = 0;");
			builder.append("END;");

			AppLog.logTagOne(builder.toString());
			database.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			// Trigger failures are only printed, not passed to AppLog as createTable's are.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public final boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		// The returned Uri is just the new row id as text, so row 7 gives "7";
		// SQLiteDatabase.insert returns -1 on failure, which becomes "-1".
		return Uri.parse(String.valueOf(database.insert(TABLE_NAME, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public final String getType(int match) {
		return null;
	}

}
