/*
 * Column names for batch_log, which BatchLogTable creates and whose update trigger reads batch_id,
 * message_id and status.
 */
package unnamed;

import android.provider.BaseColumns;

public final class BatchLogColumns implements BaseColumns {
	public static final String BATCH_ID = "batch_id";
	public static final String DEST_ID = "dest_id";
	public static final String MESSAGE_ID = "message_id";
	public static final String STATUS = "status";

}
