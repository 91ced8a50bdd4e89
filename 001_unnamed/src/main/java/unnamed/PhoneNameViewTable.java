/*
 * Defines phone_name_view, a view that lists phone numbers and ECP entries with the owning user
 * and the display name of the matching contact. Three mimetype codes are resolved once at class
 * load from ContactFieldIndex and written as literal numbers into the CREATE VIEW text, and the
 * view uses them to filter data rows. createTable runs that statement, and query and the other
 * CRUD overrides hand their arguments to SQLiteDatabase against the view name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 联系人的号码，类型，联系人名称（本地和eCP混排）
 */
public final class PhoneNameViewTable extends BaseTable {

	/**
	 * Numeric code for plain phone data rows; the lookup runs when the class is first loaded,
	 * before any view is created.
	 */
	protected static final int phoneMimeType = ContactFieldIndex
			.getNameToIndex().get(ContactField.phone.getValue());

	/**
	 * Code for ECP phone rows, the second value the view's mimetype filter accepts.
	 */
	protected static final int ecpPhoneMimeType = ContactFieldIndex
			.getNameToIndex().get(ContactField.ecp_phone.getValue());

	/**
	 * Code for ECP info rows, the third mimetype the filter accepts.
	 */
	protected static final int ecpInfoMimeType = ContactFieldIndex
			.getNameToIndex().get(ContactField.ecp_info.getValue());

	public PhoneNameViewTable(BaseProviderConfig baseProviderConfig) {
		super(baseProviderConfig);
		table_name = phoneNameViewName;
		paths = pathSegments;
	}

	private static final String[] pathSegments = { "ecp.phone_name_view" };

	public static final String phoneNameViewName = "phone_name_view";

	@Override
	public boolean createTable(SQLiteDatabase database, Context context) {
		try {
			StringBuilder strbuilder = new StringBuilder();
			// The phone number comes from data0, while user_id and showname come from the joined
			// contact and are null for data rows with no matching contact. The mimetype codes are
			// written into the SQL as numbers, and IF NOT EXISTS keeps an existing view's old
			// definition, so changed codes take effect only after the view is recreated.
			strbuilder.append("CREATE VIEW IF NOT EXISTS ")
					.append(phoneNameViewName)
					.append(" AS ")
					.append("select a.contact_id as contact_id,")
					.append("b.local_contact_id as local_contact_id,")
					.append("b.user_id as user_id,")
					.append("a.ref_ecp as ref_ecp,")
					.append("a.data0 as phone,")
					.append("b.showname as showname,")
					.append("a.mimetype as mimetype ")
					.append(" from data a left join contact b ")
					.append(" on a.contact_id = b._id ")
					.append(" where (a.mimetype = ")
					.append(phoneMimeType)
					.append(" or a.mimetype = ")
					.append(ecpPhoneMimeType)
					.append(" or a.mimetype = ")
					.append(ecpInfoMimeType).append(") ")
					.append(" order by a.contact_id asc ").append(";");
			AppLog.logTagOne(strbuilder.toString());
			database.execSQL(strbuilder.toString());
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable(phoneNameViewName, e);
			// Failure is logged under the view name and reported as false.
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
		return database.delete(phoneNameViewName, selection, selectionArgs);
	}

	@Override
	public String getType(int matchResult) {
		return null;
	}

	@Override
	public Uri insert(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(database.insert(phoneNameViewName, null,
				values)));
	}

	@Override
	public Cursor query(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return database.query(phoneNameViewName, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public int update(SQLiteDatabase database, Context context,
			int matchResult, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		return database.update(phoneNameViewName, values, where, selectionArgs);
	}

}
