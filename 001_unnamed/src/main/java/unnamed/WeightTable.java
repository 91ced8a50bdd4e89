/*
 * Defines the weight table, one row per contact_id holding that contact's total weight, which
 * WeightDetailTable's triggers keep current. Its update trigger copies each new total into
 * contact.weight_weight_value, and its delete trigger removes the contact's weight_detail rows.
 * There is no insert trigger, so inserting a weight row leaves contact unchanged until that row is
 * next updated. The CRUD methods pass to SQLiteDatabase with the fixed table name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class WeightTable extends BaseTable {
	public static final String WEIGHT_TABLE_NAME = "weight";
	private static final String[] WEIGHT_PATHS = { "ecp" + "." + WEIGHT_TABLE_NAME };
	private static final String WEIGHT_UPDATE_TRIGGER = WEIGHT_TABLE_NAME + "_update_tig";
	private static final String WEIGHT_DELETE_TRIGGER = WEIGHT_TABLE_NAME + "_delete_tig";

	public WeightTable(BaseProviderConfig config) {
		super(config);
		table_name = WEIGHT_TABLE_NAME;
		paths = WEIGHT_PATHS;
	}

	/**
	 * contact_id is both primary key and foreign key to contact(_id), so each contact has at most
	 * one weight row. As an INTEGER PRIMARY KEY it is also the rowid.
	 */
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			/*
			 * 1.创建表 CREATE TABLE [weight] ( 
			 * 		[contact_id] INTEGER PRIMARY KEY NOT NULL, 
			 * 		[weight] INTEGER DEFAULT 0, 
			 * 		FOREIGN KEY(contact_id) REFERENCES
			 * contact(_id) 
			 * );
			 */
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(WEIGHT_TABLE_NAME).append("(");
			builder.append(WeightColumns.CONTACT_ID).append(" INTEGER PRIMARY KEY NOT NULL,");
			// weight starts at 0 until a weight_detail trigger recomputes it.
			builder.append(WeightColumns.WEIGHT).append(" INTEGER DEFAULT 0,");
			builder.append("FOREIGN KEY(").append(WeightColumns.CONTACT_ID).append(") REFERENCES ").append("contact")
				   .append("(").append("_id").append(")");
			builder.append(");");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
		} catch (Exception e) {
			AppLog.logTagOneThrowable(WEIGHT_TABLE_NAME, e);
			return false;
		}
		return true;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		return true;
	}

	/**
	 * Creates the update trigger and then the delete trigger; if the first fails, the second is
	 * never created and false is returned.
	 */
	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		try {
			/*
			 * 1.CREATE TRIGGER [weight_update_tig] AFTER UPDATE ON
			 * [weight] FOR EACH ROW BEGIN update [contact] set
			 * weight_weight_value = new.weight where _id = new.contact_id;
			 * END;
			 */
			StringBuilder builder = new StringBuilder();
			// Fires for every updated weight row, including the recomputes made by weight_detail's
			// triggers, and writes the new total to the contact whose _id equals contact_id. When
			// no such contact exists, nothing is written.
			builder.append("CREATE TRIGGER ").append(WEIGHT_UPDATE_TRIGGER).append(" ");
			builder.append("AFTER UPDATE ").append("ON ").append(WEIGHT_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");

			builder.append("update ").append("contact");
			builder.append(" set ").append("weight_weight_value").append(" = ").append("new.").append(WeightColumns.WEIGHT).append(" ");
			builder.append(" where ").append("_id").append(" = ").append("new.").append(WeightColumns.CONTACT_ID).append(";");

			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());

			builder = new StringBuilder();
			builder.append("CREATE TRIGGER ").append(WEIGHT_DELETE_TRIGGER).append(" ");
			builder.append("AFTER DELETE ").append("ON ").append(WEIGHT_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");

			// weight_detail's delete trigger finds the weight row gone, so these deletes do not
			// recompute or recreate it.
			builder.append("delete ").append("from ").append(WeightDetailTable.WEIGHT_DETAIL_TABLE_NAME);
			// Matches detail rows on the deleted row's contact_id, so deleting a contact's total
			// also drops every detail row behind it.
			builder.append(" where ").append(WeightDetailColumns.CONTACT_ID).append(" = ").append("old." + WeightColumns.CONTACT_ID).append(";");

			
			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	/**
	 * Each deleted row fires the delete trigger.
	 */
	@Override
	public int delete(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(WEIGHT_TABLE_NAME, selection, selectionArgs);
	}

	/**
	 * Returns a Uri of the rowid, which here equals the inserted contact_id, or "-1" when the
	 * insert fails.
	 */
	@Override
	public Uri insert(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values) {
		long id = database.insert(WEIGHT_TABLE_NAME, null, values);
		return Uri.parse(String.valueOf(id));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(WEIGHT_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(WEIGHT_TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Returns null for every match code.
	 */
	@Override
	public String getType(int uriMatchCode) {
		return null;
	}

}
