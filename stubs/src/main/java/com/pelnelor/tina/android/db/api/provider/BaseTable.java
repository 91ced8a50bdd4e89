/*
 * Stand-in for the outside provider framework's BaseTable (com.pelnelor.tina.android.db.api.provider), written from
 * the table and view classes of part one: each names its table, the URI paths it answers under the provider's
 * authority, creates its schema and carries out the provider calls routed to it.
 */
package com.pelnelor.tina.android.db.api.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class BaseTable {

	protected String table_name;
	protected String[] paths;

	public BaseTable(BaseProviderConfig config) {
	}

	public abstract boolean createTable(SQLiteDatabase database, Context context);

	public abstract boolean addIndex(SQLiteDatabase database, Context context);

	public abstract boolean addTrigger(SQLiteDatabase database, Context context);

	/** Seed rows; most tables have none. */
	public boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	public abstract String getType(int match);

	public abstract Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder);

	public abstract Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values);

	public abstract int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection,
			String[] selectionArgs);

	public abstract int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values,
			String selection, String[] selectionArgs);
}
