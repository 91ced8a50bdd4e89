package unnamed;

/**
 * Names data0 to data4 and data6; data5 of the data table is not included.
 */
public final class DataColumns0To4And6 {
  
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
    public static final String data6 = "data6";
}
