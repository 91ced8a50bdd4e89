package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 分组表
 */
public final class GroupsTable extends BaseTable {
	/**
	 * These are read once at class load and written into the trigger body as literal numbers.
	 */
	protected final static int ECP_GROUP_MIMETYPE_ID = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue());
	protected static final int GROUP_MIMETYPE_ID = ContactFieldIndex.getNameToIndex().get(ContactField.group.getValue());
	
	public final static String TABLE_NAME = "groups";
	
	/**
	 * This gives "groups_update_tig".
	 */
	private final static String TRIGGER_NAME = TABLE_NAME + "_update_tig";
	

	public GroupsTable(BaseProviderConfig providerConfig) {
		super(providerConfig);

		this.table_name = TABLE_NAME;
		this.paths = AUTHORITY_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			///////////////////////////////////////////////////////////
			// 创建组表语句
			///////////////////////////////////////////////////////////
			StringBuilder str = new StringBuilder();
			// _id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids are never reused. The trigger
			// relies on this when it matches data0 against old._id.
			str.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");		
			
			// 自增 id
			str.append(GroupsColumns._ID).append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT,");
			
			// 用户 id
			str.append(GroupsColumns.USER_ID).append(" ").append("VARCHAR(50)").append(" NOT NULL,");	
			
			// 组 gid
			str.append(GroupsColumns.GROUP_UID).append(" ").append("VARCHAR(50)").append(",");	
			
			// 组名称
			str.append(GroupsColumns.GROUP_NAME).append(" ").append("VARCHAR(50)").append(",");	
			
			// 组 etag
			str.append(GroupsColumns.GROUP_ETAG).append(" ").append("VARCHAR(50)").append(",");
			
			// 组可用性
			str.append(GroupsColumns.GROUP_VALID).append(" ").append("INTEGER").append(" DEFAULT ").append("0").append(",");	
			
			// 组类型
			str.append(GroupsColumns.GROUP_TYPE).append(" ").append("VARCHAR(20)").append(",");
			
			// 组排序字段
			str.append(GroupsColumns.GROUP_ORDER).append(" ").append("INTEGER").append(",");			
			
			// 组掩码, 数值型
			str.append(GroupsColumns.GROUP_MASK).append(" ").append("BIGINT");
			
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
		try {
			///////////////////////////////////////////////////////////
			// 创建表的 索引 语句
			///////////////////////////////////////////////////////////
			StringBuilder str = new StringBuilder();
			// There is no IF NOT EXISTS, so a second run throws. The exception is caught and the
			// method returns false.
			str.append("CREATE INDEX ").append(GroupsIndex.INDEX_NAME).append(" ON ").append(TABLE_NAME).append("(").append(GroupsColumns.USER_ID).append(");");

			AppLog.logTagOne(str.toString());

			db.execSQL(str.toString());

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		try {
			StringBuilder str = new StringBuilder();
			
			///////////////////////////////////////////////////////////
			// 创建表的 触发器 语句
			///////////////////////////////////////////////////////////
			str.append("CREATE TRIGGER ").append(TRIGGER_NAME).append(" ");				
			// The trigger fires once per updated row, including updates that leave group_valid
			// unchanged. Both deletes below are gated on the new group_valid equalling
			// BooleanFlag.VALID.
			str.append("AFTER UPDATE ");		
			str.append("ON ").append(TABLE_NAME).append(" FOR EACH ROW ");
			str.append("BEGIN ");	

			//////////////////////////////////////// 步骤 1: 删除本地数据 ////////////////////////////////////////
			str.append(" delete from data where (");
			// The parentheses are needed because AND binds tighter than OR. Without them, every
			// ECP group data row would be deleted, whatever its group.
			str.append("mimetype = ").append(ECP_GROUP_MIMETYPE_ID).append(" OR ");
			str.append("mimetype = ").append(GROUP_MIMETYPE_ID).append(") ").append("AND ").append("data0 = old._id");			
			str.append(" AND new.").append(GroupsColumns.GROUP_VALID).append(" = ").append(BooleanFlag.VALID.getValue()).append(";");
			
			//////////////////////////////////////// 步骤 2: 删除到服务器更新上传的数据 ////////////////////////////////////////
			str.append("delete ").append(" from ecp_group_for_cloud");
			// Rows are matched by the old user_id and group_uid, so changing either in the same
			// update still clears the earlier pending rows. A NULL old group_uid never matches
			// with "=", so nothing is deleted.
			str.append(" where ( user_id = old.").append(GroupsColumns.USER_ID);
			str.append(" and group_id = old.").append(GroupsColumns.GROUP_UID);
			str.append(" ) ");
			str.append(" AND new.").append(GroupsColumns.GROUP_VALID).append(" = ").append(BooleanFlag.VALID.getValue()).append(";");
			
			/**
			 * 触发器结束
			 * */
			str.append("END;");
			
			AppLog.logTagOne(str.toString());
			
			AppLog.logTagTwo(str.toString());
			
			// The whole CREATE TRIGGER ... END text runs as one statement.
			db.execSQL(str.toString());

			return true;
		} catch (Exception ex) {
			// A failure prints the stack trace and returns false; nothing is rethrown.
			ex.printStackTrace();
		}
		return false;		
	}
	
	private static String buildDeleteCloudGroupSql() {
		// 删除分组时清掉待上传到服务器的对应分组数据
		StringBuilder sql = new StringBuilder();
		sql.append("delete ");
		sql.append(" from ecp_group_for_cloud");
		sql.append(" where ( user_id = old.").append(GroupsColumns.USER_ID);
		sql.append(" and group_id = old.").append(GroupsColumns.GROUP_UID);
		sql.append(" ) ");
		sql.append(" AND new.").append(GroupsColumns.GROUP_VALID).append(" = ").append(BooleanFlag.VALID.getValue()).append(";");

		return sql.toString();
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	private static final String[] AUTHORITY_PATHS = { 
		"ecp." + TABLE_NAME 
	};

	@Override
	public int delete(SQLiteDatabase db, Context context, int id, Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int id, Uri uri, ContentValues values) {
		// The Uri holds only the row id, or "-1" if insert fails.
		return Uri.parse(String.valueOf(db.insert(TABLE_NAME, null, values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int id, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);

		return c;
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
