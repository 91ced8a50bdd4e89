/*
 * Sends a CtcControl command for a sequence number, with an optional phone number. The reply goes
 * to client code 1107 as "ok", with "code" added only on failure. The listener then unregisters.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class VerifyCodeAction extends ServiceTaskListener {
  public VerifyCodeAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case CtcControl.serialNum:
        CtcControl cmd = (CtcControl)result;
        Bundle data = new Bundle();
        data.putBoolean("ok", cmd.success);
        if(false == cmd.success) {
          data.putString("code", cmd.errorCode);
        }
        ((KernelService)service).updateClient(1107, data);
        // Unregisters only after the client has been sent the reply.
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
    ((KernelService)service).dispatcher.register(CtcControl.serialNum, this);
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

    // Bundle.getInt returns 0 when "seq" is missing.
    int seq = bundle.getInt("seq");
    String phone = bundle.getString("phone");

    CtcControl cmd = null;
    // A missing "phone" selects the constructor that takes only the sequence number.
    if(null==phone) {
      cmd = new CtcControl(seq);
    } else {
      cmd = new CtcControl(seq, phone);
    }

    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);
  }
}
