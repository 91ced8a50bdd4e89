/*
 * Defines the cluster table of group members, keyed by user, group and member account, and serves
 * it through the BaseTable contract with the caller's arguments passed straight to SQLiteDatabase.
 * addTrigger installs three triggers that keep other tables in step. Inserts and deletes recount
 * the member total into the matching cluster_group row. Inserts and updates copy the member's name
 * into message_history.dest_name for that group's chat rows. The triggers need this table to
 * exist, so createTable must run before addTrigger.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ClusterTable extends BaseTable{
	/**
	 * 群成员表
	 */
	public static final String CLUSTER_TABLE_NAME = "cluster";
	
	private static final String [] URI_PATHS = new String[] { 
		  "ecp.cluster"
	};
	
	/**
	 * 插入触发器
	 */
	private static final String INSERT_TIG_TRIGGER_NAME = "cluster_insert_tig";
	/**
	 * 修改触发器
	 */
	private static final String UPDATE_TIG_TRIGGER_NAME = "cluster_update_tig";
	/**
	 * 删除触发器
	 */
	private static final String DELETE_TIG_TRIGGER_NAME = "cluster_delete_tig";
	
	public ClusterTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		table_name = CLUSTER_TABLE_NAME;
		paths = URI_PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			final StringBuilder buff = new StringBuilder();
			// IF NOT EXISTS lets a repeat call return true and leaves an existing table's columns
			// as they are.
			buff.append("CREATE TABLE IF NOT EXISTS " + CLUSTER_TABLE_NAME + "(");
			buff.append(ClusterColumns.CON_ID + " VARCHAR(50) NOT NULL,");
			buff.append(ClusterColumns.USER_ID + " VARCHAR(50) NOT NULL,");
			buff.append(ClusterColumns.GROUP_ID + " VARCHAR(50) NOT NULL,");
			buff.append(ClusterColumns.NAME + " VARCHAR(64),");
			buff.append(ClusterColumns.ECP_ACCOUNT + " VARCHAR(50),");
			buff.append(ClusterColumns.PHONE + " VARCHAR(50),");
			buff.append(ClusterColumns.TYPE + " VARCHAR(50),");
			buff.append(ClusterColumns.IMG_PATH + " VARCHAR(64),");
			buff.append(ClusterColumns.IMG_BLOB + " BLOB,");
			buff.append(ClusterColumns.SEX + " CHAR(1),");
			buff.append(ClusterColumns.SORT_KEY + " VARCHAR(100),");
			// A member row inserted without SYNC starts at -1.
			buff.append(ClusterColumns.SYNC + " INTEGER DEFAULT -1,");
			buff.append("PRIMARY KEY(");
	        // The key is (user_id, group_id, ecp_account), so an account is stored once per group
	        // per user. ECP_ACCOUNT has no NOT NULL, and SQLite treats NULLs in such a key as
	        // distinct, so rows without an account never conflict with each other.
	        buff.append(ClusterColumns.USER_ID + "," + ClusterColumns.GROUP_ID+","+ClusterColumns.ECP_ACCOUNT);
	        buff.append(")");
			buff.append(");");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(CLUSTER_TABLE_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		
		try {
			final StringBuilder buff = new StringBuilder();
			buff.append("CREATE TRIGGER "  + INSERT_TIG_TRIGGER_NAME +" ");
			buff.append("AFTER INSERT ");
			buff.append("ON " + CLUSTER_TABLE_NAME + " FOR EACH ROW ");
			buff.append("BEGIN ");

			// The trigger recounts rather than increments, so the value matches the table's
			// contents. Example: user u1 has 3 members in group G1, and inserting a fourth row
			// sets group_count on u1's G1 row to 4. CON_ID is NOT NULL, so count(con_id) equals
			// the row count.
			buff.append("update " + ClusterGroupTable.CLUSTER_GROUP_TABLE_NAME + " set " + 
					ClusterGroupColumns.GROUP_COUNT + " = (");
			buff.append("select count(" + ClusterColumns.CON_ID+") from " + CLUSTER_TABLE_NAME + " where " +
					ClusterColumns.USER_ID + " = new.");
			buff.append(ClusterColumns.USER_ID+" and ");
			buff.append(ClusterColumns.GROUP_ID+" = new."+ClusterColumns.GROUP_ID);
			buff.append(")");
			buff.append(" where " + ClusterGroupColumns.USER_ID + " = new." + ClusterColumns.USER_ID+" and ");
			buff.append(ClusterGroupColumns.GROUP_ID+" = new."+ClusterColumns.GROUP_ID);
			buff.append(";");
			
			//更新消息历史记录的昵称
			buff.append("update message_history set dest_name = new."+ClusterColumns.NAME);
			// Rows are matched only by group (source_id) and member account (dest_id), with no
			// user_id test, so the name reaches that group's history for every user.
			buff.append(" where source_id = new."+ClusterColumns.GROUP_ID +" and ");
			buff.append("dest_id = new."+ClusterColumns.ECP_ACCOUNT+" and (");
			// These four channel types differ from those in ClusterGroupTable's triggers, which
			// use gpsystem instead of the two sms types.
			buff.append("type = '"+ChatChannel.gpim.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.gpsms.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.tgpim.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.tgpsms.getValue()+"'");
			buff.append(")");
			buff.append(";");
			
			buff.append("END;");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        
	        buff.delete(0, buff.length());
			buff.append("CREATE TRIGGER "  + UPDATE_TIG_TRIGGER_NAME +" ");
			// With no column list, the trigger fires on any update, so even a change to SYNC alone
			// rewrites dest_name. It does not recount group_count.
			buff.append("AFTER UPDATE ");
			buff.append("ON " + CLUSTER_TABLE_NAME + " FOR EACH ROW ");
			buff.append("BEGIN ");
			
			//更新消息历史记录的昵称
			buff.append("update message_history set dest_name = new."+ClusterColumns.NAME);
			buff.append(" where source_id = new."+ClusterColumns.GROUP_ID +" and ");
			buff.append("dest_id = new."+ClusterColumns.ECP_ACCOUNT+" and (");
			buff.append("type = '"+ChatChannel.gpim.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.gpsms.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.tgpim.getValue()+"' or ");
			buff.append("type = '"+ChatChannel.tgpsms.getValue()+"'");
			buff.append(")");
			buff.append(";");
			
			buff.append("END;");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
	        
	        buff.delete(0, buff.length());
			buff.append("CREATE TRIGGER "  + DELETE_TIG_TRIGGER_NAME +" ");
			buff.append("AFTER DELETE ");
			buff.append("ON " + CLUSTER_TABLE_NAME + " FOR EACH ROW ");
			buff.append("BEGIN ");
			
			// This is the same recount, keyed by the old row's user and group. Removing the last
			// member of a group sets its group_count to 0, because count over no rows is 0.
			buff.append("update " + ClusterGroupTable.CLUSTER_GROUP_TABLE_NAME + " set " + 
					ClusterGroupColumns.GROUP_COUNT + " = (");
			buff.append("select count(" + ClusterColumns.CON_ID+") from " + CLUSTER_TABLE_NAME + " where " +
					ClusterColumns.USER_ID + " = old.");
			buff.append(ClusterColumns.USER_ID+" and ");
			buff.append(ClusterColumns.GROUP_ID+" = old."+ClusterColumns.GROUP_ID);
			buff.append(")");
			buff.append(" where " + ClusterGroupColumns.USER_ID + " = old." + ClusterColumns.USER_ID+" and ");
			buff.append(ClusterGroupColumns.GROUP_ID+" = old."+ClusterColumns.GROUP_ID);
			buff.append(";");
			
			buff.append("END;");
	        AppLog.logTagOne( buff.toString());//$NON-NLS-1$
	        database.execSQL( buff.toString());
			return true;
		} catch (Exception e) {
			// Failures are only printed. Triggers created before the failing statement remain
			// installed while false is returned.
			e.printStackTrace();
		}
		return false;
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
		return database.query(CLUSTER_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values) {
		// The rowid, or -1 on failure, is turned into a Uri by string concatenation; for example,
		// rowid 7 becomes a Uri whose text is 7.
		return Uri.parse(database.insert(CLUSTER_TABLE_NAME, null, values)+"");
	}

	@Override
	public int delete(SQLiteDatabase database,Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		// Each deleted row fires the delete trigger, so group_count is recounted once per removed
		// row.
		return database.delete(CLUSTER_TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(SQLiteDatabase database,Context context, int match, Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return database.update(CLUSTER_TABLE_NAME, values, selection, selectionArgs);
	}

}
