/*
 * Base class for listeners that register themselves with a service's task manager when
 * constructed, then hand results to subclasses through onResult. unregister removes the listener
 * by its bind serial, disables it and disposes it, after which isDisposable reports true.
 * notifyApNotConnected reports a failed, not-connected outcome to the service's client for a given
 * serial.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.infc.IDisposable;

import com.pelnelor.tina.android.ipc.framework.BaseService;

public abstract class ServiceTaskListener extends AbstractListener implements IDisposable{
	protected BaseService service;

	public ServiceTaskListener(BaseService s) {
		service = s;
		// A failed registration is only printed; construction still continues and init is still
		// called.
		boolean d = service.mAService.addListener(this);
		if (d == false) {
			System.err.println("add ITaskListener :" + this + " failed");
		}
		// init runs from this constructor, before a subclass's own field initializers, so subclass
		// fields set in their declarations are not yet assigned when init executes.
		init();
	}

	public abstract void init();

	public abstract void onResult(Object rsp);
	
	public final void unregister(){
		service.mAService.removeListener(getBindSerial());
		// enabled is cleared before dispose so that isDisposable already reports true.
		enabled = false;
		dispose();
	}

	public boolean isDisposable() {
		if(!enabled)return true;		
		return false;
	}
	
	public void dispose(){
		// service is nulled here, so notifyApNotConnected and unregister must not be called after
		// dispose.
		service = null;
	}

	public final void notifyApNotConnected(int serial, Bundle bundle) {
		AppLog.logTagOne("Ap not connected!------------------------");

		if (bundle == null) {
			bundle = new Bundle();
		}
		// The bundle is marked not ok and not connected, with timeout false and a fixed
		// placeholder code. An existing bundle is modified in place and keeps its other entries.
		bundle.putBoolean("ok", false);
		bundle.putString("code", "xxxxxxxxxx");
		bundle.putBoolean("apNotconnected", true);
		bundle.putBoolean("timeout",
				false);
		service.updateClient(serial, bundle);
	}
}
