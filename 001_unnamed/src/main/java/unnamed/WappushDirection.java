package unnamed;

/**
 * Wappush directions whose values, send and recv, match the strings used by the Direction enum.
 */
public enum WappushDirection
{
    wappush_send("send"), wappush_recv("recv");
    
    private String value;

    WappushDirection(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
