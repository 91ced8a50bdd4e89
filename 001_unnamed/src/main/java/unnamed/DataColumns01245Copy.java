package unnamed;

/**
 * Holds the same five names as DataColumns01245: data0, data1, data2, data4 and data5.
 */
public final class DataColumns01245Copy {
  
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
    public static final String data4 = "data4";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data5 = "data5";
}
