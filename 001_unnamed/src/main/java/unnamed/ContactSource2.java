package unnamed;

/**
 * Six contact sources, each mapped to the lowercase form of its constant name as its string value.
 */
public enum ContactSource2
{
    /** 本地通讯录 */
    Local("local"),
    /** 移动通讯录 */
    Mobile("mobile"),
    /** 公共帐号 */
    Pab("pab"),
    /** 企业帐号 */
    Eba("eba"),
    /** 花名册 */
    Roster("roster"),
    /** 好友 */
    Friend("friend");
    
    private String value;

    ContactSource2(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
