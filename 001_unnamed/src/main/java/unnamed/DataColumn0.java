/*
 * Holds the data0 column name used when building SQL.
 */
package unnamed;

public final class DataColumn0 {
    /**
     * <p>Type: TEXT</p>
     */
    public static final String data0 = "data0";
}
