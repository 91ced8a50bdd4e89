/*
 * Error codes for activity-side tasks, counting up by one from a base of -196608.
 */
package unnamed;

public interface ActivityCodes {
	public final static int ACTIVITY_ERROR_BASE = -196608;

	public final static int ACTIVITY_ERROR_1 = -196607;
	public final static int ACTIVITY_ERROR_2 = -196606;
	public final static int ACTIVITY_ERROR_3 = -196605;
}
