/*
 * Column names for the batch table, used by BatchTable's CREATE TABLE; that table has no _id
 * column even though BaseColumns supplies _ID.
 */
package unnamed;

import android.provider.BaseColumns;

public final class BatchColumns implements BaseColumns {
	public static final String BATCH_ID = "batch_id";
	public static final String USER_ID = "user_id";
	public static final String SHOWNAME = "showname";
	public static final String CONTACT_SIZE = "contact_size";
	public static final String CREATE_TIME = "create_time";
}
