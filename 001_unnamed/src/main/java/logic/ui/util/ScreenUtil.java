package logic.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read once at start.
 */
public final class ScreenUtil {
	public static int screenWidth;
	public static int screenHeight;

	private ScreenUtil() {
	}

	public static void GetInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
