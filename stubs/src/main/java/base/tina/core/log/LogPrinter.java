/* Stand-in for the tina logging helper (no served package): debug lines to the Android log. */
package base.tina.core.log;

import android.util.Log;

public final class LogPrinter {
	private LogPrinter() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
