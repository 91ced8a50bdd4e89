package unnamed;

import android.provider.BaseColumns;

/**
 * Column names of the contact table. Data triggers keep group_mask as the OR of group data2 bits.
 * roster_count is the number of distinct non-null data4 values among the contact's ecp_info rows.
 */
public final class ContactTableColumns implements BaseColumns {

    /**
     * 联系人的id
     * <p>Type: TEXT</p>
     */
    public static final String UserId = "user_id";
    /**
     * 用来显示的名称
     * <p>Type: TEXT</p>
     */
    public static final String showName = "showname";
    /**
     * 联系人分组掩码
     * <p>Type: INTEGER</p>
     */
    public static final String groupMask = "group_mask";
    /**
     * 权值值
     * <p>Type: INTEGER</p>
     */
    public static final String weightValue = "weight_value";
    /**
     * 权值权值
     * <p>Type: INTEGER</p>
     */
    public static final String weightWeightValue = "weight_weight_value";
    /**
     * 权值状态
     * <p>Type: INTEGER</p>
     */
    public static final String weightStatus = "weight_status";
    /**
     * 关联的本地联系人的Id
     * <p>Type: INTEGER</p>
     */
    public static final String localContactId = "local_contact_id";
    /**
     * 本地联系人对应的版本号
     * <p>Type: INTEGER</p>
     */
    public static final String localContactVersion = "local_contact_version";
    /**
     * 本地联系人是否同步过
     * <p>Type: INTEGER</p>
     */
    public static final String localContactSync = "local_contact_sync";
    /**
     * 此联系人在多少个花名册中存在
     * <p>Type: INTEGER</p>
     */
    public static final String rosterCount = "roster_count";
}
