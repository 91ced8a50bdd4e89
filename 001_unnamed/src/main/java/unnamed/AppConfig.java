/*
 * Fixed build switches, device facts read once from android.os.Build when the class loads, and the
 * channel code chosen from ChannelCodes. Most flags are compile-time constants; only debugEnabled
 * can change at run time, through its private setter.
 */
package unnamed;

import android.os.Build;

/**
 * Global application configuration constants and build settings.
 */
public final class AppConfig {

	private static final boolean LEGACY_FLAG = false;

	private static final boolean ENABLE_LOGGING = true;

	private static boolean debugEnabled = false;

	private static final boolean ENABLE_CRASH_REPORT = true;

	public static final int BUILD_FLAG = 1;

	/**
	 * Build.VERSION.SDK is the API level as a string; DataProviderFactory parses the same field
	 * with Integer.parseInt.
	 */
	public static final String SDK_VERSION = Build.VERSION.SDK;

	public static final String DEVICE_MODEL = Build.MODEL;

	public static final String DEVICE_MANUFACTURER = Build.MANUFACTURER;

	private static final String DEFAULT_PIN = "0000";

	public static final short PLATFORM_TYPE = 8;

	private static final String APK_FILE_NAME = "ECP_android.apk";

	private static final boolean ENABLE_UPDATE_CHECK = true;

	/**
	 * Points at one ChannelCodes entry, so changing the build's channel means changing this
	 * reference.
	 */
	public static final String CHANNEL_CODE = ChannelCodes.CHANNEL_CODE_26;

	private static boolean isDebugEnabled() {
		return debugEnabled;
	}

	private static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	/**
	 * isEnabled, isAutoLoginEnabled and isNotificationEnabled all return ENABLE_UPDATE_CHECK, so
	 * editing that one flag switches all three.
	 */
	public static boolean isEnabled() {
		return ENABLE_UPDATE_CHECK;
	}

	private static boolean isLegacyDevice() {
		int level = Build.VERSION.SDK_INT;
		return false;
	}

	public static boolean isAutoLoginEnabled() {
		return ENABLE_UPDATE_CHECK;
	}

	public static String getVersionName() {
		return "2.0.35.0";
	}

	private static String getBuildNumber() {
		return "12768";
	}

	public static String getDefaultPin() {
		return DEFAULT_PIN;
	}

	private static String getApkFileName() {
		return APK_FILE_NAME;
	}

	public static boolean isNotificationEnabled() {
		return ENABLE_UPDATE_CHECK;
	}
}
