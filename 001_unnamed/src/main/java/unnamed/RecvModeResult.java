/*
 * Carries whether RecvModeTask saved the settings, under serial 131090, which
 * RecvModeHandler.ioHandle switches on.
 */
package unnamed;

final class RecvModeResult extends ExtendedResult {
	boolean success;
	public static final int RESULT_SERIAL_NUM = 131090;

	@Override
	public final int getSerialNum() {
		return RecvModeResult.RESULT_SERIAL_NUM;
	}
}
