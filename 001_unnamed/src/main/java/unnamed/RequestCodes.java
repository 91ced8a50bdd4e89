/*
 * Two distinct integer codes, so a received value maps to exactly one constant.
 */
package unnamed;

public final class RequestCodes {

	public static final int REQUEST_CODE_1 = 4097;

	public static final int REQUEST_CODE_2 = 8193;
}
