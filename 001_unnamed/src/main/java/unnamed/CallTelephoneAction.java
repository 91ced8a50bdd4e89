/*
 * Places a click-to-dial call. onResult sends a CtdCall built from the callee, the caller's
 * account and the bound phone. ioHandle turns the CtdCall reply into an "ok"/"code" Bundle for
 * client code 285. Nothing is cached between the two steps.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Click to Dial 拨打电话动作
 */
public final class CallTelephoneAction extends ServiceTaskListener {
  public CallTelephoneAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case CtdCall.serialNum:
        CtdCall cmd = (CtdCall)result;
        Bundle data = new Bundle();
        data.putBoolean("ok", cmd.success);
        data.putString("code", cmd.errorCode);
        // Every reply's error code is logged under the tag "QRS", successful ones included.
        Log.i("QRS", "CTD"+cmd.errorCode);
        ((KernelService)service).updateClient(285, data);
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
    ((KernelService)service).dispatcher.register(CtdCall.serialNum, this);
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

    String callee = bundle.getString("callee");//被叫号码
    String mobilenumber = bundle.getString("bindPhone");//拨打号码
		String account = bundle.getString("account");//主叫号码

    // The arguments go in the order callee, account, bound phone, which differs from the order the
    // values were read in.
    CtdCall cmd = new CtdCall(callee,account,mobilenumber);

    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);
  }
}
