package unnamed;

/**
 * Names data0, data1 and data2 of the data table.
 */
public final class DataColumns012 {
  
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
}
