package unnamed;

/**
 * Yes and no flags stored as the single letters Y and N.
 */
public enum YesNo
{
    Y("Y"), N("N");
    
    private String value;

    YesNo(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
