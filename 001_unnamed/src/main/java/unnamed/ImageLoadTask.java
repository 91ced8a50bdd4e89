/*
 * Tracks contact photos to fetch and starts their downloads. requestImage records each image in
 * pendingImages as a MediaDraft, then either sends a UserPhotoRequest on the io session with a
 * timeout or starts a ContactPhotoTask on the async service. ioHandle and exceptionCaught accept
 * serial 38, which init registers, but take no action. onResult reads only the login flag.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoTask;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logic.util.Util;

public final class ImageLoadTask extends ServiceTaskListener{

	public ImageLoadTask(KernelService kernelService) {
		super(kernelService);
		this.userDao = new UserDao(service);
		this.localDb = new EcpContactProvider(service);
	}
	
	final UserDao userDao;
	final EcpContactProvider localDb;

	/**待下载的图片队列  */
	Map pendingImages = new HashMap();
	
	/**
	 * 请求头像
	 * @param bundle
	 * @param timeout
	 */
	private void requestImage(Bundle bundle,int timeout) 
	{
		String userId = null;
		if(AppSession.getUserBundle() != null)
		{
			userId = AppSession.getUserBundle().getString("account");
		}
		// Missing ints default to -1, so the id branch below is skipped when either image id is
		// absent.
		int conId = bundle.getInt("contact_id",-1);
		String account = bundle.getString("account");
		String fileName = bundle.getString("filename");
		int imgId = bundle.getInt("img_id",-1);
		int imgOtherId = bundle.getInt("img_otherid",-1);
		boolean isMyID = bundle.getBoolean("isUser", false);
		AppLog.logTagOne("获取图像:"+account+" --"+fileName+"-- "+imgId+"-- "+imgOtherId);
		
		// The file branch needs a non-empty account and a filename starting with "file"; it
		// returns, so the id branch is not tried.
		if(Util.isNotEmpty(account) && Util.NullToString(fileName).startsWith("file"))
		{
			MediaDraft draft = new MediaDraft();
			draft.id = conId;
			// The draft's width and height carry the two image ids and selected carries the isUser
			// flag, not picture sizes.
			draft.width=imgId;
			draft.thumbPath=fileName;
			draft.selected = isMyID;
			draft.height=imgOtherId;
			// A second file request for the same account replaces the earlier entry.
			pendingImages.put(account, draft);
			AppLog.logTagOne("---doRequest---");
			// The timeout is in seconds; for example, 30 becomes 30000 ms.
			IoTask task = ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
					((KernelService) this.service).ioFilter,
					new UserPhotoRequest(account, fileName),TimeUnit.SECONDS.toMillis(timeout));
			AppLog.logTagOne("---doRequest---"+task);
			return;
		}
		
		// Both ids must be positive, and a pending entry with the same key skips the request; for
		// example, imgId 12 checks "IMG_ID12".
		if(imgId > 0 && imgOtherId > 0 && pendingImages.get("IMG_ID"+imgId) == null)
		{
			MediaDraft draft = new MediaDraft();
			draft.id = conId;
			draft.width=imgId;
			draft.thumbPath=fileName;
			draft.selected = isMyID;
			draft.height=imgOtherId;
			pendingImages.put("IMG_ID"+imgId, draft);
			((KernelService) this.service).mAService.requestService(new ContactPhotoTask((KernelService)this.service, conId, imgId, userId, account, imgOtherId, isMyID),getBindSerial());
		}
	}
	
	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		// Returns true for serial 38 without reading the result.
		case 38:
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	
	/**
	 * 记录下载头像时是否已连接
	 * @param obj
	 * @param functionId
	 */
	private static void logDownloadState(Object obj, int functionId)
	{
		AppLog.logTagOne("下载头像的时候负载是否连接上 : " + AppSession.loggedIn);
		boolean loggedIn = AppSession.loggedIn;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		switch (taskResult.getSerialNum()) {
		case 38:
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(38, this);
	}

	@Override
	public final void onResult(Object data) {
		boolean loggedIn = AppSession.loggedIn;
	}
}
