/*
 * Defines message_history, the parent table whose autoincrement _id keys rows in
 * message_attachment and message_richmedia. createTable builds the DDL from MessageHistoryColumns,
 * addIndex adds three composite lookups, and addTrigger installs an update trigger that backfills
 * dest_id from contact_phone_view plus a delete trigger that removes a message's attachment and
 * rich-media rows. Provider operations pass through to SQLiteDatabase on this table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class MessageHistoryTable extends BaseTable {

	/**
	 * Referenced by the attachment, rich-media and view classes for joins, foreign keys and
	 * trigger targets, so renaming it changes their SQL as well.
	 */
	public static final String tableName = "message_history";
	
	public static final String insertTriggerName = tableName + "_insert_tig";

	public static final String updateTriggerName = tableName + "_update_tig";
	
	public static final String deleteTriggerName = tableName + "_delete_tig";
	
	/**
	 * Single provider path, "ecp.message_history", exposed through the base class's paths field.
	 */
	private static final String[] providerPaths = { "ecp." + tableName};

	public MessageHistoryTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}

	@Override
	public final boolean createTable(SQLiteDatabase db, Context ctx) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
					.append("(");
			// AUTOINCREMENT keeps rowids from being reused after deletion, so a new message never
			// inherits the _id of old attachment or rich-media rows.
			sb.append(MessageHistoryColumns._ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			sb.append(MessageHistoryColumns.userId).append(" VARCHAR(50) NOT NULL,");
			sb.append(MessageHistoryColumns.msgRecvId).append(" VARCHAR(50),");
			sb.append(MessageHistoryColumns.msgRecvIdCrc).append(" VARCHAR(50),");
			sb.append(MessageHistoryColumns.type).append(" VARCHAR(5)"
					+ " NOT NULL,");
			sb.append(MessageHistoryColumns.createdTime)
					.append(" BIGINT NOT NULL,");
			sb.append(MessageHistoryColumns.sourceId).append(" VARCHAR(50),");
			sb.append(MessageHistoryColumns.sourceName).append(" VARCHAR(50),");
			sb.append(MessageHistoryColumns.direction).append(" CHAR(1),");
			sb.append(MessageHistoryColumns.destId).append(" VARCHAR(50),");
			sb.append(MessageHistoryColumns.destKey).append(" VARCHAR(10),");
			sb.append(MessageHistoryColumns.destNo).append(" VARCHAR(50),");
			sb.append(MessageHistoryColumns.destName).append(" VARCHAR(50),");
			sb.append(MessageHistoryColumns.destType).append(" VARCHAR(20),");
			sb.append(MessageHistoryColumns.content).append(" VARCHAR(500),");
			sb.append(MessageHistoryColumns.status).append(" VARCHAR(10),");
			sb.append(MessageHistoryColumns.wappushStatus).append(" VARCHAR(10),");
			// -1 is stored when no warn_times value is supplied on insert.
			sb.append(MessageHistoryColumns.warnTimes).append(" INTEGER DEFAULT -1,");
			sb.append(MessageHistoryColumns.specialMsgType).append(" VARCHAR(20),");			
			// Defaults come from the enum codes, so changing MediaStatus.DEFAULT or
			// WappushState.DEFAULT changes what new rows hold, but not rows already stored.
			sb.append(MessageHistoryColumns.httpStatus).append(" INTEGER DEFAULT ")
                    .append(MediaStatus.DEFAULT.getCode()).append(",");
			sb.append(MessageHistoryColumns.smsDo).append(" INTEGER DEFAULT ")
					.append(WappushState.DEFAULT.getCode()).append(",");			
			sb.append(MessageHistoryColumns.fuseKey).append(" VARCHAR(80) ");			
			sb.append(");");
			
			AppLog.logTagOne(sb.toString());
			db.execSQL(sb.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(tableName, e);
			return false;
		}
	}

	/**
	 * No IF NOT EXISTS, so a second run throws on the first existing index and returns false;
	 * indexes created before the failure remain.
	 */
	@Override
	public final boolean addIndex(SQLiteDatabase db, Context ctx) {
		try {
			StringBuilder sqlSb = new StringBuilder();
			sqlSb.append("CREATE INDEX ").append(MessageHistoryIndexes.userIdIndex)
					.append(" ON ").append(tableName).append("(")
					.append(MessageHistoryColumns.userId).append(");");
			sqlSb.append("CREATE INDEX ").append(MessageHistoryIndexes.userIdMsgRecvIdCrcIndex)
					.append(" ON ").append(tableName).append("(")
					.append(MessageHistoryColumns.userId)
					.append(",")
					.append(MessageHistoryColumns.msgRecvIdCrc)
					.append(");");
			sqlSb.append("CREATE INDEX ").append(MessageHistoryIndexes.userIdFuseKeyIndex)
			        .append(" ON ").append(tableName).append("(")
			        .append(MessageHistoryColumns.userId)
			        .append(",")
			        .append(MessageHistoryColumns.fuseKey)
			        .append(");");
			
			AppLog.logTagOne(sqlSb.toString());
			// execSQL runs only the first statement of a string, so each index is created separately
			for (String indexSql : sqlSb.toString().split(";")) {
				db.execSQL(indexSql + ";");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase db, Context ctx) {
		try {
			buildEmptySql();

			// Fires after every update of any message row and runs the dest_id backfill from
			// buildDestIdUpdateSql.
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TRIGGER ").append(updateTriggerName).append(" ");
			sb.append("AFTER UPDATE ");
			sb.append("ON ").append(tableName).append(" FOR EACH ROW ");
			sb.append("BEGIN ");
			sb.append(buildDestIdUpdateSql());
			sb.append("END;");
			db.execSQL(sb.toString());

			sb = new StringBuilder();
			// Deleting a message deletes its attachment and rich-media rows in the same statement,
			// since both store the message's _id as their own _id.
			sb.append("CREATE TRIGGER ").append(deleteTriggerName).append(" ");
			sb.append("AFTER DELETE ");
			sb.append("ON ").append(tableName).append(" FOR EACH ROW ");
			sb.append("BEGIN ");
			sb.append(buildCascadeDeleteSql());
			sb.append("END;");
			db.execSQL(sb.toString());

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private static String buildEmptySql() {
		StringBuilder oldSb = new StringBuilder();
		return oldSb.toString();
	}
	
	// fills a missing dest_id from the contact's ecp account for ecp-user conversations
	private static String buildDestIdUpdateSql() {
		// The subquery takes the first non-null ecp_account from contact_phone_view whose
		// lookupkey equals the updated row's dest_key. The outer update touches every row with
		// null dest_id, the same dest_key and a fuse_key ending in '@' plus the ecpuser value, not
		// only the row that fired; if no account is found, dest_id is set to null again.
		StringBuilder sb = new StringBuilder();
		sb.append("update ").append(MessageHistoryTable.tableName).append(" set ").append(MessageHistoryColumns.destId).append(" = ");
		sb.append("(select ecp_account from contact_phone_view");
		sb.append(" where lookupkey = new.").append(MessageHistoryColumns.destKey).append(" and ");
		sb.append("ecp_account is not null limit 1 offset 0)");
		sb.append(" where ").append(MessageHistoryColumns.destId).append(" is null and ");
		sb.append(MessageHistoryColumns.destKey).append(" = new.").append(MessageHistoryColumns.destKey).append(" and ");
		sb.append(MessageHistoryColumns.fuseKey).append(" like '%@").append(ChatUserType.ecpuser.getValue()).append("';");
		return sb.toString();
	}
	
	/**
	 * Both deletes run inside one trigger body, so a message's children are removed together after
	 * its row is gone.
	 */
	private static String buildCascadeDeleteSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(MessageAttachmentTable.tableName).append(" where ").append(AttachmentColumns._ID).append(" = old._id;");
		sb.append("delete from ").append(RichMediaTable.tableName).append(" where ").append(RichMediaColumns._ID).append(" = old._id;");
		return sb.toString();
	}
	
	@Override
	public final boolean addData(SQLiteDatabase db, Context ctx) {
		return true;
	}

	@Override
	public final int delete(SQLiteDatabase db, Context ctx, int code,
			Uri uri, String selection, String[] selectionArgs) {
		// Deletes by the caller's selection only, ignoring code and uri; each removed row fires
		// the cascade trigger.
		return db.delete(tableName, selection, selectionArgs);
	}

	@Override
	public final Uri insert(SQLiteDatabase db, Context ctx, int code,
			Uri uri, ContentValues values) {
		// The Uri text is the new rowid, which is also the _id children must use; -1 signals a
		// failed insert.
		return Uri.parse(String.valueOf(db.insert(tableName, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase db, Context ctx,
			int code, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Plain single-table query without grouping; the joined attachment fields come from
		// message_history_view.
		return db.query(tableName, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase db, Context ctx,
			int code, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		// Each updated row fires the dest_id backfill trigger after this call changes it.
		return db.update(tableName, values, selection,
				selectionArgs);
	}

	@Override
	public final String getType(int code) {
		// No MIME type is reported for any match code.
		return null;
	}
}
