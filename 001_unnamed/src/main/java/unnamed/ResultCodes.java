/*
 * Four-character string status codes: "0000" for STATUS_OK, then "0001", "0002" and "0006".
 */
package unnamed;

public final class ResultCodes
{

    public static final String STATUS_OK = "0000";

    public static final String STATUS_ERROR_1 = "0001";

    public static final String STATUS_ERROR_2 = "0002";

    public static final String STATUS_ERROR_6 = "0006";

}
