package unnamed;

public final class ActionParam
{

    private int code;

    private int subCode;

    private String text;

    private ActionParam(int code, String text)
    {
        this.code = code;
        // text must not be null, because new String(null) throws NullPointerException.
        this.text = new String(text);
    }

    public ActionParam(int code, int subCode, String text)
    {
        this.code = code;
        this.subCode = subCode;
        // text must not be null here either. subCode defaults to 0 in the two-argument constructor.
        this.text = new String(text);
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
