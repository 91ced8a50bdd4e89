package unnamed;

/**
 * Nine message statuses: five values equal the constant name, while the four maybe constants map
 * to the digits 1 to 4.
 */
public enum MessageStatus
{
    unsent("unsent"), sent("sent"), fail("fail"), maybe1("1"), maybe2("2"), maybe3("3"), maybe4("4"), readed("readed"), unreaded("unreaded");
    
    private String value;

    MessageStatus(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
