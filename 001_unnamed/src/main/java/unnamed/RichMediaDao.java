/*
 * Writes and reads rich-media rows tied to a message row. Each ContactRow becomes one row whose
 * _id holds the owning message id, whose batch_id is msgRecvId plus a 1-based sequence number, and
 * whose fields go to data1 through data7. insertRichMedia applies all inserts as a single provider
 * batch. loadRichMedia queries by message.id ordered by data1 and replaces message.richMediaList.
 * uri is static and is set by each constructor call.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

import logic.extenal.android.bean.Message_History;

public final class RichMediaDao extends EcpDao {

	private static Uri uri;
	/**
	 * Created lazily by getInstance on its first call, with no locking.
	 */
	private static RichMediaDao instance;

	public RichMediaDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_richmedia");
	}

	private static RichMediaDao getInstance(Context context){
		if(instance == null){
			instance = new RichMediaDao(context);
		}
		return instance;
	}
	
	/**
	 * Changes the rows passed in by setting sortId and groupName on each one before building its
	 * insert.
	 */
	public boolean insertRichMedia(int sortId, String msgRecvId,
			ArrayList<ContactRow> list) {

		try {
			ArrayList<ContentProviderOperation> miList = new ArrayList<ContentProviderOperation>();
			int number = 1;
			ContactRow contactRow;
			Iterator<ContactRow> iter = list.iterator();
			while (iter.hasNext()) {
				contactRow = iter.next();
				contactRow.sortId = sortId;
				// For example, msgRecvId "abc" with three rows gives batch_id values abc_1, abc_2
				// and abc_3.
				contactRow.groupName = msgRecvId + "_" + number;
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(uri);
				ContentValues values = new ContentValues();
				values.put("_id",
						contactRow.sortId);
				values.put("batch_id",
						contactRow.groupName);
				values.put("data1",
						contactRow.viewType);
				values.put("data2",
						contactRow.phone);
				values.put("data3",
						contactRow.email);
				values.put("data4",
						contactRow.company);
				values.put("data5",
						contactRow.position);
				values.put("data6",
						contactRow.address);
				values.put("data7",
						contactRow.remark);

				builder.withValues(values);
				miList.add(builder.build());
				number++;
			}

			// An empty list applies an empty batch and still returns true.
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", miList);

		} catch (Exception e) {
			logError(e);
			return false;
		}

		return true;
	}

	public void loadRichMedia(Message_History message) {
		Cursor cursor = null;
		try {
			String[] columns = new String[] {
					"batch_id",
					"data1",
					"data2",
					"data3",
					"data4",
					"data5",
					"data6",
					"data7" };

			String strWhere = "_id = ? ";
			// Every row sharing the message id is loaded; the message's id must already be set.
			String[] selectionArgs = new String[] { String.valueOf(message.id) };
			String sortOder = "data1 asc ";
			cursor = query(uri, columns, strWhere, selectionArgs, sortOder);
			// When nothing matches, richMediaList is left as it was.
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<ContactRow> mediaList = new ArrayList<ContactRow>();
				ContactRow richmedia = null;

				int batchIdIndex = cursor
						.getColumnIndex("batch_id");
				int data1Index = cursor
						.getColumnIndex("data1");
				int data2Index = cursor
						.getColumnIndex("data2");
				int data3Index = cursor
						.getColumnIndex("data3");
				int data4Index = cursor
						.getColumnIndex("data4");
				int data5Index = cursor
						.getColumnIndex("data5");
				int data6Index = cursor
						.getColumnIndex("data6");
				int data7Index = cursor
						.getColumnIndex("data7");

				while (cursor.moveToNext()) {
					richmedia = new ContactRow();
					richmedia.groupName = cursor.getString(batchIdIndex);
					// data1 is read back as an int, matching the viewType written on insert.
					richmedia.viewType = cursor.getInt(data1Index);
					richmedia.phone = cursor.getString(data2Index);
					richmedia.email = cursor.getString(data3Index);
					richmedia.company = cursor.getString(data4Index);
					richmedia.position = cursor.getString(data5Index);
					richmedia.address = cursor.getString(data6Index);
					richmedia.remark = cursor.getString(data7Index);

					mediaList.add(richmedia);
				}
				message.richMediaList = mediaList;
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

	}

	/**
	 * Uses the same column mapping as the loop in insertRichMedia, but leaves sortId and groupName
	 * as the caller set them.
	 */
	private static ContentProviderOperation buildInsertOperation(
			ContactRow contactRow) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(uri);
		ContentValues values = new ContentValues();
		values.put("_id", contactRow.sortId);
		values.put("batch_id",
				contactRow.groupName);
		values.put("data1",
				contactRow.viewType);
		values.put("data2",
				contactRow.phone);
		values.put("data3",
				contactRow.email);
		values.put("data4",
				contactRow.company);
		values.put("data5",
				contactRow.position);
		values.put("data6",
				contactRow.address);
		values.put("data7",
				contactRow.remark);

		builder.withValues(values);

		return builder.build();
	}

	/**
	 * The same mapping as the insert operations, returned as bare values.
	 */
	private static ContentValues toContentValues(ContactRow contactRow) {
		ContentValues cv = new ContentValues();
		cv.put("_id", contactRow.sortId);
		cv.put("batch_id",
				contactRow.groupName);
		cv.put("data1",
				contactRow.viewType);
		cv.put("data2", contactRow.phone);
		cv.put("data3", contactRow.email);
		cv.put("data4", contactRow.company);
		cv.put("data5",
				contactRow.position);
		cv.put("data6", contactRow.address);
		cv.put("data7", contactRow.remark);

		return cv;
	}

}
