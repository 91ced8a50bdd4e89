/*
 * Enumerates account kinds, each with a Chinese display label that only the private getLabel
 * reads.
 */
package unnamed;

public enum AccountType
{
    /** 移动电话 */
    mobile("手机"),
    /** 座机 */
    phone("电话"),
    /** 翼聊号码 */
    tycc("翼聊号码"),
    /** 帐号 */
    ecpacc("账号");
    
    private String label;

    AccountType(String label)
    {
        this.label = label;
    }
    
    private String getLabel()
    {
        return label;
    }
}
