package unnamed;

/**
 * Names data0, data2, data4 and data5; data1 and data3 are not included.
 */
public final class DataColumns0245 {
  
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data0 = "data0";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data2 = "data2";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data4 = "data4";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data5 = "data5";
}
