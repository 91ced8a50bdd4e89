/*
 * Downloads a logo through an ImageDownloadTask, either at once via onResult or after a delay via
 * scheduleLogoDownload. Both paths read id and url from a Bundle. They queue the task only when
 * the network is available, external storage exists and neither string is empty; otherwise the
 * request is dropped without notice. When the ImageDownloadResult returns, ioHandle prints its ok
 * flag and code and claims the result.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * 下载logo
 */
public final class LogoDownloadHandler extends ServiceTaskListener {
	
	public LogoDownloadHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
		
	}
	
	@Override
	public final void onResult(Object data) {
		if (data != null && data instanceof Bundle) {
			Bundle bundle = (Bundle)data;
			String id = bundle.getString("id");
			String url = bundle.getString("url");
			// All four checks must hold. The network and storage checks run first, so an offline
			// device skips the request even when id and url are valid.
			if(NetworkUtil.isNetworkAvailable(this.service) && CommonUtil.isSDcardExist() && Util.isNotEmpty(id) && Util.isNotEmpty(url)){
				ImageDownloadTask task = new ImageDownloadTask((KernelService)this.service, id, url);
				((KernelService)this.service).mAService.requestService(task, this.getBindSerial());
			}
		}
	}
	/**
	 * Uses the same checks as onResult, but the task waits delay seconds before it runs.
	 */
	public final void scheduleLogoDownload(Object data, int delay) {
		if (data != null && data instanceof Bundle) {
			Bundle bundle = (Bundle)data;
			String id = bundle.getString("id");
			String url = bundle.getString("url");
			if(NetworkUtil.isNetworkAvailable(this.service) && CommonUtil.isSDcardExist() && Util.isNotEmpty(id) && Util.isNotEmpty(url)){
				// The long literal makes the product long, so a delay of 5 becomes 5000 ms without
				// int overflow for large values.
				ImageDownloadTask task = new ImageDownloadTask((KernelService)this.service, id, url);
				((KernelService)this.service).mAService.requestService(task,delay * 1000L, this.getBindSerial());
			}
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		
		switch (serialNum) {
		case ImageDownloadResult.RESULT_SERIAL: 
			// The cast assumes this serial only comes from ImageDownloadResult. Its bundle must be
			// non-null for the print to succeed.
			Bundle bundle = ((ImageDownloadResult)result).result;
			System.out.println("downlogo = " + bundle.getBoolean("ok") + " "+ bundle.getString("code"));
			break;
		default:
			handled = false;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		// 自动忽略所有io操作，不需要处理
		return false;
	}

}
