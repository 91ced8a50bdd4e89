/* Stand-in for the tina IPC framework (no served package): what a client tells its bridge about the service. */
package com.pelnelor.tina.android.ipc.framework;

import android.content.Context;

public interface IBridge {
	boolean isServiceRemote();

	String remoteBootAction();

	String actionCPermission();

	String actionSPermission();

	BaseBridge bindBridge(Context context);

	void setBootAction(String bootAction);
}
