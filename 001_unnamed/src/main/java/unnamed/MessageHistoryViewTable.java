/*
 * Defines message_history_view, a read model that left-joins each message_history row with its
 * message_attachment row on the shared _id. Every history column passes through under its own
 * name, while each attachment column is aliased with the att_ prefix that AttachmentViewColumns
 * mirrors. The view has no indexes, triggers or seed data, and its provider operations pass
 * through to SQLiteDatabase on the view name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class MessageHistoryViewTable extends BaseTable {

	public static final String tableName = "message_history_view";

	private static final String[] providerPaths = {"ecp." + tableName};

	/**
	 * Must stay equal to the "att_" literal in AttachmentViewColumns, or callers' alias constants
	 * will not match the view's column names.
	 */
	private static final String attPrefix = "att_";

	public MessageHistoryViewTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}

	@Override
	public final boolean createTable(SQLiteDatabase db, Context ctx) {
		try {
			StringBuilder sqlSb = new StringBuilder();
			// IF NOT EXISTS means an existing view keeps its old definition, so changing the
			// select list here does not reach databases where the view already exists.
			sqlSb.append("CREATE VIEW IF NOT EXISTS ");
			sqlSb.append(tableName).append(" AS ");
			// a.* brings every message_history column under its own name; prefixing the attachment
			// side avoids duplicate names such as _id, msg_recv_id and status.
			sqlSb.append("select a.*,");
			sqlSb.append("b.").append(AttachmentColumns._ID).append(" as ").append(attPrefix).append(AttachmentColumns._ID).append(",");
			sqlSb.append("b.").append(AttachmentColumns.msgRecvId).append(" as ").append(attPrefix).append(AttachmentColumns.msgRecvId).append(",");
			sqlSb.append("b.").append(AttachmentColumns.httpType).append(" as ").append(attPrefix).append(AttachmentColumns.httpType).append(",");
			sqlSb.append("b.").append(AttachmentColumns.status).append(" as ").append(attPrefix).append(AttachmentColumns.status).append(",");
			sqlSb.append("b.").append(AttachmentColumns.filePath).append(" as ").append(attPrefix).append(AttachmentColumns.filePath).append(",");
			sqlSb.append("b.").append(AttachmentColumns.fileSize).append(" as ").append(attPrefix).append(AttachmentColumns.fileSize).append(",");
			sqlSb.append("b.").append(AttachmentColumns.fileName).append(" as ").append(attPrefix).append(AttachmentColumns.fileName).append(",");
			sqlSb.append("b.").append(AttachmentColumns.fileShortUrl).append(" as ").append(attPrefix).append(AttachmentColumns.fileShortUrl).append(",");
			sqlSb.append("b.").append(AttachmentColumns.fileUrl).append(" as ").append(attPrefix).append(AttachmentColumns.fileUrl).append(",");
			sqlSb.append("b.").append(AttachmentColumns.fileKey).append(" as ").append(attPrefix).append(AttachmentColumns.fileKey).append(",");
			sqlSb.append("b.").append(AttachmentColumns.fileDesc).append(" as ").append(attPrefix).append(AttachmentColumns.fileDesc).append(",");
			sqlSb.append("b.").append(AttachmentColumns.mediaLen).append(" as ").append(attPrefix).append(AttachmentColumns.mediaLen).append(",");
			sqlSb.append("b.").append(AttachmentColumns.mimeType).append(" as ").append(attPrefix).append(AttachmentColumns.mimeType);
			sqlSb.append(" from ").append(MessageHistoryTable.tableName).append(" a");
			// A left join keeps messages without an attachment, whose att_ columns are then null;
			// a message with two attachment rows sharing its _id appears twice.
			sqlSb.append(" left join ").append(MessageAttachmentTable.tableName).append(" b");
			sqlSb.append(" on a.").append(MessageHistoryColumns._ID).append(" = b.").append(AttachmentColumns._ID);
			sqlSb.append(";");
			AppLog.logTagOne(sqlSb.toString());
			db.execSQL(sqlSb.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(tableName, e);
			return false;
		}
	}

	@Override
	public final boolean addIndex(SQLiteDatabase db, Context ctx) {
		// The view gets no indexes of its own; lookups rely on message_history's indexes.
		return true;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase db, Context ctx) {
		return true;
	}

	@Override
	public final boolean addData(SQLiteDatabase db, Context ctx) {
		return true;
	}

	@Override
	public final int delete(SQLiteDatabase db, Context ctx, int code, Uri uri, String selection,
			String[] selectionArgs) {
		return db.delete(tableName, selection, selectionArgs);
	}

	@Override
	public final Uri insert(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(db.insert(tableName, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase db, Context ctx, int code, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		// Queries return the combined row, e.g. a message with _id 7 and an attachment yields
		// att__id 7 next to the message fields.
		return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase db, Context ctx, int code, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return db.update(tableName, values, selection, selectionArgs);
	}

	@Override
	public final String getType(int code) {
		return null;
	}
}
