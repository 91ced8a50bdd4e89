/* Stand-in for the tina IPC framework (no served package): an Application that, in its own process, makes
 * its bridge (bindBridge) and binds the remote service by remoteBootAction() once onCreate is over. */
package com.pelnelor.tina.android.ipc.framework;

import android.app.Application;
import android.os.Build;
import android.os.Handler;

public abstract class BaseApp extends Application implements IBridge {
	protected BaseBridge bridge;

	@Override
	public void onCreate() {
		super.onCreate();
		String process = Build.VERSION.SDK_INT >= 28 ? getProcessName() : null;
		if (process != null && !process.equals(getPackageName())) {
			return; // the service's own process binds nothing
		}
		bridge = bindBridge(this);
		// posted: subclasses set up the boot action after super.onCreate()
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				bridge.startBind(remoteBootAction());
			}
		});
	}

	public BaseBridge getBridge() {
		return bridge;
	}
}
