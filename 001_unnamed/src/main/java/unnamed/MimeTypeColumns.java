/*
 * Column names for the mimetype table: _id from BaseColumns holds the integer key and value holds
 * its text.
 */
package unnamed;

import android.provider.BaseColumns;

public final class MimeTypeColumns implements BaseColumns {

	public static final String valueColumn = "value";
}
