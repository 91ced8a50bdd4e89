package unnamed;

/**
 * Names data0, data2 and data4 of the data table.
 */
public final class DataColumns024 {
  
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
}
