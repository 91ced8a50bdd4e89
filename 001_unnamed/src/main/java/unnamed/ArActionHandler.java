/*
 * Reacts to contact status pushes with serial number 45. When the status is pending or active, it
 * stores the sender as a received contact for the logged-in account and sends the insert outcome
 * to the client with code 143. init registers serial 45 with the dispatcher. ioHandle returns true
 * for that serial and false for any other, and exceptionCaught declines every error.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class ArActionHandler extends ServiceTaskListener
{
    public ArActionHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case 45:
                RecvContactStatus rs = (RecvContactStatus) result;
                AppLog.logDebug("dddd", "RecvarAction status="+rs.status+" arid="+rs.arid);
                // Comparing from the constant side means a null status matches neither value and
                // is ignored rather than throwing.
                if (STATUS_PENDING.equals(rs.status) || STATUS_ACTIVE.equals(rs.status))
                {
                    String user_id = null;

                    if (AppSession.getUserBundle() != null)
                    { // 当前用户
                        user_id = AppSession.getUserBundle().getString("account");

                    }
                    // The contact is stored only when the current user's account is non-empty;
                    // otherwise nothing is inserted and the client gets no update.
                    if (Util.isNotEmpty(user_id))
                    {
                        ContactInfo2 person = new ContactInfo2();
                        person.ecpAccount = rs.arid;
                        person.name = rs.displayName;
                        person.userId = user_id;
                        // The insert is tagged Direction.Recv, and its boolean result becomes the
                        // "ok" flag sent to the client.
                        boolean re = activeStore.insertContact(person, Direction.Recv);
                        AppLog.logDebug("dddd", "RecvarAction status="+rs.status+" arid="+rs.arid+" user_id="+user_id+" re="+re);
                        Bundle b = new Bundle();
                        b.putBoolean("ok", re);
                        ((KernelService) service).updateClient(143, b);
                    }

                }
                else if (STATUS_TERMINATED.equals(rs.status))
                {

                }

                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final void init()
    {
        ((KernelService) service).dispatcher.register(45, this);
    }

    @Override
    public final void onResult(Object data)
    {}

    final EcpContactSyncer pendingStore = new EcpContactSyncer(service);
    final RosterDao activeStore = new RosterDao(service);

    private static final String STATUS_PENDING = "pending";
    private static final String STATUS_ACTIVE = "active";
    private static final String STATUS_TERMINATED = "terminated";
}
