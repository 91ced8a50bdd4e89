package unnamed;

/**
 * Wappush processing states with integer codes -1 for default, 0 for handled and 1 for wappush SMS
 * content.
 */
public enum WappushState
{
    /**默认*/
    DEFAULT(-1),
    /**已处理*/
    HAS_DO(0),
    /**内容为wappush短信*/
    WAPPUSHSMS(1);
    
    private int code;

    WappushState(int code)
    {
        this.code = code;
    }
    
    public final int getCode()
    {
        return code;
    }
}
