/*
 * Holds column-name constants for data0 through data5 plus data11 and data12, the same names
 * DataTable creates.
 */
package unnamed;

public final class DataColumns0To5And11And12 {
  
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
     * data11 and data12 have no type note here; DataTable creates both as TEXT.
     */
    public static final String data11 = "data11";
    
    public static final String data12 = "data12";
}
