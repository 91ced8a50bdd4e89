/*
 * Sends a business-status query for an account and takes its reply. onResult stores the caller's
 * Bundle in AppSession.sparseCache under key 66 and then sends a BusinessStatus command. ioHandle
 * receives the reply once init has registered this listener for serial number 60. Nothing is sent
 * when no session is logged in or when the data is not a Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Queries the business status of an account.
 */
public final class AccountInfoAction extends ServiceTaskListener {
  public AccountInfoAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    // Only serial number 60 is claimed here; any other serial number returns false, meaning not
    // handled by this listener.
    switch(result.getSerialNum()) {
      case 60:
        BusinessStatus cmd = (BusinessStatus)result;
        if(cmd.success) {

          AppSession.sparseCache.get(66);

          String code = cmd.getResultCode();
          String desc = cmd.getResultDesc();
        }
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
    ((KernelService)service).dispatcher.register(60, this);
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
    String account = bundle.getString("account");
    // The request is cached before sending so that the reply path can look it up under key 66.
    AppSession.sparseCache.put(66, bundle);

    BusinessStatus businessStatus = new BusinessStatus(account);
    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, businessStatus);
  }
}
