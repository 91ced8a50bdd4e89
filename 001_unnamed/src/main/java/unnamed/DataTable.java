/*
 * Creates and serves the data table of typed detail rows: each row has a contact_id, a mimetype id
 * and generic TEXT columns data0 to data12. Its triggers derive contact fields from these rows:
 * roster_count from ecp_info rows, group_mask from group and ecp_group rows, and showname from
 * ecp_info data8, data7 or data6 for contacts with local_contact_id 0. Deleting an ecp_info row
 * also clears ref_ecp and data6 on the same contact's phone rows whose data0 and data4 match it.
 * The CRUD overrides pass through to SQLiteDatabase, so every change made through them fires these
 * triggers.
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

public final class DataTable extends BaseTable {
    /** 联系人数据表中获得 "联系人信息" 的 mimetypeId */
    protected static final int ecpInfoMimetypeId = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue());
    /**
     * Like ecpInfoMimetypeId, these come from the name-to-index map at class initialization and
     * are concatenated into trigger SQL as literals. A missing name makes the int unboxing fail,
     * and the class cannot load.
     */
    protected static final int phoneMimetypeId = ContactFieldIndex.getNameToIndex().get(ContactField.phone.getValue());
    protected static final int ecpGroupMimetypeId = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_group.getValue());
    protected static final int groupMimetypeId = ContactFieldIndex.getNameToIndex().get(ContactField.group.getValue());

	public static final String DATA_TABLE_NAME = "data";
	
	private static final String[] VIEW_PATHS = { "ecp." +DATA_TABLE_NAME
	};
	
	public DataTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		table_name = DATA_TABLE_NAME;
		paths = VIEW_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder sql = new StringBuilder();
			// The FOREIGN KEY clauses declare links to contact._id and mimetype._id. SQLite
			// enforces them only when foreign-key support is turned on for the connection.
			sql.append("CREATE TABLE IF NOT EXISTS ")
			.append(DATA_TABLE_NAME).append("(")
			//表主键
			.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
			//联系人ID
			.append(DataTableColumns.contactId).append(" INTEGER,")
			//对应的用户ID冗余
			.append(DataTableColumns.userId).append(" VARCHAR(50),")
			//数据类型
			.append(DataTableColumns.mimetype).append(" INTEGER,")
			//关联的本地数据
			.append(DataTableColumns.refLocal).append(" INTEGER DEFAULT 0,")
			//关联的ECP数据
			.append(DataTableColumns.refEcp).append(" INTEGER DEFAULT 0,")
			//数据
			.append(DataColumn0.data0).append(" TEXT,")
			.append(DataTableColumns.data1).append(" TEXT,")
			.append(DataTableColumns.data2).append(" TEXT,")
			.append(DataTableColumns.data3).append(" TEXT,")
			.append(DataTableColumns.data4).append(" TEXT,")
			.append(DataTableColumns.data5).append(" TEXT,")
			.append(DataTableColumns.data6).append(" TEXT,")
			.append(DataTableColumns.data7).append(" TEXT,")
			.append(DataTableColumns.data8).append(" TEXT,")
			.append(DataTableColumns.data9).append(" TEXT,")
			.append(DataTableColumns.data10).append(" TEXT,")
			.append(DataTableColumns.data11).append(" TEXT,")
			.append(DataTableColumns.data12).append(" TEXT,")
			
			.append("FOREIGN KEY(").append(DataTableColumns.contactId).append(") REFERENCES ")
			.append(ContactTable.CONTACT_TABLE_NAME).append("(").append(BaseColumns._ID).append("),").append("FOREIGN KEY(").append(DataTableColumns.mimetype).append(") REFERENCES ")
			.append("mimetype").append("(").append(BaseColumns._ID).append(")").append(")")
			.append(";");
			// Errors are logged under the table name and reported as false.
			AppLog.logTagOne(sql.toString());
			db.execSQL(sql.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(DATA_TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		try {
			StringBuilder CreateDataIndex = new StringBuilder();
			CreateDataIndex.append("CREATE INDEX ")
			.append(DataIndexNames.dataContactIdIndex)
			.append(" ON ")
			.append(DATA_TABLE_NAME).append("(").append(DataTableColumns.contactId).append(");")
			.append("CREATE INDEX ")
			.append(DataIndexNames.dataMimetypeIndex)
			.append(" ON ")
			.append(DATA_TABLE_NAME).append("(").append(DataTableColumns.mimetype).append(");")
			.append("CREATE INDEX ")
			.append(DataIndexNames.dataContactIdMimetypeIndex)
			.append(" ON ")
			.append(DATA_TABLE_NAME).append("(").append(DataTableColumns.contactId).append(",").append(DataTableColumns.mimetype).append(");");
			AppLog.logTagOne(CreateDataIndex.toString());
			// execSQL runs one statement per call, so the text is split on semicolons. split drops
			// the trailing empty piece, which leaves exactly three statements. An error in any of
			// them stops the remaining ones, and the method returns false.
			for (String statement : CreateDataIndex.toString().split(";")) db.execSQL(statement);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * CREATE TRIGGER is issued without IF NOT EXISTS, so addTrigger expects none of these names to
	 * exist yet in the database.
	 */
	public static final String insertTriggerName = "data_insert_tig";
	public static final String updateBeforeTriggerName = "data_update_before_tig";
	public static final String updateAfterTriggerName = "data_update_after_tig";
	public static final String deleteTriggerName = "data_delete_tig";
	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		try {
			//触发插入更新roster_count和group_mask
			StringBuilder insertTriggerAppendSql = new StringBuilder();
			// The insert trigger joins the insert forms of both builders. An inserted ecp_info row
			// recounts roster_count, and an inserted group or ecp_group row ORs its data2 into
			// group_mask. Rows of any other mimetype leave the contact untouched.
			insertTriggerAppendSql.append("CREATE TRIGGER ")
			.append(insertTriggerName + " ")
			.append("AFTER INSERT ")
			.append("ON ").append(DATA_TABLE_NAME).append(" ")
			.append("FOR EACH ROW ")
			.append("BEGIN ")
			// 同步更新roster_count
			.append(buildRosterCountSql(true))
			// 同步更新group_mask
			.append(buildGroupMaskSql(true))
			//结束
			.append("END;");
			AppLog.logTagOne(insertTriggerAppendSql.toString());
			db.execSQL(insertTriggerAppendSql.toString());
			
			//update后触发,更新原联系人的roster_count
			StringBuilder updateBeforeAppendSql = new StringBuilder();
			// Runs after the row changes, so the recount for the old contact_id no longer sees the
			// row with its old values.
			updateBeforeAppendSql.append("CREATE TRIGGER ")
			.append(updateBeforeTriggerName + " ")
			.append("AFTER UPDATE ")
			.append("ON ").append(DATA_TABLE_NAME).append(" ")
			.append("FOR EACH ROW ")
			.append("BEGIN ")
			.append(buildRosterCountSql(false))
			.append("END;");
			// This trigger recounts roster_count for the old contact_id. The after-update trigger
			// below recounts for the new contact_id, so a row moved between contacts updates both
			// counts.
			AppLog.logTagOne(updateBeforeAppendSql.toString());
			db.execSQL(updateBeforeAppendSql.toString());
			
			//更新显示名称、roster_count和groupMask
			StringBuilder updateAppendSql = new StringBuilder();
			// The showname statements run separately for new.contact_id, when the new mimetype is
			// ecp_info, and for old.contact_id, when the old mimetype is ecp_info; moving such a
			// row therefore refreshes both contacts. Each uses the first non-null of data8, data7
			// and data6 and, unlike the contact-table trigger, overwrites a name that is already
			// set. Only contacts with local_contact_id 0 are changed. For group or ecp_group rows,
			// group_mask for the new contact is rebuilt as the sum of its distinct group data2
			// values; for example, 1, 4 and 4 give 5.
			updateAppendSql.append("CREATE TRIGGER ")
			.append(updateAfterTriggerName + " ")
			.append("AFTER UPDATE ")
			.append("ON ").append(DATA_TABLE_NAME).append(" ")
			.append("FOR EACH ROW ")
			.append("BEGIN ")
			//触发更新显示名称
			.append("update ").append(ContactTable.CONTACT_TABLE_NAME).append(" ")
			.append("set ").append(ContactTableColumns.showName).append(" = ")
			.append("(")
			.append("select coalesce(")
			.append("a.").append(DataTableColumns.data8)
			.append(",")
			.append("a.").append(DataTableColumns.data7)
			.append(",")
			.append("a.").append(DataTableColumns.data6)
			.append(")")
			.append(" from ").append(DATA_TABLE_NAME)
			.append(" a").append(" ")
			.append("where ")
			.append("a.").append(DataTableColumns.contactId)
			.append(" = new."+DataTableColumns.contactId+" and ")
			.append("a.").append(DataTableColumns.mimetype)
			.append(" = "+ecpInfoMimetypeId)
			.append(")")
			.append(" where ")
			.append("_id = new."+DataTableColumns.contactId+" and ")
			.append(ContactTableColumns.localContactId).append(" = ").append(0).append(" ")
			.append(" and ")
			.append(" new."+DataTableColumns.mimetype)
			.append(" = "+ecpInfoMimetypeId)
			.append(";")
			.append("update ").append(ContactTable.CONTACT_TABLE_NAME).append(" ")
			.append("set ").append(ContactTableColumns.showName).append(" = ")
			.append("(")
			.append("select coalesce(")
			.append("b.").append(DataTableColumns.data8)
			.append(",")
			.append("b.").append(DataTableColumns.data7)
			.append(",")
			.append("b.").append(DataTableColumns.data6)
			.append(")")
			.append(" from ").append(DATA_TABLE_NAME)
			.append(" b").append(" ")
			.append("where ")
			.append("b.").append(DataTableColumns.contactId)
			.append(" = old."+DataTableColumns.contactId+" and ")
			.append("b.").append(DataTableColumns.mimetype)
			.append(" = "+ecpInfoMimetypeId)
			.append(")")
			.append(" where ")
			.append("_id = old."+DataTableColumns.contactId+" and ")
			.append(ContactTableColumns.localContactId).append(" = ").append(0).append(" ")
			.append(" and ")
			.append(" old."+DataTableColumns.mimetype)
			.append(" = "+ecpInfoMimetypeId)
			.append(";")
			//触发更新roster_count
			.append(buildRosterCountSql(true))
			//触发更新group_mask
			.append("update ").append(ContactTable.CONTACT_TABLE_NAME).append(" ")
			.append("set ").append(ContactTableColumns.groupMask).append(" = ")
			.append("(")
			.append("select sum (data2) from ( select DISTINCT ")
			.append(DataTableColumns.data2)
			.append(" from ").append(DATA_TABLE_NAME)
			.append(" where contact_id = new."+DataTableColumns.contactId+" AND ")
			.append("(")
			.append(DataTableColumns.mimetype)
			.append("=").append(groupMimetypeId)
			.append(" OR ").append(DataTableColumns.mimetype)
			.append("=").append(ecpGroupMimetypeId)
			.append(")")
			.append(")")
			.append(")")
			.append(" where ")
			.append("_id = new."+DataTableColumns.contactId+" and ")
			.append("( new."+DataTableColumns.mimetype).append(" = ").append(groupMimetypeId).append(" OR ")
			.append("new." +DataTableColumns.mimetype).append(" = ").append(ecpGroupMimetypeId).append(") ")
			.append(";")
			.append("END;");
			AppLog.logTagOne(updateAppendSql.toString());
			db.execSQL(updateAppendSql.toString());
			
			//delete
			StringBuilder deleteTriggerAppendSql = new StringBuilder();
			// The phone-row reset runs only when the deleted row was ecp_info, and a null data0 or
			// data4 never matches, because "=" with null is not true. The recount and mask removal
			// then target the old contact after the row is gone, so the deleted row is not
			// counted.
			deleteTriggerAppendSql.append("CREATE TRIGGER ")
			.append(deleteTriggerName + " ")
			.append("AFTER DELETE ")
			.append("ON ").append(DATA_TABLE_NAME).append(" ")
			.append("FOR EACH ROW ")
			.append("BEGIN ")
			// ECP信息被删除时，清除同一联系人对应电话记录的ECP关联
			.append("update ").append(DataTable.DATA_TABLE_NAME)
			.append(" set ").append(DataTableColumns.refEcp).append(" = 0,")
			.append(DataTableColumns.data6).append(" = 0")
			.append(" where ").append(DataTableColumns.contactId)
			.append(" = old."+DataTableColumns.contactId+" and ")
			.append(DataTableColumns.mimetype)
			.append(" = "+phoneMimetypeId).append(" and ")
			.append(DataTableColumns.data0)
			.append(" = old."+DataTableColumns.data0+" and ")
			.append(DataTableColumns.data4)
			.append(" = old."+DataTableColumns.data4+" and ")
			.append("old."+DataTableColumns.mimetype)
			.append(" = "+ecpInfoMimetypeId)
			.append(";")
			// 同步更新roster_count
			.append(buildRosterCountSql(false))
			// 同步更新groupMask
			.append(buildGroupMaskSql(false))
			//结束符
			.append("END;");
			AppLog.logTagOne(deleteTriggerAppendSql.toString());
			db.execSQL(deleteTriggerAppendSql.toString());
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * isInsert selects new.* (insert and update) or old.* (delete and update of the old row). The
	 * count covers distinct data4 values among the contact's ecp_info rows: data4 values a, a, b
	 * give 2, and a null data4 is not counted. The update only applies when that row is itself
	 * ecp_info.
	 */
	private static String buildRosterCountSql(boolean isInsert){
		StringBuilder sql = new StringBuilder();
		// The two branches differ only in new versus old. count over the grouped subquery gives 0,
		// not null, when no ecp_info rows remain, so deleting the last one sets roster_count to 0.
		if (isInsert) {
			sql.append("update ").append(ContactTable.CONTACT_TABLE_NAME).append(" ")
			.append("set ").append(ContactTableColumns.rosterCount).append(" = ")
			.append("(")
			.append("select count(")
			.append(DataTableColumns.data4)
			.append(") from (")
			.append("select ")
			.append(DataTableColumns.data4)
			.append(" from ").append(DATA_TABLE_NAME).append(" ")
			.append("where ").append(" ")
			.append(DataTableColumns.contactId).append(" = new.").append(DataTableColumns.contactId).append(" ").append("and ")
			.append(" ").append(DataTableColumns.mimetype).append(" = ").append(ecpInfoMimetypeId).append(" ")
			.append(" group by ").append(DataTableColumns.data4).append(" ")
			.append(")")
			.append(")")
			.append(" where ").append(BaseColumns._ID).append(" = new.").append(DataTableColumns.contactId).append(" and ")
			.append(" new.").append(DataTableColumns.mimetype).append(" = ").append(ecpInfoMimetypeId).append(" ")
			.append(";");
		}else {
			//删除 或更新
			sql.append("update ").append(ContactTable.CONTACT_TABLE_NAME).append(" ")
			.append("set ").append(ContactTableColumns.rosterCount).append(" = ")
			.append("(")
			.append("select count(")
			.append(DataTableColumns.data4)
			.append(") from (")
			.append("select ")
			.append(DataTableColumns.data4)
			.append(" from ").append(DATA_TABLE_NAME).append(" ")
			.append("where ").append(" ")
			.append(DataTableColumns.contactId).append(" = old.").append(DataTableColumns.contactId).append("    ").append("and ")
			.append(" ").append(DataTableColumns.mimetype).append(" = ").append(ecpInfoMimetypeId).append(" ")
			.append(" group by ").append(DataTableColumns.data4).append(" ")
			.append(")")
			.append(")")
			.append(" where ").append(BaseColumns._ID).append(" = old.").append(DataTableColumns.contactId).append(" and ")
			.append(" old.").append(DataTableColumns.mimetype).append(" = ").append(ecpInfoMimetypeId).append(" ")
			.append(";");
		}
		
		return sql.toString();
	}
	/**
	 * On insert, the row's data2 is ORed into group_mask. On delete, those bits are cleared with
	 * AND NOT, unless another group row of the contact has the same data2. Both apply only to
	 * group or ecp_group rows. Example: a mask of 3 plus data2 4 gives
	 * 7, and removing data2 1 from 7 gives 6. data2 is TEXT, so SQLite casts it to an integer, and
	 * non-numeric text acts as 0.
	 */
	private static String buildGroupMaskSql(boolean isInsert) {
		StringBuilder sql = new StringBuilder();
		if (isInsert) {
			// If new.data2 is null, group_mask | null is null, so the mask becomes null.
			sql.append("update ").append(ContactTable.CONTACT_TABLE_NAME).append(" ")
			.append("set ").append(ContactTableColumns.groupMask).append(" = ")
			.append(ContactTableColumns.groupMask).append(" | ")
			.append("new.").append(DataTableColumns.data2)
			.append(" where ").append(BaseColumns._ID).append(" = new.").append(DataTableColumns.contactId).append(" ")
			
			.append(" and (").append(" new.").append(DataTableColumns.mimetype).append("=").append(ecpGroupMimetypeId)
			.append(" OR ").append("new.").append(DataTableColumns.mimetype).append("=").append(groupMimetypeId)
			.append(")")
			.append(";");
		}else {
			// Used only by the AFTER DELETE trigger. Because the deleted row is already gone, the
			// not exists check sees only the contact's other group rows; if one has the same
			// data2, the bits stay set. Example: two rows with data2 2, delete one, and the mask
			// keeps 2.
			sql.append("update ").append(ContactTable.CONTACT_TABLE_NAME).append(" ")
			.append("set ").append(ContactTableColumns.groupMask).append(" = ")
			.append(ContactTableColumns.groupMask).append(" & ")
			.append("(~old.").append(DataTableColumns.data2).append(")")
			.append(" where ").append(BaseColumns._ID).append(" = old.").append(DataTableColumns.contactId).append(" ")
			.append(" and (").append(" old.").append(DataTableColumns.mimetype).append("=").append(ecpGroupMimetypeId)
			.append(" OR ").append("old.").append(DataTableColumns.mimetype).append("=").append(groupMimetypeId)
			.append(")")
			.append(" and not exists (select 1 from ").append(DATA_TABLE_NAME)
			.append(" where ").append(DataTableColumns.contactId).append(" = old.").append(DataTableColumns.contactId)
			.append(" and ").append(DataTableColumns.data2).append(" = old.").append(DataTableColumns.data2)
			.append(" and (").append(DataTableColumns.mimetype).append("=").append(ecpGroupMimetypeId)
			.append(" OR ").append(DataTableColumns.mimetype).append("=").append(groupMimetypeId).append("))")
			.append(";");
		}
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
		// Each deleted row fires the delete trigger, which updates the owning contact's
		// roster_count and group_mask.
		return db.delete(DATA_TABLE_NAME,selection,selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int tableId, Uri uri,ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, so the Uri text is then -1; otherwise it
		// holds only the row id.
		long rowId = db.insert(DATA_TABLE_NAME,null,values);
		return Uri.parse(String.valueOf(rowId));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int tableId, Uri uri,String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(DATA_TABLE_NAME,projection,selection,selectionArgs,null,null,sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int tableId, Uri uri,ContentValues values, String selection, String[] selectionArgs) {
		// Each updated row fires both update triggers, which recount and rebuild fields of the
		// affected contacts.
		return db.update(DATA_TABLE_NAME,values,selection,selectionArgs);
	}

}
