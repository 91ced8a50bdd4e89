/*
 * Static helpers for string arrays. Two joiners separate the items with commas, and one of them
 * also quotes each item and wraps the result in parentheses. An extractor returns a string's
 * leading text or, when the string starts with a quote, the text inside the first quotes.
 */
package unnamed;

public final class ArgUtil
{

    private static String joinQuoted(String args[])
    {
        if (args == null || args.length == 0)
        {
            throw new IllegalArgumentException("args has no valid data here");
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            int j = args.length;
            for (int k = 0; k < j; k++)
            {
                String s = args[k];
                builder.append("\"");
                builder.append(s);
                builder.append("\"");
                builder.append(",");
            }

            // Drops the comma after the last item, so {"a","b"} becomes ("a","b").
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");
            return builder.toString();
        }
    }

    private static String joinComma(String args[])
    {
        if (args == null || args.length == 0)
        {
            throw new IllegalArgumentException("args has no valid data here");
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            int i = args.length;
            for (int j = 0; j < i; j++)
            {
                String s = args[j];
                builder.append(s);
                builder.append(",");
            }

            // The same trailing-comma removal: {"a","b"} gives a,b.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
    }

    private static String extractQuoted(String s)
    {
        if (s == null)
        {
            return null;
        }
        String parts[];
        // Splitting on the quote character puts the text before the first quote in parts[0]; for
        // "abc",x that part is empty and parts[1] is abc.
        if ((parts = s.split("\"")) == null || parts.length <= 0)
        {
            return null;
        }
        if (parts[0].length() <= 0)
        {
            if (parts.length < 2)
            {
                return null;
            }
            else
            {
                return parts[1];
            }
        }
        else
        {
            // With no leading quote, the text up to the first quote comes back, so abc"d gives
            // abc.
            return parts[0];
        }
    }
}
