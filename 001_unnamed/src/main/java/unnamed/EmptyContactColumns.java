/*
 * Adds no members; it exposes only the constants inherited from BaseColumns.
 */
package unnamed;

import android.provider.BaseColumns;

public final class EmptyContactColumns implements BaseColumns {
}
