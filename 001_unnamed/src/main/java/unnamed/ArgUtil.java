package unnamed;

public final class ArgUtil
{

    private static String joinQuoted(String as[])
    {
        // A null or empty array throws. For example, {"a","b"} gives ("a","b"), and a null element
        // appears as "null" in quotes.
        if (as == null || as.length == 0)
        {
            throw new IllegalArgumentException("args has no valid data here");
        }
        else
        {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("(");
            int j = as.length;
            for (int k = 0; k < j; k++)
            {
                String s = as[k];
                stringbuilder.append("\"");
                stringbuilder.append(s);
                stringbuilder.append("\"");
                stringbuilder.append(",");
            }

            // Drops the comma added after the last element.
            stringbuilder.deleteCharAt(stringbuilder.length() - 1);
            stringbuilder.append(")");
            return stringbuilder.toString();
        }
    }

    /**
     * For example, {"a","b"} gives a,b, and null or empty input throws.
     */
    private static String joinComma(String as[])
    {
        if (as == null || as.length == 0)
        {
            throw new IllegalArgumentException("args has no valid data here");
        }
        else
        {
            StringBuilder stringbuilder = new StringBuilder();
            int i = as.length;
            for (int j = 0; j < i; j++)
            {
                String s = as[j];
                stringbuilder.append(s);
                stringbuilder.append(",");
            }

            stringbuilder.deleteCharAt(stringbuilder.length() - 1);
            return stringbuilder.toString();
        }
    }

    /**
     * Returns the first quoted text when s starts with a quote, and otherwise the text before the
     * first quote. For example, "\"abc\" x" gives abc and "ab\"cd\"" gives ab.
     */
    private static String extractQuoted(String s)
    {
        if (s == null)
        {
            return null;
        }
        String as[];
        if ((as = s.split("\"")) == null || as.length <= 0)
        {
            return null;
        }
        // An empty string, or a string of only quotes, has no second part and returns null.
        if (as[0].length() <= 0)
        {
            if (as.length < 2)
            {
                return null;
            }
            else
            {
                return as[1];
            }
        }
        else
        {
            return as[0];
        }
    }
}
