/*
 * Requests a key for a phone number and returns the answer to the client with code 13. onResult,
 * when logged in and given a Bundle, sends a QueryKeyRequest built from its phone, imsi and
 * authCode values. ioHandle takes a QueryKeyRequest under serial 10 and copies its success flag,
 * code, phone and key into a new Bundle for the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PhoneVerifyHandler extends ServiceTaskListener
{
    public PhoneVerifyHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case 10:
                QueryKeyRequest rs = (QueryKeyRequest) result;
                Bundle b = new Bundle();
                b.putBoolean("ok", rs.success);
                b.putString("code", rs.code);
                b.putString("phone", rs.resultPhone);
                b.putString("key", rs.resultKey);
                ((KernelService) service).updateClient(13, b);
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
        ((KernelService) service).dispatcher.register(10, this);
    }

    @Override
    public final void onResult(Object data)
    {
        if (AppSession.loggedIn)
        {
            if (data instanceof Bundle)
            {
                Bundle b = (Bundle) data;
                String phone = b.getString("phone");
                String authCode = b.getString("authCode");
                String imsiCode = b.getString("imsi");
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter, new QueryKeyRequest(
                                phone,imsiCode, authCode), false, 20, 
                                ((KernelService) service).ioCallback);
                return;
            }
        }else{
        	// Without a login the client is told at once through code 13, the same code a normal
        	// reply uses. A logged-in call with a non-Bundle argument gets no reply at all.
        	notifyApNotConnected(13, null);
        }
    }
}
