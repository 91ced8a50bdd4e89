/*
 * Sends the user's phone entries to build relations. onResult caches the request under key 64 and
 * sends a BuildRelation with the account, "ecpnumber", "nickName" and the "phone" list. ioHandle
 * takes the reply with serial number 64.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

/**
 * Sends the user's phone entries to build a relation.
 */
public final class PhoneBookAction extends ServiceTaskListener {
  public PhoneBookAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case 64:
        BuildRelation cmd = (BuildRelation)result;
        if(cmd.success) {

          AppSession.sparseCache.get(64);

          cmd.getEntries();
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
    ((KernelService)service).dispatcher.register(64, this);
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
    String ecpnum = bundle.getString("ecpnumber");
    String ecpname = bundle.getString("nickName");
    // The "phone" entries are read as a Parcelable ArrayList. A missing key gives null, which is
    // passed on unchanged.
    ArrayList phones = bundle.getParcelableArrayList("phone");

    // Cached under 64, the same number as the reply's serial number.
    AppSession.sparseCache.put(64, bundle);
    BuildRelation cmd = new BuildRelation(account, ecpnum, ecpname, phones);
    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);

  }
}
