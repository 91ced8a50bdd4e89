/*
 * Changes the terminal status. onResult sends a ChangeEps with the Bundle's "status" and
 * "terminal" values. The reply with serial number 52 only unregisters the listener. Nothing is
 * cached and the client is not notified.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Changes the terminal status.
 */
public final class TerminalStatusAction extends ServiceTaskListener {
  public TerminalStatusAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case 52:
        // The reply's content is not read; its arrival only triggers unregister.
        unregister();
        break;
      default:
        handled = false;
        break;
    }
      return handled;
  }

  @Override
  public final boolean exceptionCaught(ITaskResult result, TaskService svc) {
    return false;
  }

  @Override
  public final void init() {
    ((KernelService)service).dispatcher.register(52, this);
  }

  @Override
  public final void onResult(Object data) {
    if(false == AppSession.loggedIn) {
      return;
    }

    if(false == (data instanceof Bundle)) {
      return;
    }

    Bundle bundle = (Bundle)data;
    String status = bundle.getString("status");

    String terminal = bundle.getString("terminal");
    ChangeEps cmd = new ChangeEps(status, terminal);

    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);
  }
}
