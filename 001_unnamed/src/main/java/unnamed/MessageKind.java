package unnamed;

/**
 * Three message kinds with string values readable only through the private getValue method.
 */
public enum MessageKind
{
    /** wappush */
    WAPPUSH("WAPPUSH"),
    /** tip */
    TIP("TIP"),
    /** 公共号 */
    FROM_SP("FROMTYPE_SP");
    
    private String value;

    MessageKind(String value)
    {
        this.value = value;
    }

    private String getValue()
    {
        return value;
    }
}
