package unnamed;

/**
 * Ten message states whose string values equal their constant names; LogDao stores unsent's value
 * as each new log row's status.
 */
public enum MessageState
{
    draft("draft"), unsent("unsent"), resent("resent"), sent("sent"), received("received"), readed("readed"), unreaded("unreaded"), 
    writing("writing"), talking("talking"), fail("fail");

    private String value;

    MessageState(String value)
    {
        this.value = value;
    }

    public final String getValue()
    {
        return value;
    }
}
