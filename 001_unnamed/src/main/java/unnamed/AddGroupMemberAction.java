/*
 * Adds a member to a group and reports the result to the client. onResult caches the request
 * Bundle under key 84 and sends an AnsAddGroupMemberCmd. The reply, serial number 90, reads that
 * Bundle back. On success it asks groupMemberLoader to reload members for the cached account and
 * group. In every case client code 84 receives "ok" and "code".
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AddGroupMemberAction extends ServiceTaskListener {
  public AddGroupMemberAction(KernelService s) {
    super(s);
  }

  public final boolean ioHandle(ITaskResult result, TaskService svc) {
    boolean handled = true;
    switch(result.getSerialNum()) {
      case 90:

        final AnsAddGroupMemberCmd ret = (AnsAddGroupMemberCmd)result;
        // This is null if nothing was cached under 84. The reload step checks for that, but the
        // client update below runs either way.
        final Bundle saveBundle = (Bundle)AppSession.sparseCache.get(84);

        if(ret.success) 
        {
          AppLog.logTagTwo("AndAddGmmberAction 使用异步处理好友 " + ret.id);
          if(saveBundle!=null)
          {
        	Bundle b2 = new Bundle();
            // The cached "gid" value is passed to the loader under the key "groupId".
            b2.putString("account", saveBundle.getString("account"));
            b2.putString("groupId", saveBundle.getString("gid"));
            ((KernelService)service).groupMemberLoader.onResult(b2);
          }
        }

        // Failures reach the client too, since "ok" carries ret.success and "code" carries the
        // error code.
        Bundle data = new Bundle();
        data.putBoolean("ok", ret.success);
        data.putString("code", ret.errorCode);
        ((KernelService)service).updateClient(84, data);
        
        break;
      default:
        handled = false;
        break;
    }
      return handled;
  }

  public final boolean exceptionCaught(ITaskResult result, TaskService svc) {
    return false;
  }

  @Override
  public final void init() {
    ((KernelService)service).dispatcher.register(90, this);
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

    String groupId = bundle.getString("groupId");
    String gid = bundle.getString("gid");
    String gowner = bundle.getString("gowner");
    String rosterid = bundle.getString("rosterid");
    String dispname = bundle.getString("dispname");
    String type = bundle.getString("type");
	// Cached before sending so the reply in ioHandle can recover the account and gid.
	AppSession.sparseCache.put(84, bundle);

    AnsAddGroupMemberCmd cmd = new AnsAddGroupMemberCmd(gid,gowner,rosterid,dispname,type);
    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, cmd);
  }

}
