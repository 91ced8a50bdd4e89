/*
 * Activates the business with an SMS code. onResult caches the request under key 62 and sends a
 * BusinessActivate with the account and the "sms" value. The reply with serial number 62 adds the
 * outcome to the cached Bundle and, on success, stores the new code for the logged-in account. It
 * then sends the Bundle to client code 111 and unregisters.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SmsVerifyAction extends ServiceTaskListener {
  public SmsVerifyAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case 62:
        BusinessActivate c = (BusinessActivate)result;
        // This is the Bundle that onResult put under 62. It is used without a null check, so the
        // request must have been cached first.
        Bundle data = (Bundle)AppSession.sparseCache.get(62);
        data.putBoolean("ok", c.success);
        if(c.success) {
          // On failure only "ok" is set, with no "code" or "desc".
          data.putString("code", c.getCode());
          data.putString("desc", c.getDesc());
          
          UserDao userDao = new UserDao(this.service);
          // The code is mapped through ErrorCode.fromCode and stored for the session's account,
          // not the request's.
          userDao.updateBusinessCode(AppSession.getUserBundle().getString("account"), ErrorCode.fromCode(c.getCode()).getCode());
        }
        ((KernelService)service).updateClient(111, data);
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
    ((KernelService)service).dispatcher.register(62, this);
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
    String sms = bundle.getString("sms");
    AppSession.sparseCache.put(62, bundle);

    BusinessActivate businessActivate = new BusinessActivate(account, sms);
    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, businessActivate);
  }
}
