/*
 * Column names for message_richmedia: _id from BaseColumns, batch_id and the first seven data
 * columns; RichMediaTable takes data8 to data12 from RichMediaDataColumns.
 */
package unnamed;

import android.provider.BaseColumns;

public final class RichMediaColumns implements BaseColumns {

	/**
	 * Same string as BaseColumns._ID; the table DDL uses _ID itself.
	 */
	public static final String idColumn = "_id";
	
	public static final String batchId = "batch_id";

	public static final String data1 = "data1";

	public static final String data2 = "data2";

	public static final String data3 = "data3";

	public static final String data4 = "data4";

	public static final String data5 = "data5";

	public static final String data6 = "data6";

	public static final String data7 = "data7";
}
