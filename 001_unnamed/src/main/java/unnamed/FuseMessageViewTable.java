package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * fuse_message_view 视图: the conversation list, the latest message (with its attachment) of each
 * conversation (user_id, fuse_key) and its unread count.
 */
public final class FuseMessageViewTable extends BaseTable {

	public final static String VIEW_NAME = "fuse_message_view";

	private static final String[] AUTHORITY_PATHS = { "ecp." + VIEW_NAME };

	public FuseMessageViewTable(BaseProviderConfig providerConfig) {
		super(providerConfig);

		this.table_name = VIEW_NAME;
		this.paths = AUTHORITY_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder str = new StringBuilder();
			str.append("CREATE VIEW IF NOT EXISTS ").append(VIEW_NAME).append(" AS ");
			str.append("select a.*, coalesce(b.unread, 0) as unread from ").append(MessageHistoryViewTable.tableName).append(" a");
			str.append(" left join ").append(FuseUnreadViewTable.VIEW_NAME).append(" b on a.user_id = b.user_id and a.fuse_key = b.fuse_key");
			str.append(" where a._id in (select max(_id) from ").append(MessageHistoryTable.tableName).append(" group by user_id, fuse_key);");
			AppLog.logTagOne(str.toString());
			db.execSQL(str.toString());
			return true;
		} catch (Exception ex) {
			AppLog.logTagOneThrowable(VIEW_NAME, ex);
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
		return db.delete(VIEW_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(db.insert(VIEW_NAME, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int id, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(VIEW_NAME, projection, selection, selectionArgs, null, null, sortOrder);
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
