/*
 * Creates and serves the contact table: one row per contact, keyed by an autoincrement _id and
 * carrying a required user_id, display name, group mask, weight fields, local-contact link and
 * roster count. Its triggers keep other tables in step. Deleting a contact removes its data and
 * weight rows, inserting one adds a weight row, and updating one may fill an empty showname from
 * the contact's ecp_info data row. createTable has to run before addTrigger, because each trigger
 * is declared ON this table. The CRUD overrides pass through to SQLiteDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ContactTable extends BaseTable {
    /**
     * Read from the name-to-index map at class initialization and written into the trigger SQL as
     * a literal, so an existing trigger keeps the id it was created with.
     */
    protected static final int ecpInfoMimetypeId = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue());

	public static final String CONTACT_TABLE_NAME = "contact";
	
	private static final String[] VIEW_PATHS = { "ecp." +CONTACT_TABLE_NAME
	};

	public ContactTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		table_name = CONTACT_TABLE_NAME;
		paths = VIEW_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder sql = new StringBuilder();
			// Only user_id is NOT NULL. Columns left out of an insert take their defaults, for
			// example weight_status 1 and local_contact_version 1.
			sql.append("CREATE TABLE IF NOT EXISTS ")
			.append(CONTACT_TABLE_NAME).append("(")
			.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(ContactTableColumns.UserId).append(" VARCHAR(50) NOT NULL,")
			.append(ContactTableColumns.showName).append(" VARCHAR(50),")
			.append(ContactTableColumns.groupMask).append(" BIGINT DEFAULT 0,")
			.append(ContactTableColumns.weightValue).append(" INTEGER DEFAULT 0,")
			.append(ContactTableColumns.weightWeightValue).append(" INTEGER DEFAULT 0,")
			.append(ContactTableColumns.weightStatus).append(" INTEGER DEFAULT 1,")
			.append(ContactTableColumns.localContactId).append(" INTEGER DEFAULT 0,")
			.append(ContactTableColumns.localContactVersion).append(" INTEGER DEFAULT 1,")
			.append(ContactTableColumns.localContactSync).append(" INTEGER DEFAULT 0,")
			.append(ContactTableColumns.rosterCount).append(" INTEGER DEFAULT 0")
			.append(");");
			AppLog.logTagOne(sql.toString());
			db.execSQL(sql.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(CONTACT_TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		return true;
	}

	/** 删除联系人相应数据的触发器 */
	private static final String deleteTriggerName = "contact_delete_tig";
	/** 插入联系人的触发器 */
	private static final String insertTriggerName = "contact_insert_tig";
	/** 更新联系人的触发器 */
	private static final String updateTriggerName = "contact_update_tig";
	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		try {
			StringBuilder triggerAppendSql = new StringBuilder();
			// For each deleted contact, rows in data and weight with contact_id equal to the old
			// _id are removed. Each removed data row in turn fires the data table's own delete
			// trigger.
			triggerAppendSql.append("CREATE TRIGGER ")
			.append(deleteTriggerName + " ")
			.append("AFTER DELETE ")
			.append("ON ").append(CONTACT_TABLE_NAME).append(" ")
			.append("FOR EACH ROW ")
			.append("BEGIN ")
			.append(" delete from ").append(DataTable.DATA_TABLE_NAME)
			.append(" where ")
			.append(DataTableColumns.contactId)
			.append(" = old." + BaseColumns._ID + ";")
			.append(" delete from ").append("weight")
			.append(" where ")
			.append("contact_id")
			.append(" = old." + BaseColumns._ID + ";")
			.append("END;");
			AppLog.logTagOne(triggerAppendSql.toString());
			db.execSQL(triggerAppendSql.toString());
			//触发插入权值表
			StringBuilder triggerInsertWeightAppendSql = new StringBuilder();
			// Inserting a contact also inserts one weight row that holds only the new contact's
			// _id.
			triggerInsertWeightAppendSql.append("CREATE TRIGGER ")
			.append(insertTriggerName + " ")
			.append("AFTER INSERT ")
			.append("ON ").append(CONTACT_TABLE_NAME).append(" ")
			.append("FOR EACH ROW ")
			.append("BEGIN ")
			.append("insert into ").append("weight")
			.append("(").append("contact_id").append(") ")
			.append("values(new." + BaseColumns._ID + ");")
			.append("END;");
			AppLog.logTagOne(triggerInsertWeightAppendSql.toString());
			db.execSQL(triggerInsertWeightAppendSql.toString());
			//触发显示名称
			StringBuilder updateShownameTriggerAppendSql = new StringBuilder();
			// The body comes from buildShownameUpdateSql. Its update targets the same contact row
			// and runs after the caller's update has been applied.
			updateShownameTriggerAppendSql.append("CREATE TRIGGER ")
			.append(updateTriggerName + " ")
			.append("AFTER UPDATE ")
			.append("ON ").append(CONTACT_TABLE_NAME).append(" ")
			.append("FOR EACH ROW ")
			.append("BEGIN ")
			.append(buildShownameUpdateSql())
			.append("END;");
			AppLog.logTagOne(updateShownameTriggerAppendSql.toString());
			db.execSQL(updateShownameTriggerAppendSql.toString());
			
		
			return true;
		} catch (Exception e) {
			// Errors are printed and reported as false. Triggers created by earlier statements in
			// this method stay in place.
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Builds the body of the contact update trigger. showname becomes the first non-null of data8,
	 * data7 and data6 from the contact's ecp_info data row, or null if none is set or no such row
	 * exists; if several rows match, the scalar subquery uses the first one returned. It applies
	 * only when local_contact_id is 0, showname is null or empty, and roster_count is above 0.
	 * Example: data8 null, data7 "x", data6 "y" gives "x".
	 */
	private static String buildShownameUpdateSql(){
		StringBuilder sql = new StringBuilder();
		sql.append("update ").append(CONTACT_TABLE_NAME).append(" ")
		.append("set ").append(ContactTableColumns.showName).append(" = ")
		.append("(")
		.append("select coalesce(")
		.append("b.").append(DataTableColumns.data8)
		.append(",")
		.append("b.").append(DataTableColumns.data7)
		.append(",")
		.append("b.").append(DataTableColumns.data6)
		.append(",")
		.append("null")
		.append(")")
		.append(" from ").append(DataTable.DATA_TABLE_NAME)
		.append(" b").append(" ")
		.append("where ")
		.append("b.").append(DataTableColumns.contactId)
		.append(" = old."+BaseColumns._ID+" and ")
		.append("b.").append(DataTableColumns.mimetype)
		.append(" = "+ecpInfoMimetypeId)
		.append(")")
		.append(" where ")
		.append("_id = old."+BaseColumns._ID+" and ")
		.append(ContactTableColumns.localContactId).append(" = ").append(0).append(" and ")
		.append("("+ContactTableColumns.showName).append(" is null or ")
		.append(ContactTableColumns.showName).append(" = '') and ")
		.append(ContactTableColumns.rosterCount).append(" > 0 ;");
		
		return sql.toString();
	}
	
	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public String getType(int tableId) {
		return null;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int tableId, Uri uri,String selection, String[] selectionArgs) {
		return db.delete(CONTACT_TABLE_NAME,selection,selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int tableId, Uri uri,ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, so the Uri text is then -1. Otherwise the
		// Uri is just the new row id, with no scheme or authority.
		long rowId = db.insert(CONTACT_TABLE_NAME,null,values);
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int tableId, Uri uri,String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(CONTACT_TABLE_NAME,projection,selection,selectionArgs,null,null,sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int tableId, Uri uri,ContentValues values, String selection, String[] selectionArgs) {
		return db.update(CONTACT_TABLE_NAME,values,selection,selectionArgs);
	}

}
