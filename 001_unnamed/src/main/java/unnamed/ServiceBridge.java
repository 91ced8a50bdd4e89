/*
 * Connects BaseBridge's remote callbacks to a Bridge. Each update from the remote side is repacked
 * into a Message, with the update code as what and the Bundle as data. That Message is sent to the
 * Handler that Bridge.getHandler returns for the wrapped Bridge.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavivex.android.ecp.Bridge;
import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.IBridge;

public final class ServiceBridge extends BaseBridge
{

    final Bridge serviceBridge;

    public ServiceBridge(Bridge servicebridge, Context context, IBridge ibridge, Handler handler)
    {
        super(context, ibridge, handler);
        serviceBridge = servicebridge;
    }

    protected final void onRemoteConnectedEx()
    {
    }

    protected final void onRemoteConnected()
    {
        Log.d("SDK", "\u8FDE\u63A5ok");
    }

    protected final void onReceiveUpdate(int i, Bundle bundle)
    {
        // Message.obtain takes a Message from the shared pool rather than allocating a new one.
        Message message = Message.obtain();
        message.what   = i;
        message.setData(bundle);
        Bridge.getHandler(serviceBridge).sendMessage(message);
    }
}
