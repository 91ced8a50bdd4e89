/*
 * Copies the state of the remote service channel and two kinds of updates into AppSession. The
 * connect and connect-error callbacks set remoteConnected, and onReceiveUpdate stores a network
 * type or a launch bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.IBridge;

import logic.util.Util;

public final class UiBridge extends BaseBridge {

    public UiBridge(Context context, IBridge bridge, Handler receiver) {
        super(context, bridge, null);
    }

    @Override
    protected final void onRemoteConnected() {
        AppLog.logTagThree("服务通道连接成功");
        AppSession.remoteConnected = true;
    }

    @Override
    protected final void onRemoteConnectedEx() {
        AppLog.logTagThree("服务通道连接异常");
        AppSession.remoteConnected = false;
    }

    @Override
    protected final void onReceiveUpdate(int act, Bundle extra) {
        // Act 11 updates networkType only with a non-empty value, so an empty report keeps the
        // last type. Act 166 stores the extras as they are, and every other act is ignored.
        switch (act) {
            case 11: {
                String network = extra.getString("netinfo");
                AppLog.logTagTwo("显示网络状态栏,统一入口network=" + network);
                if (Util.isNotEmpty(network)) {
                    AppSession.networkType = network;
                }
                break;
            }
            case 166: {
                AppSession.launchBundle = extra;
                break;
            }
        }
    }

}
