/*
 * Defines roster_view, which maps the generic data columns of ECP info rows to named roster fields
 * and joins each row to its owning contact. The ECP info mimetype code is looked up once at class
 * load and inlined into the view's WHERE clause. createTable issues the CREATE VIEW statement, and
 * the CRUD overrides hand provider calls to SQLiteDatabase against the view name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class RosterViewTable extends BaseTable {

	/**
	 * Only data rows with this mimetype appear in the view.
	 */
	protected static final int ecpInfoMimeType = ContactFieldIndex
			.getNameToIndex().get(ContactField.ecp_info.getValue());


	public RosterViewTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		table_name = rosterViewName;
		paths = pathSegments;
	}

	private static final String[] pathSegments = { "ecp.roster_view" };

	public static final String rosterViewName = "roster_view";

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder strbuilder = new StringBuilder();
			// coalesce picks the first non-null value: showname falls back from the contact's
			// showname to data8, data7 and then data6, so a row with null showname, null data8 and
			// data7 "x" shows "x". When a flag is missing, is_public defaults to '0' and both
			// is_inroster and is_recvmsg default to '1'.
			strbuilder.append("CREATE VIEW IF NOT EXISTS ")
					.append(rosterViewName).append(" AS ")
					.append("select a._id as _id,a.contact_id as contact_id,")
					.append("b.user_id as user_id,")
					.append("a.data5 as ecp_account,")
					.append("a.data0 as ecp_number,")
					.append("a.data4 as lookupkey,")
					.append("coalesce(b.showname,a.data8,a.data7,a.data6) as showname,")
					.append("a.data1 as remark,")
					.append("b.group_mask as group_mask,")
					.append("coalesce(a.data9,'0') as is_public,")
					.append("coalesce(a.data11,'1') as is_inroster,")
					.append("coalesce(a.data10,'1') as is_recvmsg ")
					.append(" from data a left join contact b ")
					.append(" on a.contact_id = b._id ")
					.append(" where a.mimetype = ")
					.append(ecpInfoMimeType)
					.append(" ").append(";");
			AppLog.logTagOne(strbuilder.toString());
			database.execSQL(strbuilder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(rosterViewName, e);
			// Errors are logged under the view name and false is returned.
			return false;
		}
	}

	@Override
	public boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public int delete(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(rosterViewName, selection, selectionArgs);
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(database.insert(rosterViewName, null,
				values)));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(rosterViewName, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return database.update(rosterViewName, values, where, selectionArgs);
	}
}
