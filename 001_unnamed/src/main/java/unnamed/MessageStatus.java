package unnamed;

public enum MessageStatus
{
    /**
     * getValue is private, so these strings are readable only inside this enum.
     */
    unsent("unsent"), sent("sent"), fail("fail"), maybe1("1"), maybe2("2"), maybe3("3"), maybe4("4");
    
    private String value;

    MessageStatus(String value)
    {
        this.value = value;
    }

    private String getValue()
    {
        return value;
    }
}
