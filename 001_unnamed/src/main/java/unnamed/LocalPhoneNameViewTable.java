package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 电话号码名称的 view
 */
public final class LocalPhoneNameViewTable extends BaseTable {
	/**
	 * This is read once at class load and written into the view SQL as a literal number.
	 */
	private static final int PHONE_MIMETYPE_ID = ContactFieldIndex.getNameToIndex().get(ContactField.phone.getValue());
	public final static String VIEW_NAME = "local_phone_name_view";

	public LocalPhoneNameViewTable(BaseProviderConfig providerConfig) {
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
			// IF NOT EXISTS leaves an already stored view unchanged when this select is edited.
			str.append("CREATE VIEW IF NOT EXISTS ").append(VIEW_NAME).append(" AS ");

			str.append("select a.contact_id as ").append(LocalPhoneNameColumns.CONTACT_ID).append(",");

			// 电话号码
			str.append("a.data0 as ").append(LocalPhoneNameColumns.PHONE);

			// No contact column is selected, and the left join keeps every phone row whether or
			// not a contact matches.
			str.append(" from data a left join contact b ");
			str.append(" on a.contact_id = b._id ");
			
			// Unlike local_view, there is no ref_local filter and no ordering, so phone rows from
			// every source appear in unspecified order.
			str.append(" where a.mimetype = ").append(PHONE_MIMETYPE_ID).append(" ");

			str.append(";");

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
