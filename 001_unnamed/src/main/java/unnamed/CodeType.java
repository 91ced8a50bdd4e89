package unnamed;

/**
 * Six short codes, each enum constant mapped to a string equal to its name.
 */
public enum CodeType
{
    I("I"), O("O"), T("T"), TD("TD"), N("N"), E("E");
    
    private String value;

    CodeType(String value)
    {
        this.value = value;
    }
    
    public final String getValue()
    {
        return value;
    }
}
