/*
 * Defines a SQLite view over the data table that keeps only rows with non-null data0 and a photo
 * or ecp_photo mimetype. It renames _id, data0, data1 and data2 to img_id, img_blod, img_path and
 * img_local_id. createTable builds the view. The query, insert, update and delete overrides hand
 * their arguments straight to SQLiteDatabase with the view name, ignoring tableId and uri.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ContactPhotoViewTable extends BaseTable{
	
    /**
     * Both ids are looked up once, at class initialization, from the name-to-index map. Unboxing
     * into int needs each name to be present, or loading the class fails.
     */
    protected static final int photoMimetypeId = ContactFieldIndex.getNameToIndex().get(ContactField.photo.getValue());
    protected static final int ecpPhotoMimetypeId = ContactFieldIndex.getNameToIndex().get(ContactField.ecp_photo.getValue());

	/** view name */
	public static final String VIEW_NAME = "contact_photo_view";


	private static final String[] VIEW_PATHS ={
		"ecp." + VIEW_NAME
	};
	
	
	public ContactPhotoViewTable(BaseProviderConfig providerConfig) {
		super(providerConfig);
		// table_name and paths are inherited fields; paths holds the single entry "ecp." plus the
		// view name.
		table_name = VIEW_NAME;
		paths = VIEW_PATHS;
	}
	
	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			StringBuilder sql = new StringBuilder();
			// The mimetype ids are concatenated into the SQL as numeric literals, so the stored
			// view keeps the ids in force when it was created. group by contact_id reduces each
			// contact to one row, and SQLite fills the other columns from one of that contact's
			// matching rows.
			sql.append("CREATE VIEW IF NOT EXISTS ")
			.append(VIEW_NAME)
			.append(" AS ")
			.append("select ")
			.append(ContactPhotoViewColumns.contactId)
			.append(" as ")
			.append(ContactPhotoViewColumns.contactId)
			.append(",")
			.append(DataTableColumns._ID)	
			.append(" as ")
			.append(ContactPhotoViewColumns.imgId)
			.append(",")
			.append(DataColumn0.data0)
			.append(" as ")
			.append(ContactPhotoViewColumns.imgBlod)
			.append(",")
			.append(DataTableColumns.data1)
			.append(" as ")
			.append(ContactPhotoViewColumns.imgPath)
			.append(",")
			.append(DataTableColumns.data2)
			.append(" as ")
			.append(ContactPhotoViewColumns.imgLocalId)
			.append(" ")
			.append(" from ").append(DataTable.DATA_TABLE_NAME)
			.append(" where ")
			.append(DataColumn0.data0)
			.append(" is not null ")
			.append("and ")
			.append("("+DataTableColumns.mimetype+" = "+photoMimetypeId)
			.append(" or "+DataTableColumns.mimetype+" = "+ecpPhotoMimetypeId+")")
			.append(" ")
			.append(" group by ")
			.append(ContactPhotoViewColumns.contactId)
			.append(" ")
			.append(";");
			AppLog.logTagOne(sql.toString());
			db.execSQL(sql.toString());
			return true;
		} catch (Exception e) {
			// Errors are logged under the view name and reported as false instead of being thrown.
			AppLog.logTagOneThrowable(VIEW_NAME, e);
		}
		return false;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public String getType(int tableId) {
		return null;
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int tableId, Uri uri,String selection, String[] selectionArgs) {
		return db.delete(VIEW_NAME,selection,selectionArgs);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int tableId, Uri uri,ContentValues values) {
		return Uri.parse(String.valueOf(db.insert(VIEW_NAME,null,values)));
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int tableId, Uri uri,String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(VIEW_NAME,projection,selection,selectionArgs,null,null,sortOrder);
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int tableId, Uri uri,ContentValues values, String selection, String[] selectionArgs) {
		return db.update(VIEW_NAME,values,selection,selectionArgs);
	}

}
