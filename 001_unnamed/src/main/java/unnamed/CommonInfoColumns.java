/*
 * Column names key and value for the commonInfo key/value table that CommonInfoTable builds.
 */
package unnamed;

import android.provider.BaseColumns;

public final class CommonInfoColumns implements BaseColumns {
	/**
	 * key-VARCHAR(50)
	 */
	public static final String KEY = "key";
	/**
	 * value-TEXT
	 */
	public static final String VALUE = "value";

}
