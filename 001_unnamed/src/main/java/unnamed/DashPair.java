package unnamed;

public final class DashPair
{

    private static final String SEPARATOR = "-";

    public String prefix;

    public String suffix;

    private DashPair(String s, String s1)
    {
        prefix = s;
        suffix = s1;
    }

    public DashPair()
    {
    }

    /**
     * Adds "-" plus s1 only when s has no suffix yet. For example, "abc","x" gives "abc-x", and
     * "abc-y","x" gives "abc-y" unchanged.
     */
    private static String appendSuffix(String s, String s1)
    {
        if (s == null)
        {
            return null;
        }
        if (s1 == null)
        {
            return s;
        }
        DashPair dashpair = parse(s);
        if (dashpair == null || dashpair.suffix == null)
        {
            StringBuilder builder = new StringBuilder();
            builder.append(s);
            builder.append("-");
            if (s1 != null)
            {
                builder.append(s1);
            }
            return builder.toString();
        }
        else
        {
            return s;
        }
    }

    private static DashPair parse(String s)
    {
        if (s == null)
        {
            return null;
        }
        DashPair dashpair = null;
        String[] as;
        // split drops trailing empty parts and never returns null. "a-b-c" keeps only a and b. "-"
        // yields no parts, so both fields stay null.
        if ((as = s.split("-")) != null)
        {
            dashpair = new DashPair();
            if (as.length == 1)
            {
                dashpair.prefix = as[0];
            }
            else if (as.length >= 2)
            {
                dashpair.prefix = as[0];
                dashpair.suffix = as[1];
            }
        }
        return dashpair;
    }
}
