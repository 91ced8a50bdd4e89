/*
 * Stand-in for the outside provider framework's BaseProvider (com.pelnelor.tina.android.db.api.provider), written
 * from EcpProvider and the table classes: one SQLite database whose tables and views the subclass registers in
 * customsTable; each table path under getAuthority() is routed to its table; writes notify observers of the URI;
 * applyBatch runs in one transaction.
 */
package com.pelnelor.tina.android.db.api.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProvider extends ContentProvider {

	private final BaseProviderConfig config = new BaseProviderConfig();
	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private List<BaseTable> tables;
	private SQLiteOpenHelper helper;

	/** Sets DB_NAME and DB_VERSION and registers the tables, views after the tables they read. */
	protected abstract void customsTable(BaseProviderConfig config);

	protected abstract boolean upgrade(SQLiteDatabase database, int oldVersion, int newVersion,
			BaseProviderConfig config);

	public abstract String getAuthority();

	@Override
	public boolean onCreate() {
		customsTable(config);
		tables = config.getTables();
		for (int i = 0; i < tables.size(); i++) {
			String[] paths = tables.get(i).paths;
			if (paths == null) continue;
			for (String path : paths) {
				matcher.addURI(getAuthority(), path, i);
			}
		}
		final Context context = getContext();
		helper = new SQLiteOpenHelper(context, config.DB_NAME, null, config.DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (BaseTable t : tables) t.createTable(db, context);
				for (BaseTable t : tables) t.addIndex(db, context);
				for (BaseTable t : tables) t.addTrigger(db, context);
				for (BaseTable t : tables) t.addData(db, context);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				upgrade(db, oldVersion, newVersion, config);
			}
		};
		return true;
	}

	private int match(Uri uri) {
		int match = matcher.match(uri);
		if (match < 0) throw new IllegalArgumentException("Unknown URI " + uri);
		return match;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		int match = match(uri);
		return tables.get(match).getType(match);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = match(uri);
		Cursor cursor = tables.get(match).query(helper.getReadableDatabase(), getContext(), match, uri, projection,
				selection, selectionArgs, sortOrder);
		if (cursor != null) cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		Uri result = tables.get(match).insert(helper.getWritableDatabase(), getContext(), match, uri, values);
		if (result != null) notifyChange(uri);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = match(uri);
		int count = tables.get(match).delete(helper.getWritableDatabase(), getContext(), match, uri, selection,
				selectionArgs);
		if (count > 0) notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = match(uri);
		int count = tables.get(match).update(helper.getWritableDatabase(), getContext(), match, uri, values,
				selection, selectionArgs);
		if (count > 0) notifyChange(uri);
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
