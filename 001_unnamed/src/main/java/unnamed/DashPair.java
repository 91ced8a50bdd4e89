/*
 * Splits strings at "-" into a prefix and a suffix, and appends a "-" suffix to strings that have
 * none; only the first two dash-separated parts count.
 */
package unnamed;

public final class DashPair
{

    private static final String SEPARATOR = "-";

    public String prefix;

    public String suffix;

    private DashPair(String prefix, String suffix)
    {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public DashPair()
    {
    }

    /**
     * Adds "-" plus suffix only when s has no suffix yet. For example, "abc","x" gives "abc-x", and
     * "abc-y","x" gives "abc-y" unchanged.
     */
    private static String appendSuffix(String s, String suffix)
    {
        if (s == null)
        {
            return null;
        }
        if (suffix == null)
        {
            return s;
        }
        // appendSuffix relies on parse: "abc-" splits to just abc because split drops trailing
        // empty parts, so the suffix is null and "abc-","x" gives "abc--x".
        DashPair pair = parse(s);
        if (pair == null || pair.suffix == null)
        {
            StringBuilder builder = new StringBuilder();
            builder.append(s);
            builder.append("-");
            if (suffix != null)
            {
                builder.append(suffix);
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
        DashPair pair = null;
        String[] parts;
        if ((parts = s.split("-")) != null)
        {
            pair = new DashPair();
            // A string with no dash, or an empty string, yields one part and so only a prefix;
            // "-x" yields prefix "" and suffix x.
            if (parts.length == 1)
            {
                pair.prefix = parts[0];
            }
            else if (parts.length >= 2)
            {
                // Parts past the second are dropped: "a-b-c" gives prefix a and suffix b.
                pair.prefix = parts[0];
                pair.suffix = parts[1];
            }
        }
        return pair;
    }
}
