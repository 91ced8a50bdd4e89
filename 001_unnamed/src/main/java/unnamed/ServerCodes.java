/*
 * A protocol version string and four-character result codes, with 0000 named as the success code.
 */
package unnamed;

public final class ServerCodes {

    public static final String VERSION = "2.2";

    public static final String CODE_SUCCESS = "0000";
    public static final String CODE_ERROR_1 = "0001";
    public static final String CODE_ERROR_2 = "0002";
    public static final String CODE_ERROR_6 = "0006";

}
