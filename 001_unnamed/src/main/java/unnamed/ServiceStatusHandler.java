package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ServiceStatusHandler extends ServiceTaskListener{
	
		public ServiceStatusHandler(KernelService service) {
		super(service);
	}

		@Override
		public boolean ioHandle(ITaskResult result, TaskService taskService) {
			int serialNum = result.getSerialNum() ;
			switch (serialNum) {
				
			// Sends the same client update 58 as ApiRequestHandler and TextRequestHandler.
			case 65613:
				((KernelService)service).updateClient(58, null);
				break ;
			default:
				return false ;
			}
			return true;
		}
		@Override
		public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
			return false;
		}
		@Override
		public void init() {
			
		}
		
		/**
		 * args is ignored, and each call submits a new ContactSyncTask5.
		 */
		@Override
		public void onResult(Object args) {
			((KernelService)service).mAService.requestService(new ContactSyncTask5((KernelService)service), getBindSerial());
		}
	}
