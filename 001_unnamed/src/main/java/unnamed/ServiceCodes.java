/*
 * Base value for error codes of service-side tasks.
 */
package unnamed;

public interface ServiceCodes {
	public static final int SERVICE_ERROR_BASE = -262144;
}
