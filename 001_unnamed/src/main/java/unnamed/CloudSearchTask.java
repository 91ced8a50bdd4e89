/*
 * Runs a contact search on the server from a client Bundle and returns the matches to the client
 * under key 29. When logged in, onResult builds an EabSearchRequest, adding the region code only
 * when the Bundle has one. It caches the Bundle in AppSession.sparseCache under 29 and sends the
 * request. ioHandle then reuses that cached Bundle and adds ok plus either the contact list or the
 * error code. When not logged in, the client is told the connection is missing instead.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class CloudSearchTask extends ServiceTaskListener {

	public CloudSearchTask(KernelService service) {
		super(service);
	}
	
	/**
	 * Holds the contacts from the last successful search; it is replaced on each success and
	 * cleared in dispose.
	 */
	ArrayList results = new ArrayList();

	@Override
	public void dispose() {
		results.clear();
		super.dispose(); 
	}



	@Override
	public void onResult(Object result) {
		if (AppSession.loggedIn) {
			if (result instanceof Bundle) {
				Bundle bundle = (Bundle)result;
				String conditionName = bundle.getString("conditionName");
				String searchString = bundle.getString("searchString");
				String regionCode = bundle.getString("regionCode");
				EabSearchRequest request;
				if (regionCode == null) {
					request = new EabSearchRequest(conditionName, searchString);
				} else {
					request = new EabSearchRequest(conditionName, searchString, regionCode);
				}
				
				AppSession.sparseCache.put(29, bundle);
				((KernelService) service).sendRequest(request, 0);
			}
		} else {
			notifyApNotConnected(29, null);
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(EabSearchRequest.SERIAL_NUM, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean isCatch = true;
		switch(result.getSerialNum()) {
		case EabSearchRequest.SERIAL_NUM: {
			EabSearchRequest request = (EabSearchRequest) result;
			Bundle param = (Bundle)AppSession.sparseCache.get(29);
			param.putBoolean("ok", request.success);
			if (request.success) {
				results = request.contacts;
				param.putParcelableArrayList("cloud_result", results);
			} else {
				param.putString("code", request.errorCode);
			}
			((KernelService) this.service).updateClient(29, param);
			break;
		}
        default:
            isCatch = false;
            break;
		}
        return isCatch;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result,
			TaskService service) {
		return false;
	}

}
