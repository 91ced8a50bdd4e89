/*
 * Column names for batch_contact, the contacts of one batch SMS; batch_id and dest_id form the
 * key.
 */
package unnamed;

import android.provider.BaseColumns;

/**
 * 
 * 批量短信的联系人
 *
 */
public final class BatchContactColumns implements BaseColumns {
	public static final String BATCH_ID = "batch_id";
	public static final String DEST_ID = "dest_id";
	public static final String DEST_NAME = "dest_name";
}
