package unnamed;

/**
 * Names only data0, data4 and data5 of the data table.
 */
public final class DataColumns045 {
  
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data0 = "data0";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data4 = "data4";
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data5 = "data5";
}
