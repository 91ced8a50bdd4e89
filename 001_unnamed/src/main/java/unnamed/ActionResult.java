package unnamed;

public final class ActionResult
{

    public boolean success;

    public String message;

    /**
     * Defaults to true, and the constructor does not change it.
     */
    public boolean enabled = true;

    public ActionParam param;

    private ActionResult(boolean flag, String s)
    {
        success = flag;
        // A null message leaves the field null. Otherwise the constructor stores a new String with
        // the same text.
        if (s != null)
            message = new String(s);
    }

    private void setParam(int i, int j, String s)
    {
        param = new ActionParam(i, j, s);
    }

    private void setParam(ActionParam actionparam)
    {
        param = actionparam;
    }

    private boolean isSuccess()
    {
        return success;
    }

    private String getMessage()
    {
        return message;
    }

    private ActionParam getParam()
    {
        return param;
    }
}
