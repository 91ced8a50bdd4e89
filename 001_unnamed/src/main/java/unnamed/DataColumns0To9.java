package unnamed;

/**
 * Names data0 to data9 of the data table. The values match DataTableColumns, so either class names
 * the same columns.
 */
public final class DataColumns0To9 {
  
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data0 = "data0";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data1 = "data1";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data2 = "data2";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data3 = "data3";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data4 = "data4";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data5 = "data5";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data6 = "data6";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data7 = "data7";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data8 = "data8";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data9 = "data9";
}
