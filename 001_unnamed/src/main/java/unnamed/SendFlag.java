package unnamed;

/**
 * Send flags with short uppercase string values, readable only through the private getValue.
 */
public enum SendFlag
{
    yes("Y"), no("N"), send("SEND"), unsend("UNSEND"), draft("DRAFT");
    
    private String value;

    SendFlag(String value)
    {
        this.value = value;
    }
    
    private String getValue()
    {
        return value;
    }
}
