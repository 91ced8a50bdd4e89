/*
 * Fetches a set of contacts by ID for an account and passes the response to a background
 * RosterDownloadTask, then forwards that task's result to the client under key 353. onResult
 * caches the request Bundle under 104 in AppSession.sparseCache. When the ContactsGetRequest
 * response arrives, the account is copied from that cached Bundle into a new Bundle for the
 * download task. The download task's result arrives as serial 65543, and its Bundle goes to the
 * client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class ContactQueryTask extends ServiceTaskListener {

	public ContactQueryTask(KernelService service) {
		super(service);
	}

	@Override
	public void onResult(Object result) {
		if (AppSession.loggedIn && result instanceof Bundle) {
			Bundle bundle = (Bundle) result;
			ArrayList<String> contactIds = bundle.getStringArrayList("contactIDs");
			String account = bundle.getString("account");
			ContactsGetRequest contactsGetRequest = new ContactsGetRequest(account, contactIds);
			AppSession.sparseCache.put(104, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, contactsGetRequest);
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(ContactsGetRequest.SERIAL_NUM, this);
		((KernelService) service).dispatcher.register(65543, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case ContactsGetRequest.SERIAL_NUM:
			ContactsGetRequest contactsGetRequest = (ContactsGetRequest) result;
			Bundle bundle = (Bundle) AppSession.sparseCache.get(104);
			// A failed fetch or a missing cached Bundle ends here with no client update.
			if(contactsGetRequest.success && bundle != null){
				// A new Bundle is used instead of the cached one, so only ok and account reach the
				// download task.
				Bundle bundle1 = new Bundle();

				bundle1.putBoolean("ok", contactsGetRequest.success);
				bundle1.putString("account", bundle.getString("account"));
				((KernelService) this.service).mAService
						.requestService(new RosterDownloadTask((KernelService) this.service, bundle1, contactsGetRequest), getBindSerial());
			}
			break;
			
		case 65543:
			RosterDownloadResult downloadResult = (RosterDownloadResult) result;
			((KernelService) this.service).updateClient(353, downloadResult.result);
			break;

		default:
            handled = false;
            break;
		}
        return handled;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

}
