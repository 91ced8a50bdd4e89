/* Stand-in for the tina IPC framework (no served package): the client end of the binder to a BaseService.
 * It binds the service by its action, carries sendCMD(code, Bundle) to it as a Message, and hands every
 * update the service sends to onReceiveUpdate on the given handler's thread (the main thread without one). */
package com.pelnelor.tina.android.ipc.framework;

import java.util.ArrayList;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class BaseBridge {
	/** Message codes of the binder itself; command codes are the callers'. */
	static final int MSG_REGISTER = Integer.MIN_VALUE, MSG_UNREGISTER = Integer.MIN_VALUE + 1;

	protected final Context context;
	protected final IBridge bridge;
	private final Messenger client;
	private final List<Message> pending = new ArrayList<Message>();
	private volatile Messenger remote;
	private boolean binding;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service == null) { // a host that bound nothing
				onRemoteConnectedEx();
				return;
			}
			Messenger m = new Messenger(service);
			try {
				Message hello = Message.obtain(null, MSG_REGISTER);
				hello.replyTo = client;
				m.send(hello);
				synchronized (pending) {
					remote = m;
					for (Message msg : pending) {
						m.send(msg);
					}
					pending.clear();
				}
			} catch (RemoteException e) {
				remote = null;
				onRemoteConnectedEx();
				return;
			}
			onRemoteConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			remote = null;
			onRemoteConnectedEx();
		}
	};

	public BaseBridge(Context context, IBridge bridge, Handler handler) {
		this.context = context;
		this.bridge = bridge;
		Looper looper = handler != null ? handler.getLooper() : Looper.getMainLooper();
		client = new Messenger(new Handler(looper, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				onReceiveUpdate(msg.what, msg.peekData());
				return true;
			}
		}));
	}

	/** Binds the service that answers action, in this application's package. */
	public void startBind(String action) {
		if (binding) {
			return;
		}
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!binding) {
			onRemoteConnectedEx();
		}
	}

	public void stopBind() {
		Messenger m = remote;
		if (m != null) {
			Message bye = Message.obtain(null, MSG_UNREGISTER);
			bye.replyTo = client;
			try {
				m.send(bye);
			} catch (RemoteException e) {
				// the service is gone already
			}
		}
		if (binding) {
			context.unbindService(connection);
		}
		binding = false;
		remote = null;
	}

	public boolean isBridgeOn() {
		return remote != null;
	}

	/** Sends a command to the service; one sent before the binder is up goes once it is. */
	public void sendCMD(int cmd, Bundle bundle) {
		Message msg = Message.obtain(null, cmd);
		msg.setData(bundle == null ? null : new Bundle(bundle));
		synchronized (pending) {
			if (remote == null) {
				pending.add(msg);
				return;
			}
		}
		try {
			remote.send(msg);
		} catch (RemoteException e) {
			remote = null;
			onRemoteConnectedEx();
		}
	}

	protected abstract void onRemoteConnected();

	/** The binder failed or went away. */
	protected abstract void onRemoteConnectedEx();

	protected abstract void onReceiveUpdate(int act, Bundle extra);
}
