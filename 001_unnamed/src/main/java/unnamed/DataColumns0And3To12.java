package unnamed;

/**
 * Names data0, data1 and data3 through data12. data2, the group bit column, is the one data column
 * not included.
 */
public final class DataColumns0And3To12 {
  
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data0 = "data0";
    
    /**
     * Present here despite the class name, and the same column as DataTableColumns.data1.
     */
    public static final String data1 = "data1";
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
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data10 = "data10";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data11 = "data11";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data12 = "data12";
}
