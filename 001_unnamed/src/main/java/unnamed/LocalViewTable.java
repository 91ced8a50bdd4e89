package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 联系人信息表, 具体含义见命名参数
 */
public final class LocalViewTable extends BaseTable {
	/**
	 * This is read once at class load and written into the view SQL as a literal number.
	 */
	protected static final int PHONE_MIMETYPE_ID = ContactFieldIndex.getNameToIndex().get(ContactField.phone.getValue());
	
	/**
	 * local_contact_ecp_view selects * from this view, so any column change here shows up there
	 * too.
	 */
	public final static String VIEW_NAME = "local_view";

	public LocalViewTable(BaseProviderConfig providerConfig) {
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
			// IF NOT EXISTS means an existing view keeps its old definition after this select is
			// edited.
			str.append("CREATE VIEW IF NOT EXISTS ").append(VIEW_NAME).append(" AS ");			
			
			str.append("select a.contact_id as ").append(LocalViewColumns.CONTACT_ID).append(",");
			
			// 用户 id
			str.append("b.user_id as ").append(LocalViewColumns.USER_ID).append(",");

			// 电话号码
			str.append("a.data0 as ").append(LocalViewColumns.PHONE).append(",");

			// LOOKUP_KEY
			str.append("a.data4 as ").append(LocalViewColumns.LOOKUP_KEY).append(",");

			// 号码类型
			str.append("a.data1 as ").append(LocalViewColumns.PHONE_TYPE).append(",");

			// 昵称
			str.append("b.showname as ").append(LocalViewColumns.SHOWNAME).append(",");

			// 本地联系人 id
			str.append("b.local_contact_id as ").append(LocalViewColumns.LOCAL_CONTACT_ID).append(",");
			
			// 是否是 ecp 联系人的标志位
			str.append("a.ref_ecp as ").append(LocalViewColumns.REF_ECP).append(",");
			
			// 是否检验
			str.append("a.data6 as ").append(LocalViewColumns.PHONE_CHECKED).append(",");
			
			// 手机号对应的 ecp 帐号
			str.append("a.data5 as ").append(LocalViewColumns.PHONE_ECPACCOUNT).append(",");			
			
			// 电话号码检测时间
			str.append("a.data8 as ").append(LocalViewColumns.CHECK_TIME).append(" ");
			
			// With a left join, phone rows without a matching contact still appear, with NULL
			// user_id, showname and local_contact_id.
			str.append("from data a left join contact b ");
			str.append(" on a.contact_id = b._id ");
			
			// Only phone data rows are kept; the ref_local condition below narrows them further.
			str.append(" where a.mimetype = ").append(PHONE_MIMETYPE_ID);
			
			// 只取本地通信录里面读出来的号码
			str.append(" and a.ref_local = 1 ");

			str.append(" order by a.contact_id asc ");
			str.append(";");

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
