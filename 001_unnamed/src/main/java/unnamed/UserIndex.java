/*
 * Names the index that UserTable.addIndex creates on user.user_id.
 */
package unnamed;

import android.provider.BaseColumns;

public final class UserIndex implements BaseColumns {
	public static final String USER_USER_ID_INDEX = "user_user_id_index";
}
