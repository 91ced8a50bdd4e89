/*
 * Queues a KernelSyncTask, then makes sure upload names exist for the media and weibo store types.
 * For each type whose name is empty in AppSession.nameMap, the upload-URL handler is given
 * arguments to fetch one. If at least one of the two names is already present, the upload-address
 * handler is also triggered once. ioHandle only claims serial 65553, which it logs.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class CacheCleanHandler extends ServiceTaskListener {
	
	public CacheCleanHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
	}
	
	@Override
	public final void onResult(Object data) {
		
	}
	
	/**
	 * The sync task is always queued first. The two name checks then run in a fixed order: media,
	 * then weibo.
	 */
	public final void requestUnusedDataCleanup(Object argData, int argTime) {
		KernelSyncTask task = new KernelSyncTask((KernelService)this.service);
		((KernelService)this.service).mAService.requestService(task, this.getBindSerial());
		String media = (String) AppSession.nameMap.get(StoreType.Media_TYPE.getValue());
		// Set by either present name. For example, an empty media name and a set weibo name give
		// one URL request plus one address request.
		boolean requestId = false;
		if (Util.isEmpty(media)) {
			((KernelService)this.service).uploadUrlHandler.onResult(UploadUrlTask.buildMediaUploadArgs(this.service));
		} else {
			requestId = true;
		}
		String weibo = (String) AppSession.nameMap.get(StoreType.Weibo_TYPE.getValue());
		if (Util.isEmpty(weibo)) {
			((KernelService)this.service).uploadUrlHandler.onResult(UploadUrlTask.buildWeiboUploadArgs(this.service));
		} else {
			requestId = true;
		}
		// Checked after both lookups, so the address handler fires at most once per call even when
		// both names are present.
		if (requestId) {
			((KernelService)this.service).uploadAddressTask.onResult(null);
		}
	}


	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		
		switch (serialNum) {
		case 65553:
			AppLog.logDebug("dddd", "-------------------清理无用数据完毕！-------------------");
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
