package unnamed;

/**
 * Text styles with integer codes: caption is 1 and title is 2.
 */
public enum TextStyle
{
    //正文
    caption(1),
    //标题
    title(2);
    
    private int code;

    TextStyle(int code)
    {
        this.code = code;
    }
    
    public final int getCode()
    {
        return code;
    }
}
