/*
 * Holds an action's outcome in public fields: a success flag, an optional message, an enabled flag
 * that starts true, and an optional ActionParam that is built from three values or passed whole.
 */
package unnamed;

public final class ActionResult
{

    public boolean success;

    public String message;

    public boolean enabled = true;

    public ActionParam param;

    private ActionResult(boolean success, String message)
    {
        this.success = success;
        // A null message leaves the field null instead of failing on the copy.
        if (message != null)
            this.message = new String(message);
    }

    private void setParam(int code, int subCode, String text)
    {
        param = new ActionParam(code, subCode, text);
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
