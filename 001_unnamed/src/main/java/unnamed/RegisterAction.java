/*
 * Creates a user account with CreateUser and, when the server accepts it, starts a login with the
 * new phone number and password. onResult keeps the request Bundle in AppSession.sparseCache under
 * key 14. The serial-11 reply adds ok and code to that Bundle and sends it to the client on code
 * 14 whether or not creation succeeded. onResult sends only when AppSession.loggedIn is true;
 * otherwise it reports through notifyApNotConnected.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class RegisterAction extends ServiceTaskListener {

    public RegisterAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 11: {
                CreateUser evt = (CreateUser) res;
                // The Bundle saved by onResult, which supplies phone and password for the
                // follow-up login.
                Bundle sess = (Bundle) AppSession.sparseCache.get(14);

                sess.putBoolean("ok", evt.success);
                sess.putString("code", evt.code);

                if (evt.success) {
                    // Login task.
                    Bundle args = new Bundle();
                    // The login account is the registration phone number, not the username field
                    // from the request.
                    args.putString("account", sess.getString("phone"));
                    args.putString("password", sess.getString("password"));
                    // Called before updateClient, so the login is already requested by the time
                    // the client hears of success.
                    LoginTask.applyLoginArgs(args, (KernelService) service);
                }

                // Update client.
                ((KernelService) service).updateClient(14, sess);
                break;
            }
            default:
                ok = false;
                break;
        }
        return ok;
    }

    public final boolean exceptionCaught(ITaskResult res, TaskService task) {
        // Returns false for every serial, including 11, so failures are not handled here.
        switch (res.getSerialNum()) {
            case 11:
                break;
        }
        return false;
    }

    @Override
    public final void onResult(Object req) {
        if (AppSession.loggedIn) {
            if (req instanceof Bundle) {
                Bundle data = (Bundle) req;
                String phone = (String) data.get("phone");
                String key = (String) data.get("key");
                String account = (String) data.get("username");
                String uname = (String) data.get("realName");
                String passwd = (String) data.get("password");
                // Saved before sending so the reply handler can reuse the phone and password.
                AppSession.sparseCache.put(14, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new CreateUser(phone, key, account, passwd, uname, service));
            }
        } else {
            // Logged-out requests are answered on code 14 with null data.
            notifyApNotConnected(14, null);
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(11, this);
    }
}
