/*
 * Stores a user's preferred public accounts in their own table by replacing the whole set.
 * savePreferred queues a delete of the user's rows and then one insert per card, and applies them
 * as one batch so the delete comes before the inserts. queryPreferred reads the rows back into
 * ContactCard objects using the same field-to-column mapping in reverse.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PreferredPublicDao extends EcpDao {

	private static Uri preferredUri;

	private EcpContactSyncer helper;
	public PreferredPublicDao(Context context) {
		super(context);

		preferredUri = android.net.Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.pub_sys_prefered");
		
		helper = new EcpContactSyncer(context);
	}
	
	public boolean savePreferred(List items, String userId) {
		boolean saved = false;
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList();
			String  selection = "user_id = ? ";
			String[] selectionArgs = { userId };
			// 先删除该用户已有记录，再逐条插入
			operations.add(ContentProviderOperation.newDelete(preferredUri)
							.withSelection(selection, selectionArgs).build());
			ContactCard card;
			android.content.ContentValues values;
			// The insert is queued in the loop's update clause, so it runs after the body has
			// built values for the current card and not at all once hasNext fails; an empty list
			// leaves only the delete.
			for (Iterator<ContactCard> iter = items.iterator();; operations
					.add(ContentProviderOperation.newInsert(preferredUri)
							.withValues(values).build())) {

				if (!iter.hasNext())
					break;

				card = (ContactCard) iter.next();
				values = new ContentValues();
				values.put("user_id", userId);
				// ContactCard fields are reused as carriers: name to publicc_id, phone to
				// publicc_name, email to publicc_remark and address to public_catchphrase.
				values.put("publicc_id", card.name);
				values.put("publicc_name",card.phone);
				values.put("publicc_remark",card.email);
				values.put("public_catchphrase",card.address);
			}

			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally makes the method return saved in every case, false after any
			// exception, including a null items list or one holding other types.
			return saved;
		}
	}

	private ArrayList<ContactCard> queryPreferred(String userId) {
		Cursor cursor = null;
		ArrayList<ContactCard> list = (ArrayList) null;
		try {
			String[] projection = new String[] { "publicc_id", "publicc_name", "publicc_remark", "public_catchphrase" };

			StringBuilder selection = new StringBuilder("user_id").append(" = ? ");
			String[] selectionArgs = new String[] { userId };

			cursor = query(preferredUri, projection, selection.toString(), selectionArgs, null);

			// The list is created only when rows exist, so an empty table or an error returns null
			// instead of an empty list.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				list = new ArrayList();

				while (cursor.moveToNext()) {
					ContactCard card = new ContactCard();
					card.name = cursor.getString(0);
					card.phone = cursor.getString(1);
					card.email = cursor.getString(2);
					card.address = cursor.getString(3);
					list.add(card);
				}
			}

		} catch (Exception ex) {
		} catch (Throwable ex) {
		} finally {
			closeCursor(cursor);
		}

		return list;
	}

	private static boolean checkPublic(String userId, String accountId) {
		boolean ret = false;
		
		try {
			StringBuilder selection = new StringBuilder("user_id = ? and ");
			selection.append("publicc_id").append(" = ? ");
			String[] selectionArgs = { userId, accountId };
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable ex) {
		}
		return ret;
	}
}
