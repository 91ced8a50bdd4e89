/*
 * Column names for rich-media data, repeating batch_id and data1 to data7 from RichMediaColumns
 * and adding data8 to data12, which RichMediaTable uses for its last five columns.
 */
package unnamed;

import android.provider.BaseColumns;

final class RichMediaDataColumns implements BaseColumns {

	/**
	 * Private constructor, so the class only serves as a holder for its constants.
	 */
	private RichMediaDataColumns() {}
	
	public static final String batchId = "batch_id";

	public static final String data1 = "data1";

	public static final String data2 = "data2";

	public static final String data3 = "data3";

	public static final String data4 = "data4";

	public static final String data5 = "data5";

	public static final String data6 = "data6";

	public static final String data7 = "data7";

	public static final String data8 = "data8";

	public static final String data9 = "data9";

	public static final String data10 = "data10";

	public static final String data11 = "data11";

	public static final String data12 = "data12";

}
