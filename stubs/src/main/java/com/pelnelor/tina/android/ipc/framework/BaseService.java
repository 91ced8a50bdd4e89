/* Stand-in for the tina IPC framework (no served package): the service end of the binder. Each bound
 * BaseBridge registers itself; its sendCMD(code, Bundle) arrives at onCommand on the service's main thread,
 * and updateClient(code, Bundle) goes to every bridge still bound. mAService runs the service's tasks. */
package com.pelnelor.tina.android.ipc.framework;

import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import base.tina.core.task.TaskService;

public abstract class BaseService extends Service {
	public TaskService mAService;
	private final CopyOnWriteArrayList<Messenger> clients = new CopyOnWriteArrayList<Messenger>();
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case BaseBridge.MSG_REGISTER:
				if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
					clients.add(msg.replyTo);
				}
				break;
			case BaseBridge.MSG_UNREGISTER:
				clients.remove(msg.replyTo);
				break;
			default:
				onCommand(msg.what, msg.peekData());
			}
			return true;
		}
	}));

	@Override
	public void onCreate() {
		super.onCreate();
		mAService = new TaskService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		mAService.stopService();
		clients.clear();
		super.onDestroy();
	}

	/** A command a client sent with sendCMD. */
	protected abstract void onCommand(int code, Bundle bundle);

	/** Sends a reply or a push to every bound client. */
	public void updateClient(int code, Bundle bundle) {
		for (Messenger c : clients) {
			Message msg = Message.obtain(null, code);
			msg.setData(bundle == null ? null : new Bundle(bundle));
			try {
				c.send(msg);
			} catch (RemoteException e) {
				clients.remove(c);
			}
		}
	}
}
