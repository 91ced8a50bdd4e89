/*
 * Column names key and value for the config table that ConfigTable builds, alongside _id from
 * BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

public final class ConfigColumns implements BaseColumns {
	/**
	 * key
	 */
	public static final String KEY = "key";
	/**
	 * value
	 */
	public static final String VALUE = "value";
}
