/*
 * Defines weight_detail, which holds call and SMS weights per contact and phone, and keeps each
 * contact's total in the weight table equal to the sum of both weights over that contact's detail
 * rows. The insert, update and delete triggers recompute the total with a correlated subquery.
 * They only update an existing weight row and never create one. Each recompute that matches a
 * weight row fires WeightTable's update trigger, which copies the total into contact. UserTable's
 * update trigger ages these rows and so drives the same chain.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class WeightDetailTable extends BaseTable {
	
	public static final String WEIGHT_DETAIL_TABLE_NAME = "weight_detail";
	private static final String[] WEIGHT_DETAIL_PATHS = {"ecp" + "." + WEIGHT_DETAIL_TABLE_NAME};
	/**
	 * Trigger names derive from the table name, for example "weight_detail_update_tig".
	 */
	private static final String WEIGHT_DETAIL_UPDATE_TRIGGER = WEIGHT_DETAIL_TABLE_NAME + "_update_tig";
	private static final String WEIGHT_DETAIL_INSERT_TRIGGER = WEIGHT_DETAIL_TABLE_NAME + "_insert_tig";
	private static final String WEIGHT_DETAIL_DELETE_TRIGGER = WEIGHT_DETAIL_TABLE_NAME + "_delete_tig";
	
	public WeightDetailTable(BaseProviderConfig config) {
		super(config);
		table_name = WEIGHT_DETAIL_TABLE_NAME;
		paths = WEIGHT_DETAIL_PATHS;
	}

	/**
	 * _id comes from BaseColumns. The foreign key on contact_id is enforced by SQLite only when
	 * foreign key checks are enabled on the connection. Exceptions are logged and return false.
	 */
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			/*
			CREATE TABLE [weight_detail] ( 
				[_id] INTEGER PRIMARY KEY NOT NULL, 
				[user_id] VARCHAR(50) NOT NULL,
				[contact_id] INTEGER NOT NULL,
				[phone] VARCHAR(50) NOT NULL,
				[call_weight] INTEGER DEFAULT 0,
				[sms_weight] INTEGER DEFAULT 0,   
				[lasttime] BIGINT NOT NULL,
				[updatetime] BIGINT NOT NULL,
				FOREIGN KEY(contact_id) REFERENCES contact(_id)
			);
			*/
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE IF NOT EXISTS ").append(WEIGHT_DETAIL_TABLE_NAME).append("(");
			builder.append(WeightDetailColumns._ID).append(" INTEGER PRIMARY KEY NOT NULL,");
			builder.append(WeightDetailColumns.USER_ID).append(" VARCHAR(50) NOT NULL,");
			builder.append(WeightDetailColumns.CONTACT_ID).append(" INTEGER NOT NULL,");
			builder.append(WeightDetailColumns.PHONE).append(" VARCHAR(50) NOT NULL,");
			// Both weights default to 0, so a row inserted without them adds nothing to the
			// contact total.
			builder.append(WeightDetailColumns.CALL_WEIGHT).append(" INTEGER DEFAULT 0,");
			builder.append(WeightDetailColumns.SMS_WEIGHT).append(" INTEGER DEFAULT 0,");
			builder.append(WeightDetailColumns.LASTTIME).append(" BIGINT NOT NULL,");
			builder.append(WeightDetailColumns.UPDATETIME).append(" BIGINT NOT NULL,");
			builder.append("FOREIGN KEY(").append(WeightDetailColumns.CONTACT_ID).append(") REFERENCES ").append("contact").append("(").append("_id").append(")");
			builder.append(");");
			
			AppLog.logTagOne(builder.toString());
			db.execSQL(builder.toString());
		} catch (Exception e) {
			AppLog.logTagOneThrowable(WEIGHT_DETAIL_TABLE_NAME, e);
			return false;
		}
		return true;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		return true;
	}

	/** Appends the statement that recomputes the old row's contact total (0 once it has no rows), without its ";". */
	private static StringBuilder appendOldContactTotal(StringBuilder builder) {
		// Sums call_weight and sms_weight separately and adds the two sums. Over no rows, each sum
		// is NULL and so is NULL + NULL, which ifnull turns into 0. Example: detail rows (3,1) and
		// (2,0) give 6, and after both are deleted the total is 0. The statement ends inside its
		// WHERE clause, so a caller can add a condition.
		builder.append("update ").append(WeightTable.WEIGHT_TABLE_NAME);
		builder.append(" set ").append(WeightColumns.WEIGHT).append(" = ");
		builder.append("(select ifnull(sum(a.").append(WeightDetailColumns.CALL_WEIGHT).append(") + sum(a.").append(WeightDetailColumns.SMS_WEIGHT);
		builder.append("), 0)").append(" from ").append(WEIGHT_DETAIL_TABLE_NAME).append(" a where a.").append(WeightDetailColumns.CONTACT_ID);
		builder.append(" = old.").append(WeightDetailColumns.CONTACT_ID).append(") where ").append(WeightColumns.CONTACT_ID).append(" = old.").append(WeightDetailColumns.CONTACT_ID);
		return builder;
	}

	/**
	 * Creates the update, insert and delete triggers in that order. A failure stops the remaining
	 * ones and returns false, leaving any already created. Because there is no IF NOT EXISTS, a
	 * second run fails at the first trigger.
	 */
	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		try {
			StringBuilder builder = new StringBuilder();
			// If an update moves a row to another contact_id, both the old and the new contact's
			// totals are recomputed. Deleting detail rows recomputes the removed rows' contact
			// totals.
			builder.append("CREATE TRIGGER ").append(WEIGHT_DETAIL_UPDATE_TRIGGER).append(" ");
			builder.append("AFTER UPDATE ").append("ON ").append(WEIGHT_DETAIL_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");

			appendOldContactTotal(builder);
			// The added condition runs the old-contact recompute only when contact_id changed;
			// otherwise the next statement already covers that contact. Example: moving a row from
			// contact 5 to 8 recomputes 5 without the row, then 8 with it.
			builder.append(" and old.").append(WeightDetailColumns.CONTACT_ID).append(" <> new.").append(WeightDetailColumns.CONTACT_ID).append(";");

			builder.append("update ").append(WeightTable.WEIGHT_TABLE_NAME);
			builder.append(" set ").append(WeightColumns.WEIGHT).append(" = ");
			// No ifnull is needed here, because the updated row itself now carries new.contact_id,
			// so the subquery always covers at least one row.
			builder.append("(select sum(a.").append(WeightDetailColumns.CALL_WEIGHT).append(") + sum(a.").append(WeightDetailColumns.SMS_WEIGHT);
			builder.append(")").append(" from ").append(WeightDetailTable.WEIGHT_DETAIL_TABLE_NAME).append(" a where a.").append(WeightDetailColumns.CONTACT_ID);
			builder.append(" = new.").append(WeightDetailColumns.CONTACT_ID).append(") where ").append(WeightColumns.CONTACT_ID).append(" = new.").append(WeightDetailColumns.CONTACT_ID).append(";");

			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			db.execSQL (builder.toString());
			
			builder = new StringBuilder();
			// Recomputes the whole total instead of adding the new row's weights, so the result
			// does not depend on the previous value of weight. A contact with no weight row still
			// gets none.
			builder.append("CREATE TRIGGER ").append(WEIGHT_DETAIL_INSERT_TRIGGER).append(" ");
			builder.append("AFTER INSERT ").append("ON ").append(WEIGHT_DETAIL_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");

			builder.append("update ").append(WeightTable.WEIGHT_TABLE_NAME);
			builder.append(" set ").append(WeightColumns.WEIGHT).append(" = ");
			builder.append("(select sum(a.").append(WeightDetailColumns.CALL_WEIGHT).append(") + sum(a.").append(WeightDetailColumns.SMS_WEIGHT);
			builder.append(")").append(" from ").append(WeightDetailTable.WEIGHT_DETAIL_TABLE_NAME).append(" a where a.").append(WeightDetailColumns.CONTACT_ID);
			builder.append(" = new.").append(WeightDetailColumns.CONTACT_ID).append(") where ").append(WeightColumns.CONTACT_ID).append(" = new.").append(WeightDetailColumns.CONTACT_ID).append(";");

			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			db.execSQL (builder.toString());

			builder = new StringBuilder();
			// Uses the shared old-contact statement with no extra condition, so removing a
			// contact's last detail row sets its total to 0.
			builder.append("CREATE TRIGGER ").append(WEIGHT_DETAIL_DELETE_TRIGGER).append(" ");
			builder.append("AFTER DELETE ").append("ON ").append(WEIGHT_DETAIL_TABLE_NAME).append(" FOR EACH ROW ");
			builder.append("BEGIN ");

			appendOldContactTotal(builder).append(";");

			builder.append("END;");
			AppLog.logTagOne(builder.toString());
			db.execSQL (builder.toString());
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
	 * Each deleted row fires the delete trigger, which means one total recompute per row.
	 */
	@Override
	public int delete(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String selection,
			String[] selectionArgs) {
		return database.delete(WEIGHT_DETAIL_TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values) {
		long id = database.insert(WEIGHT_DETAIL_TABLE_NAME, null, values);
		return Uri.parse(String.valueOf(id));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return database.query(WEIGHT_DETAIL_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Each updated row fires the update trigger, including the rows changed by the user table's
	 * aging update.
	 */
	@Override
	public int update(SQLiteDatabase database, Context context, int uriMatchCode, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return database.update(WEIGHT_DETAIL_TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Returns null for every match code.
	 */
	@Override
	public String getType(int uriMatchCode) {
		return null;
	}

}
