package unnamed;

/**
 * Message direction, receive or send, each carried as a lowercase string value.
 */
public enum Direction
{
    Recv("recv"), Send("send");
    
    private String value;

    Direction(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
