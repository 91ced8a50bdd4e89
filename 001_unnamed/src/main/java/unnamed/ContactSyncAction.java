/*
 * Starts a conference call with a list of participants. onResult reads the names and phones and an
 * optional SMS-response setting, then sends a ConferenceCall. The reply goes to client code 155 as
 * "ok", with "code" added only on failure. After that the listener calls unregister.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactSyncAction extends ServiceTaskListener {
  public ContactSyncAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case ConferenceCall.serialNum:
        ConferenceCall cmd = (ConferenceCall)result;
        Bundle data = new Bundle();
        data.putBoolean("ok", cmd.success);
        if(false == cmd.success) {
          data.putString("code", cmd.errorCode);
        }
        ((KernelService)service).updateClient(155, data);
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
    ((KernelService)service).dispatcher.register(ConferenceCall.serialNum, this);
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

    // A missing "smsresp" key reads as false.
    boolean smsresp = bundle.getBoolean("smsresp");
    String respPhone = bundle.getString("respPhone");
    String name = bundle.getString("name");
    String phone = bundle.getString("phone");
    String[] names = bundle.getStringArray("names");
    String[] phones = bundle.getStringArray("phones");

    ConferenceCall cmd = null;
    // The constructor with the leading boolean is used only when "smsresp" is true. Otherwise the
    // shorter constructor is used, and the same other values are passed to it.
    if(smsresp) {
      cmd = new ConferenceCall(smsresp, respPhone, name, phone, names, phones);
    } else {
      cmd = new ConferenceCall(respPhone, name, phone, names, phones);
    }

    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);
  }
}
