/*
 * Lists the data table column names used by DataTable and its triggers: contact_id linking to
 * contact._id, user_id, mimetype holding an id from the mimetype table, ref_local and ref_ecp
 * references, and generic TEXT columns whose meaning depends on the row's mimetype.
 */
package unnamed;

import android.provider.BaseColumns;

public final class DataTableColumns implements BaseColumns {

    /**
     * <p>Type: INTEGER</p>
     */
    public static final String contactId = "contact_id";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String userId = "user_id";
    /**
     * 对应 mimetype 表中的 _id
     * <p>Type: INTEGER</p>
     */
    public static final String mimetype = "mimetype";
    /**
     * 获取本地数据需要的 pk
     * <p>Type: INTEGER</p>
     */
    public static final String refLocal = "ref_local";
    /**
     * 获取Ecp数据需要的 pk
     * <p>Type: INTEGER</p>
     */
    public static final String refEcp = "ref_ecp";
    
    /**
     * The triggers read data2 as group bits for group rows, and data4 and data6 to data8 for
     * ecp_info rows.
     */
    public static final String data0 = "data0";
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
