/*
 * Result committed once MessageResendTask has gone through the pending messages; it holds only
 * that task.
 */
package unnamed;

/** 消息重发任务 */
public final class MessageResendResult extends BaseResult
{

    public static final int RESULT_SERIAL = 65552;

    final MessageResendTask task;

    public MessageResendResult(MessageResendTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public final int getSerialNum()
    {
        return RESULT_SERIAL;
    }

}
