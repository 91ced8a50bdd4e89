/*
 * Answers a group invitation by sending an AnsAddGroupCmd with the group id, owner, roster id,
 * display name and type from the caller's Bundle. When the reply with serial number 98 arrives,
 * ioHandle only unregisters the listener. No result reaches the client and nothing is cached.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupJoinAction extends ServiceTaskListener {
  public GroupJoinAction(KernelService s) {
    super(s);
  }

  @Override
  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case 98:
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
    ((KernelService)service).dispatcher.register(98, this);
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

    String gid = bundle.getString("gid");
    String gowner = bundle.getString("gowner");
    String rosterid = bundle.getString("rosterid");
    String dispname = bundle.getString("dispname");
    String type = bundle.getString("type");

    AnsAddGroupCmd cmd = new AnsAddGroupCmd(gid,gowner,rosterid,dispname,type);
    
    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);

  }
}
