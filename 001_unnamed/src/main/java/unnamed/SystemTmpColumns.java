/*
 * Column names for the system_tmp table: a text id plus ten free-form text slots, data1 to data10.
 */
package unnamed;

import android.provider.BaseColumns;

/**
 * 临时
 */
public final class SystemTmpColumns implements BaseColumns {

	/**
	 * Set only by the private constructor; the column names are static and are read without an
	 * instance.
	 */
	final SystemTmpTable table;

	private SystemTmpColumns(SystemTmpTable table) {
		this.table = table;
	}

	// 基本变量
	/**
	 * id
	 */
	public final static String idColumn = "id";

	/**
	 * 备注1
	 */
	public final static String data1Column = "data1";

	/**
	 * 备注2
	 */
	public final static String data2Column = "data2";

	/**
	 * 备注3
	 */
	public final static String data3Column = "data3";

	/**
	 * 备注4
	 */
	public final static String data4Column = "data4";

	public final static String data5Column = "data5";

	public final static String data6Column = "data6";

	public final static String data7Column = "data7";

	public final static String data8Column = "data8";

	public final static String data9Column = "data9";

	public final static String data10Column = "data10";

}
