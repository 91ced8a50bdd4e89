/*
 * Declares column names for a contact record. They cover identity (contact_id, user_id, ref_ecp),
 * details such as phone, lookupkey, showname and remark, weight fields, group_mask,
 * local_contact_id, and flags such as is_public and is_inroster. Several names match columns of
 * the contact and data tables, among them showname, group_mask and mimetype.
 */
package unnamed;

import android.provider.BaseColumns;

public final class EcpContactColumns implements BaseColumns {

    /**
     * contact_id has no type note here; in the data table the same name is an INTEGER column.
     */
    public static final String contactId = "contact_id";
    /**
     * 用户账号
     * <P>Type: TEXT</P>
     */
    public static final String userId = "user_id";
    /**
     * 关联的在ECP联系人表中的_id
     * <P>Type: INT</P>
     */
    public static final String refEcp = "ref_ecp";
    public static final String phone = "phone";
    public static final String lookupKey = "lookupkey";
    /**
     * 记录的类型
     * <P>Type: INT</P>
     */
    public static final String mimetype = "mimetype";
    /**
     * 记录的显示名称
     * <P>Type: TEXT</P>
     */
    public static final String showName = "showname";
    public static final String remark = "remark";
    public static final String weight = "weight";
    public static final String weightStatus = "weight_status";
    /**
     * 联系人的分组信息
     * <P>Type: INT</P>
     */
    public static final String groupMask = "group_mask";
    /**
     * 联系人的关联的本地ID
     * <P>Type: INT</P>
     */
    public static final String localContactId = "local_contact_id";
    public static final String ecpAccount = "ecp_account";
    public static final String isPublic = "is_public";
    /**
     * 该联系人是否在花名册里
     */
    public static final String isInRoster = "is_inroster";
    /**
     * 联系人的来源
     */
    public static final String src = "src";
    public static final String netContactId = "net_contact_id";
}
