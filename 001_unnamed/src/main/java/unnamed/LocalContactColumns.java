package unnamed;

import android.provider.BaseColumns;

/**
 * local_contact_ecp_view 的字段, 与 local_view 相同
 */
public final class LocalContactColumns extends LocalViewColumns  implements BaseColumns {
}
