package unnamed;

import android.provider.BaseColumns;

/**
 * 组表索引
 * */
public final class GroupsIndex implements BaseColumns {
	/**
	 * This gives "groups_user_id_index"; GroupsTable.addIndex creates it on user_id.
	 */
	public final static String INDEX_NAME = GroupsTable.TABLE_NAME + "_user_id_index";
}
