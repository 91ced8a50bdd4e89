package unnamed;

public final class ActionParam
{

    private int code;

    private int subCode;

    private String text;

    private ActionParam(int i, String s)
    {
        code = i;
        // s must not be null, because new String(null) throws NullPointerException.
        text = new String(s);
    }

    public ActionParam(int i, int j, String s)
    {
        code = i;
        subCode = j;
        // s must not be null here either. subCode defaults to 0 in the two-argument constructor.
        text = new String(s);
    }

    private int getCode()
    {
        return code;
    }

    private int getSubCode()
    {
        return subCode;
    }

    private String getText()
    {
        return text;
    }
}
