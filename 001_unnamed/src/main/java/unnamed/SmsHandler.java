/*
 * Takes received SMS data from a Bundle and queues a NameLookupTask with its id, sender, content
 * and time. When the NameLookupResult returns non-empty text, that text goes to the client as code
 * 198, and an IdListCleanupTask is queued for that one id. Serials 65574 and 65578 are claimed
 * without action. Other serials and all exceptions are declined.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 接收短信的处理类
 */
public final class SmsHandler extends ServiceTaskListener {

	public SmsHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
		
	}
	
	@Override
	public final void onResult(Object data) {
		/**接收短信数据**/
		if (data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			// Missing keys give defaults: 0 for the id and time, null for the strings.
			int id = bundle.getInt("sms_id");
			String sender = bundle.getString("sender");
			String content = bundle.getString("content");
			long time = bundle.getLong("time");
			NameLookupTask task = new NameLookupTask(id, sender, content, time);
			((KernelService)service).mAService.requestService(task, this.getBindSerial());
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		
		switch (serialNum) {
		case NameLookupResult.RESULT_SERIAL:
			int requestId = ((NameLookupResult)result).requestId;
			String sms = ((NameLookupResult)result).result;
			// An empty or null text sends nothing and skips the cleanup task for that id.
			if(Util.isNotEmpty(sms)){
				Bundle bundle = new Bundle();
				bundle.putBoolean("ok", true);
				bundle.putString("sms", sms);
				((KernelService)this.service).updateClient(198, bundle);
				// A one-element list, holding the id carried by this result.
				ArrayList<Integer> idList = new ArrayList<Integer>();
				idList.add(requestId);
				IdListCleanupTask task = new IdListCleanupTask((KernelService)this.service, idList);
				((KernelService)this.service).mAService.requestService(task, this.getBindSerial());
			}
			break;
		// Both serials are claimed with no work, so they count as handled.
		case 65574:
		case 65578:
			break;
		default:
			handled = false;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		result.getSerialNum();
		return false;
	}

}
