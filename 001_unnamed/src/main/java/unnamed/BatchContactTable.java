/*
 * Defines the batch_contact table, which links batch SMS ids to destination contacts. createTable
 * builds it with a composite key, addTrigger installs an insert trigger that keeps the batch
 * table's contact_size in step, and the CRUD overrides forward directly to SQLiteDatabase on this
 * table. Index and seed-data hooks do nothing and report success.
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
 * 
 * 批量短信的联系人
 *
 */
public final class BatchContactTable extends BaseTable {
	public static final String	TABLE_NAME			= "batch_contact";
	/**
	 * Path segment matching the ending of EcpDao.BATCH_CONTACT_URI.
	 */
	private static final String	PATHS[]				= { "ecp.batch_contact" };
	/**
	 * Fixed trigger name, so the trigger can be created only once per database.
	 */
	private static final String	INSERT_TRIGGER_NAME	= "batch_contact_insert_tig";
	public BatchContactTable(BaseProviderConfig provider) {
		super(provider);
		table_name = TABLE_NAME;
		paths = PATHS;
	}
	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		boolean tag = true;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ");
			sql.append(table_name);
			sql.append("(");
			sql.append(BatchContactColumns.BATCH_ID+" VARCHAR(50) NOT NULL,");
			sql.append(BatchContactColumns.DEST_ID+" VARCHAR(50) NOT NULL,");
			sql.append(BatchContactColumns.DEST_NAME+" VARCHAR(50) NOT NULL,");
			// A contact may appear once per batch: inserting the same (batch_id, dest_id) pair
			// again fails, and insert() then returns a Uri with the path "-1".
			sql.append("PRIMARY KEY(");
			sql.append(BatchContactColumns.BATCH_ID);
			sql.append(",");
			sql.append(BatchContactColumns.DEST_ID);
			sql.append(")");
			sql.append(");");
			AppLog.logTagOne(sql.toString());
			database.execSQL(sql.toString());
		} catch (Exception e) {
			tag = false;
			AppLog.logTagOneThrowable(table_name, e);
		}
		return tag;
	}
	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}
	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		boolean tag = true;
		try {
			StringBuilder sql = new StringBuilder();
			// Plain CREATE TRIGGER has no IF NOT EXISTS here, so a second call on the same
			// database throws, which is caught and yields false.
			sql.append("CREATE TRIGGER "+INSERT_TRIGGER_NAME+" ");
			sql.append("AFTER INSERT ");
			sql.append("ON "+table_name+" FOR EACH ROW ");
			sql.append("BEGIN ");
			// Recounts rather than increments. Example: after a third contact row for batch "b1"
			// is inserted, batch "b1" gets contact_size 3. The trigger fires only on insert and
			// writes to the batch table, which must already exist.
			sql.append("update batch set contact_size = (");
			sql.append("select count(dest_id) from batch_contact where batch_id = new.batch_id ");
			sql.append(") where batch_id = new.batch_id;");
			sql.append("END;");
			AppLog.logTagOne(sql.toString());
			database.execSQL(sql.toString());

		} catch (Exception e) {
			// Failure is reported only through the false return and a printed stack trace.
			tag = false;
			e.printStackTrace();
		}
		return tag;
	}
	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}
	@Override
	public Cursor query(SQLiteDatabase database, Context context, int rawId, Uri uri,
			String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return database.query(table_name, projection, selection, selectionArgs, null, null, sortOrder);
	}
	@Override
	public Uri insert(SQLiteDatabase database, Context context, int rawId, Uri uri, ContentValues values) {
		long id = database.insert(table_name, null, values);
		return Uri.parse(String.valueOf(id));
	}
	@Override
	public int update(SQLiteDatabase database, Context context, int rawId, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(table_name, values, selection, selectionArgs);
	}
	@Override
	public int delete(SQLiteDatabase database, Context context, int rawId, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(table_name, selection, selectionArgs);
	}
	@Override
	public String getType(int rawId) {
		return null;
	}
}
