package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * ecp_group_for_cloud 表: the group links of cloud contacts to upload, one row per contact, phone and group;
 * group_mask is the group's bit, total_group_mask the bits of all the contact's groups (kept by the triggers,
 * read by contact_phone_view).
 */
public final class GroupForCloudTable extends BaseTable {

	public final static String TABLE_NAME = "ecp_group_for_cloud";

	private static final String[] AUTHORITY_PATHS = { "ecp." + TABLE_NAME };

	public GroupForCloudTable(BaseProviderConfig providerConfig) {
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
			str.append("user_id VARCHAR(50),");
			str.append("net_contact_id VARCHAR(50),");
			str.append("phone VARCHAR(50),");
			str.append("group_id VARCHAR(50),");
			str.append("group_mask BIGINT DEFAULT 0,");
			str.append("total_group_mask BIGINT DEFAULT 0");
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
		try {
			db.execSQL(buildMaskTrigger("insert", "new"));
			db.execSQL(buildMaskTrigger("delete", "old"));
			return true;
		} catch (Exception ex) {
			AppLog.logTagOneThrowable(TABLE_NAME, ex);
		}
		return false;
	}

	/** After each insert or delete, the contact's rows get the sum of its distinct group bits. */
	private static String buildMaskTrigger(String action, String row) {
		StringBuilder str = new StringBuilder();
		str.append("CREATE TRIGGER IF NOT EXISTS ").append(TABLE_NAME).append("_").append(action).append("_tig ");
		str.append("AFTER ").append(action.toUpperCase()).append(" ON ").append(TABLE_NAME).append(" FOR EACH ROW BEGIN ");
		str.append("update ").append(TABLE_NAME).append(" set total_group_mask = (select ifnull(sum(distinct b.group_mask),0) from ");
		str.append(TABLE_NAME).append(" b where b.user_id = ").append(row).append(".user_id and b.net_contact_id = ").append(row).append(".net_contact_id)");
		str.append(" where user_id = ").append(row).append(".user_id and net_contact_id = ").append(row).append(".net_contact_id;");
		str.append("END;");
		AppLog.logTagOne(str.toString());
		return str.toString();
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
