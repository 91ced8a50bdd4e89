/*
 * Lazily creates one shared DataProvider, choosing ModernDataProvider on API level 14 or higher
 * and LegacyDataProvider below; later calls return that same object.
 */
package unnamed;

import android.os.Build;

/**
 * Factory for data provider based on API level.
 */
public final class DataProviderFactory {

	private static DataProvider instance;

	private DataProviderFactory() {}

	public static DataProvider getInstance() {
		if (instance == null) {
			int sdkVer = Integer.parseInt(Build.VERSION.SDK);
			if (sdkVer >= 14) {
				instance = ModernDataProvider.create();
			} else {
				instance = LegacyDataProvider.create();
			}
		}
		return instance;
	}
}
