/*
 * Reads a contact photo blob from the system Contacts provider's data table through the resolver
 * inherited from EcpDao.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

public final class ContactDataDao extends EcpDao {
	public ContactDataDao(Context context) {
		super(context);
	}

	/** 按数据行id读取联系人照片 */
	public final byte[] getPhoto(int rawId){
		byte[] ret = null;
		Cursor cursor = null;
		try{
			String[] columns = {Photo.PHOTO};
			// rawId is matched against Data._ID, the id of a data row, not a contact id.
			String selection = Data._ID + " = ? ";
			String[] args = {String.valueOf(rawId)};
			cursor = resolver.query(Data.CONTENT_URI, columns,selection, args, null);
			if (cursor != null&&cursor.moveToFirst()) {
				// Returns null when no row matches, the photo column is empty, or the query
				// throws; the cursor is closed in every case.
				ret = cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO));
			}
		}catch (Exception e) {
			logError(e);
		}finally{
			closeCursor(cursor);
		}
		return ret;
	}

}
