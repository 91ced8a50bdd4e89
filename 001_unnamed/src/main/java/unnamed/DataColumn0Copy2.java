/*
 * Holds the data0 column name as one string constant.
 */
package unnamed;

public final class DataColumn0Copy2 {
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data0 = "data0";
}
