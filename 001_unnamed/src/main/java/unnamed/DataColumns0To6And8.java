package unnamed;

/**
 * Names data0 to data6 and data8. data7, the middle showname fallback in the triggers, is not
 * included.
 */
public final class DataColumns0To6And8  {
  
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
    public static final String data8 = "data8";
    
}
