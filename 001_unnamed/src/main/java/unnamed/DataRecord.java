package unnamed;

import java.util.Date;

/**
 *   <code>DataRecord</code> 用户的详细资料数据。
 */

public final class DataRecord {
    public static final String DEFAULT_VALUE = "0";

    /**
     * 默认的 <code>DataRecord</code> 构造函数.
     */
    public DataRecord() {
    }

    /**
     * 带参数的 <code>DataRecord</code> 构造函数.
     * @param   name   用户昵称 
     * @param	icon   用户头像
     * @param	signature   用户个性签名
     * @param	region   用户地区
     * @param	birthday   用户生日
     */
    private DataRecord(String name, String icon, String signature, String region,
               Date birthday) {
        // Each non-null argument is copied into a new String or Date, so later changes to the
        // caller's Date don't reach this record. A null argument leaves its field null.
        if (name != null)
            this.nickname = new String(name);
        if (icon != null)
            this.avatar = new String(icon);
        if (signature != null)
            this.signature = new String(signature);
        if (region != null)
            this.region = new String(region);
        if (birthday != null)
            this.birthday = new Date(birthday.getTime());
    }

    /**
     * 昵称.
     */
    public String nickname;

    /**
     * 头像.
     */
    public String avatar;

    /**
     * 个性签名.
     */
    public String signature;

    /**
     * 地区.
     */
    public String region;

    /**
     * 生日.
     */
    public Date birthday;

    /**
     * code.
     */
    public int code;
}
