/*
 * Defines the cluster_group table, one row per group for each local user, and serves it through
 * the BaseTable contract. createTable issues the CREATE TABLE, and addTrigger installs two
 * triggers on it. The query, insert, delete and update methods pass the caller's arguments
 * straight to SQLiteDatabase for this table and never read match or uri. The rename trigger copies
 * a changed group name into message_history. The delete trigger removes the group's members from
 * cluster and its group messages from message_history. addTrigger needs createTable to have run
 * first, because SQLite rejects a trigger on a table that does not exist.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ClusterGroupTable extends BaseTable {
	/**
	 * 群表
	 */
	public static final String CLUSTER_GROUP_TABLE_NAME = "cluster_group";
	/**
	 * This is the only URI path handed to the base class, and every path it matches ends up at
	 * this same table.
	 */
	private static final String [] URI_PATHS = new String[] { 
		  "ecp.cluster_group"
	};
	/**
	 * 群名变更时，更新消息历史记录中的群名称
	 */
	public static final String UPDATE_TIG_FOR_GROUPNAME_TRIGGER_NAME = "cluster_group_update_tig_for_groupname";
	/**
	 * 删除触发器
	 * 删除群成员表中的相关群成员和群组的相关消息历史记录
	 */
	public static final String DELETE_TIG_TRIGGER_NAME = "cluster_group_delete_tig";
	/**
	 * 修改触发器
	 */
	public static final String UPDATE_TIG_TRIGGER_NAME = "cluster_group_update_tig";
	
	/**
	 * table_name and paths are assigned after the super constructor returns, so code in the
	 * BaseTable constructor sees them unset.
	 */
	public ClusterGroupTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		table_name = CLUSTER_GROUP_TABLE_NAME;
		paths = URI_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			final StringBuilder buff = new StringBuilder();
			// IF NOT EXISTS lets a repeat call succeed and return true without altering an
			// existing table's columns.
			buff.append("CREATE TABLE IF NOT EXISTS " + CLUSTER_GROUP_TABLE_NAME + "(");
			// GROUP_ID, USER_ID and GROUP_NAME are NOT NULL, so an insert that lacks any of them
			// is rejected and insert() then yields rowid -1.
			buff.append(ClusterGroupColumns.GROUP_ID + " VARCHAR(50) NOT NULL,");
			buff.append(ClusterGroupColumns.USER_ID + " VARCHAR(50) NOT NULL,");
			buff.append(ClusterGroupColumns.GROUP_NAME + " VARCHAR(64) NOT NULL,");
			buff.append(ClusterGroupColumns.DISPNAME + " VARCHAR(50),");
			buff.append(ClusterGroupColumns.SUBJECT + " VARCHAR(200),");
			buff.append(ClusterGroupColumns.BULLETIN + " VARCHAR(200),");
			buff.append(ClusterGroupColumns.OWNER_ID + " VARCHAR(50),");
			buff.append(ClusterGroupColumns.OWNER_NAME + " VARCHAR(64),");
			buff.append(ClusterGroupColumns.CREATOR + " VARCHAR(64),");
			buff.append(ClusterGroupColumns.ETAG + " VARCHAR(64),");
			buff.append(ClusterGroupColumns.MEMBER_TYPE + " VARCHAR(32),");
			// The default is spliced in as a quoted literal, so a row inserted without a status
			// starts as SwitchState.OPEN.
			buff.append(ClusterGroupColumns.GROUP_STATUS + " CHAR(1) DEFAULT '"+ SwitchState.OPEN.getValue() + "',");
			buff.append(ClusterGroupColumns.GROUP_TYPE + " VARCHAR(10),");
			buff.append(ClusterGroupColumns.IMG_PATH + " VARCHAR(64),");
			buff.append(ClusterGroupColumns.IMG_BLOB + " BLOB,");
			buff.append(ClusterGroupColumns.CREATE_TIME	+ " BIGINT,");
			buff.append(ClusterGroupColumns.GROUP_ORDER + " VARCHAR(50),");
			buff.append(ClusterGroupColumns.GROUP_COUNT + " INTEGER,");
			buff.append(ClusterGroupColumns.CONTENT + " VARCHAR(100),");
			buff.append(ClusterGroupColumns.UNREAD + " INTEGER,");
			// With this composite key a group appears once per user, and inserting a second row
			// with an existing (user_id, group_id) pair fails on the constraint.
			buff.append("PRIMARY KEY(");
	        buff.append(ClusterGroupColumns.USER_ID + "," + ClusterGroupColumns.GROUP_ID);
	        buff.append(")");
			buff.append(");");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        return true;
		} catch (Exception e) {
			// Any failure, including an SQLException from execSQL, is logged and turned into a
			// false result.
			AppLog.logTagOneThrowable(CLUSTER_GROUP_TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		
		try {
			final StringBuilder buff = new StringBuilder();
			// AFTER UPDATE OF fires only when group_name is in the UPDATE's SET list, whether or
			// not its value changes. Example: renaming group G1 of user u1 to Team sets
			// source_name to Team on every message_history row with user_id u1, source_id G1 and
			// one of the three group channel types.
			buff.append("CREATE TRIGGER "  + UPDATE_TIG_FOR_GROUPNAME_TRIGGER_NAME +" ");
			buff.append("AFTER UPDATE OF " + ClusterGroupColumns.GROUP_NAME + " ");
			buff.append("ON " + CLUSTER_GROUP_TABLE_NAME + " FOR EACH ROW ");
			buff.append("BEGIN ");
			buff.append("UPDATE message_history set source_name = new."+ClusterGroupColumns.GROUP_NAME+" ");
			buff.append(" where user_id = new."+ClusterGroupColumns.USER_ID+" and ");
			// The type tests are wrapped in parentheses so the user and source filters apply to
			// all three of them.
			buff.append("source_id = new."+ClusterGroupColumns.GROUP_ID+" and (");
			// Channel values are spliced in as quoted literals when the trigger is created, so
			// later changes to what ChatChannel.getValue returns do not reach an existing trigger.
			buff.append("type = '"+ChatChannel.gpim.getValue()+"' or " );
			buff.append("type = '"+ChatChannel.tgpim.getValue()+"' or " );
			buff.append("type = '"+ChatChannel.gpsystem.getValue()+"'"+" );");
			buff.append("END;");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        
	        //删除的触发器
	        buff.delete(0, buff.length());
			buff.append("CREATE TRIGGER "  + DELETE_TIG_TRIGGER_NAME +" ");
			buff.append("AFTER DELETE ");
			buff.append("ON " + CLUSTER_GROUP_TABLE_NAME + " FOR EACH ROW ");
			buff.append("BEGIN ");			
			// Removing the group's members from cluster fires ClusterTable's delete trigger for
			// each of them. That trigger recounts against the cluster_group row that has just been
			// deleted, so its update matches no row.
			buff.append("delete from " + ClusterTable.CLUSTER_TABLE_NAME
					+ " where " + ClusterColumns.USER_ID + " = old."+ClusterGroupColumns.USER_ID+" and ");
					buff.append(" "+ClusterColumns.GROUP_ID+" = old."+ClusterGroupColumns.GROUP_ID+";");
			// Group messages for the same user and group are deleted next, limited to the same
			// three channel types the rename trigger uses.
			buff.append("delete from message_history where user_id = old."+ClusterGroupColumns.USER_ID+" and ");
			buff.append(" source_id = old."+ClusterGroupColumns.GROUP_ID+" and ");
			buff.append(" (type = '"+ChatChannel.gpim.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.tgpim.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.gpsystem.getValue()+"');");
			buff.append("END;");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
		    
			return true;
		} catch (Exception e) {
			// The exception is only printed. If the second statement failed, the rename trigger
			// created earlier stays in place while false is returned.
			e.printStackTrace();
		}
		return false;
	}

	private static String emptyString() {
		return new StringBuffer().toString();
	}

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return true; 
	}
	
	@Override
	public String getType(int match) {
        return null;
	}

	@Override
	public Cursor query(SQLiteDatabase database,Context context, int match, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(CLUSTER_GROUP_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new rowid, or -1 on failure, and the number becomes a
		// Uri by string concatenation; for example, rowid 42 gives a Uri whose text is 42.
		return Uri.parse(database.insert(CLUSTER_GROUP_TABLE_NAME, null, values)+"");
	}

	@Override
	public int delete(SQLiteDatabase database,Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(CLUSTER_GROUP_TABLE_NAME, selection, selectionArgs);	
	}

	@Override
	public int update(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// If values contains GROUP_NAME, the rename trigger runs once for each updated row.
		return database.update(CLUSTER_GROUP_TABLE_NAME, values, selection, selectionArgs);
	}

}
