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
public final class GroupContactDetailTable extends BaseTable {
	/**
	 * Both mimetype ids are looked up once, when the class loads, and written into the view's SQL
	 * as literal numbers. If either kind is missing from the registry, unboxing the null lookup
	 * fails during class initialisation.
	 */
	protected static final int GROUP_MIMETYPE_ID = ContactFieldIndex.getNameToIndex().get(ContactField.group.getValue());
	protected static final int ECP_GROUP_MIMETYPE_ID = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue());
	
	/**
	 * This name is both the SQL view name and, through table_name, the target of every provider
	 * call below.
	 */
	public final static String VIEW_NAME = "groups_contact_detail_view";

	public GroupContactDetailTable(BaseProviderConfig providerConfig) {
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
			// IF NOT EXISTS makes a repeat run a no-op, so editing the select below does not
			// change a view already stored in a database.
			str.append("CREATE VIEW IF NOT EXISTS ").append(VIEW_NAME).append(" AS ");
			
			str.append("select ");
			
			str.append("a.contact_id as ").append(GroupContactDetailColumns.CONTACT_ID).append(",");
			
			// 用户 id
			str.append("b.user_id as ").append(GroupContactDetailColumns.USER_ID).append(",");
			
			// 昵称
			str.append("b.showname as ").append(GroupContactDetailColumns.SHOWNAME).append(",");
			
			// ecp 帐号
			str.append("a.data5 as ").append(GroupContactDetailColumns.ECP_ACCOUNT).append(",");
			
			// lookupkey
			str.append("a.data4 as ").append(GroupContactDetailColumns.LOOKUP_KEY).append(",");
			
			// group_id
			str.append("a.data0 as ").append(GroupContactDetailColumns.GROUP_ID).append(",");
			
			// 分组掩码
			str.append("a.data2 as ").append(GroupContactDetailColumns.GROUP_MASK).append(",");

			// There are two masks. group_mask comes from the data row (data2) and
			// contact_group_mask from the contact row; the separate alias keeps them from
			// colliding.
			str.append("b.group_mask as ").append(GroupContactDetailColumns.CONTACT_GROUP_MASK).append(",");
			
			// 组名称
			str.append("c.").append(GroupsColumns.GROUP_NAME).append(" as ").append(GroupContactDetailColumns.GROUP_NAME).append(",");

			// 组 gid
			str.append("c.").append(GroupsColumns.GROUP_UID).append(" as ").append(GroupContactDetailColumns.GROUP_UID).append(",");
			
			// 组类型
			str.append("c.").append(GroupsColumns.GROUP_TYPE).append(" as ").append(GroupContactDetailColumns.GROUP_TYPE).append(",");
			
			// 组 etag
			str.append("c.").append(GroupsColumns.GROUP_ETAG).append(" as ").append(GroupContactDetailColumns.GROUP_ETAG).append(",");
			
			// 组排序字段
			str.append("c.").append(GroupsColumns.GROUP_ORDER).append(" as ").append(GroupContactDetailColumns.GROUP_ORDER).append(",");
            // 权重排序
            str.append("b.weight_value as ").append(GroupContactDetailColumns.WEIGHT_VALUE).append(",");
            str.append("b.weight_weight_value as ").append(GroupContactDetailColumns.WEIGHT_WEIGHT_VALUE).append(",");
            
            // 来源与引用
            str.append("a.ref_local as ").append(GroupContactDetailColumns.REF_LOCAL).append(",");
            // The last column ends with a space instead of a comma, so a column added after it
            // must also add the comma here.
            str.append("a.ref_ecp as ").append(GroupContactDetailColumns.REF_ECP).append(" ");
            
			// Left joins keep data rows whose contact or group row is absent; those columns then
			// read as NULL.
			str.append(" from data a left join contact b ");
			str.append(" on a.contact_id = b._id ");
			
			str.append(" left join ").append(GroupsTable.TABLE_NAME).append(" c ");
			str.append(" on a.data0 = c._id ");
			
			// 或的情况用括弧
			str.append(" where (a.mimetype = ")
				.append(GROUP_MIMETYPE_ID)
				.append(" or a.mimetype = ")
				.append(ECP_GROUP_MIMETYPE_ID).append(")");
			// Rows come out by contact_id unless the caller passes its own sortOrder to query.
			str.append(" order by a.contact_id asc ");
			str.append(";");

			AppLog.logTagOne(str.toString());

			db.execSQL(str.toString());

			return true;
		} catch (Exception ex) {
			// A failure is logged and returned as false, not thrown, so the caller decides what
			// happens next.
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
		// The returned Uri holds only the number from insert, for example "42", or "-1" when
		// insert fails.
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
