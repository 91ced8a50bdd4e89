/*
 * Fetches the city code for a number and stores it on the local user row. onResult caches the
 * caller's Bundle under key 74 and sends an HCodeRequest for its "ecpnumber". The serial 70 reply
 * reads the same bundle back and writes the returned code into the city_code column of the user
 * whose user_id equals the bundle's "account".
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class CityCodeAction extends ServiceTaskListener {

	final UserDao userDao;

	public CityCodeAction(KernelService service) {
		super(service);
		this.userDao = new UserDao(service);
	}

	@Override
	public final void init() {
		((KernelService)(service)).dispatcher.register(70, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = true;
        switch(result.getSerialNum()) {
        case 70:
            HCodeRequest request = (HCodeRequest)result;
            // A failed reply is still claimed as handled but changes nothing.
            if(!request.success) {
                break;
            }

            Bundle args = (Bundle)AppSession.sparseCache.get(74);

            request.getDisplay();
            // The row is matched by "account", not by the "ecpnumber" the request was built from;
            // when Util.isEmpty reports the account empty, the update is skipped.
            String account = args.getString("account");
            String cityCode = request.getCode();
            if (!Util.isEmpty(account)) {
                ContentValues values = new ContentValues();
                values.put("city_code", cityCode);
                userDao.update(UserDao.userUri, values, "user_id = ? ", new String[] {account});
            }
            break;

        default:
            handled = false;
        }

        return handled;
	}

	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {

		return false;
	}
	@Override
	public final void onResult(Object result) {
		if (AppSession.loggedIn && result instanceof Bundle) {
            Bundle args = (Bundle)result;
            String accout = args.getString("ecpnumber");
            AppSession.sparseCache.put(74, result);
            ((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
            		((KernelService)(service)).ioFilter, new HCodeRequest(accout));
		}
	}

}
