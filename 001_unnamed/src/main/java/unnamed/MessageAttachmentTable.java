/*
 * Defines the message_attachment table, which holds at most the attachment details for a message
 * and is keyed by that message's message_history _id. createTable builds the DDL from
 * AttachmentColumns, and addTrigger installs two triggers that write back into message_history's
 * http_status column whenever attachment rows are inserted or updated. The content-provider
 * operations pass straight through to SQLiteDatabase on this table, and rows are removed along
 * with their message by the delete trigger that MessageHistoryTable installs.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class MessageAttachmentTable extends BaseTable {

	public static final String tableName = "message_attachment";
	
	/**
	 * Trigger names derive from the table name, e.g. "message_attachment_insert_tig".
	 */
	private static final String insertTriggerName = tableName + "_insert_tig";
	
	private static final String updateTriggerName = tableName + "_update_tig";
	
	/**
	 * Single provider path, "ecp.message_attachment", handed to the base class as this table's
	 * routes.
	 */
	private static final String[] providerPaths = {"ecp." + tableName};

	/**
	 * Fills the base class's table_name and paths fields, which the inherited provider plumbing
	 * reads.
	 */
	public MessageAttachmentTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}
	
	@Override
	public final boolean createTable(SQLiteDatabase db, Context ctx) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
			// _id is not a primary key here; it carries the owning message's _id, so joins and the
			// cascade delete match on it, and nothing in the DDL stops two rows sharing one _id.
			sb.append(AttachmentColumns._ID).append("  INTEGER NOT NULL REFERENCES ").append(MessageHistoryTable.tableName).append("(_id),");
			sb.append(AttachmentColumns.msgRecvId).append(" VARCHAR(50) NOT NULL,");
			sb.append(AttachmentColumns.httpType).append(" VARCHAR(10) NOT NULL,");
			sb.append(AttachmentColumns.status).append(" INTEGER,");
			sb.append(AttachmentColumns.filePath).append(" VARCHAR(200),");
			sb.append(AttachmentColumns.fileSize).append(" BIGINT,");
			sb.append(AttachmentColumns.fileName).append(" VARCHAR(50),");
			sb.append(AttachmentColumns.fileShortUrl).append(" VARCHAR(100),");
			sb.append(AttachmentColumns.fileUrl).append(" VARCHAR(200),");
			sb.append(AttachmentColumns.fileKey).append(" VARCHAR(50),");
			sb.append(AttachmentColumns.fileDesc).append(" VARCHAR(50),");
			sb.append(AttachmentColumns.mediaLen).append(" INTEGER,");
			sb.append(AttachmentColumns.mimeType).append(" VARCHAR(50) NOT NULL");
			sb.append(");");
			// The same SQL string is logged before being executed, so a failing statement shows up
			// in the log next to the caught exception.
			AppLog.logTagOne(sb.toString());
			db.execSQL(sb.toString());

			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(tableName, e);
			return false;
		}
	}

	@Override
	public final boolean addIndex(SQLiteDatabase db, Context ctx) {
		return true;
	}

	/**
	 * Uses CREATE TRIGGER without IF NOT EXISTS, so a second run throws and returns false; if the
	 * second statement fails, the first trigger is already in place.
	 */
	@Override
	public final boolean addTrigger(SQLiteDatabase db, Context ctx) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TRIGGER ").append(insertTriggerName).append(" ");
			sb.append("AFTER INSERT ");
			sb.append("ON ").append(tableName).append(" FOR EACH ROW ");
			sb.append("BEGIN ");
			StringBuilder sb2 = new StringBuilder();
			// After any attachment insert, the parent message's http_status becomes
			// MediaStatus.MEDIA's code; new._id is the inserted row's _id, which equals the
			// message _id.
			sb2.append("update ").append(MessageHistoryTable.tableName).append(" set ").append(MessageHistoryColumns.httpStatus).append(" = ").append(MediaStatus.MEDIA.getCode());
			sb2.append(" where ").append(MessageHistoryColumns._ID).append(" = new._id;");
			sb.append(sb2.toString());
			sb.append("END;");
			AppLog.logTagOne(sb.toString());
			db.execSQL(sb.toString());
			
			sb = new StringBuilder();
			sb.append("CREATE TRIGGER ").append(updateTriggerName).append(" ");
			sb.append("AFTER UPDATE ");
			sb.append("ON ").append(tableName).append(" FOR EACH ROW ");
			sb.append("BEGIN ");
			sb2 = new StringBuilder();
			// After an update, http_status becomes MediaStatus.MEDIA_OK's code only when the new
			// status is 2, 5 or 6; for example, updating status to 3 leaves the message row
			// untouched.
			sb2.append("update ").append(MessageHistoryTable.tableName).append(" set ").append(MessageHistoryColumns.httpStatus).append(" = ").append(MediaStatus.MEDIA_OK.getCode());
			sb2.append(" where ").append(MessageHistoryColumns._ID).append(" = new._id ");
			sb2.append("and (");
			sb2.append("new.").append(AttachmentColumns.status).append(" = 2");
			sb2.append(" or new.").append(AttachmentColumns.status).append(" = 5");
			sb2.append(" or new.").append(AttachmentColumns.status).append(" = 6");
			sb2.append(");");
			sb.append(sb2.toString());
			sb.append("END;");
			AppLog.logTagOne(sb.toString());
			db.execSQL(sb.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public final boolean addData(SQLiteDatabase db, Context ctx) {
		return true;
	}

	@Override
	public final int delete(SQLiteDatabase db, Context ctx, int code, Uri uri, String selection,
			String[] selectionArgs) {
		// The match code and Uri are ignored; selection and args go straight to SQLite, and the
		// return value is the number of rows deleted.
		return db.delete(tableName, selection, selectionArgs);
	}

	@Override
	public final Uri insert(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values) {
		// db.insert returns the new rowid or -1 on error, so the result is a Uri whose whole text
		// is that number, e.g. "42" or "-1".
		return Uri.parse(String.valueOf(db.insert(tableName, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase db, Context ctx, int code, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return db.update(tableName, values, selection, selectionArgs);
	}

	@Override
	public final String getType(int code) {
		// No MIME type is reported for any match code.
		return null;
	}
}
