package unnamed;

/**
 * Media states with integer codes -1, 0 and 1; the public field and getCode give the same value.
 */
public enum MediaStatus
{
    /** 默认 */
    DEFAULT(-1),
    /** 有媒体文件 */
    MEDIA(0),
    /** 媒体文件缓存完成 */
    MEDIA_OK(1);
    
    public int code;

    MediaStatus(int code)
    {
        this.code = code;
    }
    
    public final int getCode()
    {
        return code;
    }
}
