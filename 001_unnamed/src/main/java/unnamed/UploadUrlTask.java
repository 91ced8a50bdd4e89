/*
 * Obtains upload addresses before a file upload. onResult caches the caller's Bundle in
 * AppSession.sessionMap under the media or weibo store type, chosen by serverType, and sends a
 * StoreRequest. On the serial 77 reply, ioHandle fetches that Bundle by the returned file id and
 * picks the address that matches the current access point type. It records host:port in nameMap,
 * triggers the kernel's upload task and sends the Bundle to the client as update 72.
 * buildMediaUploadArgs and buildWeiboUploadArgs make the Bundle onResult expects.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.net.URL;

import logic.util.Util;

/**
 * 文件上传地址
 */
public final class UploadUrlTask extends ServiceTaskListener {

	public UploadUrlTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService target) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 77:
			// Stays null when the request failed or no Bundle was cached for the file id, and then
			// the client gets no update.
			Bundle bundle = null;
			StoreRequest request = (StoreRequest) result;
			if (request.success) {
				final String fileId = request.fileId;
				AppLog.logDebug("dddd", "--文件上传地址:msg_id:" + fileId + "------");
				Object object = null;
				if (Util.isNotEmpty(fileId)) {
					// The reply's fileId is the store type key onResult used for sessionMap, which
					// is why it is compared with StoreType values below.
					object = AppSession.sessionMap.get(fileId);
					if (object != null) {
						bundle = (Bundle) object;
					}
				}
				if (bundle != null) {
					String u = request.param;
					// 按接入点类型选择上传地址
					byte netType = NetworkUtil.getApnType(service);
					if (netType != 10 && netType != 1) {
						if (netType == 12 && !Util.isEmpty(request.mcParam)) {
							u = request.mcParam;
						} else if (netType == 11 && !Util.isEmpty(request.ucParam)) {
							u = request.ucParam;
						}
					} else {
						u = request.param;
					}

					// Only the two known store types record addresses and fill type and
					// update_url; any other file id with a cached Bundle still triggers the upload
					// task and the client update.
					if (fileId.equals(StoreType.Media_TYPE.getValue())) {
						recordUploadAddresses(fileId, request);
						AppLog.logDebug("dddd", "-1-文件上传地址:" + u + "------");
						AppSession.nameMap.put(fileId, u);
						bundle.putString("type", fileId);
						bundle.putString("update_url", u);
					} else if (fileId.equals(StoreType.Weibo_TYPE.getValue())) {
						recordUploadAddresses(fileId, request);
						AppLog.logDebug("dddd", "-2-文件上传地址:" + u + "------");
						AppSession.nameMap.put(fileId, u);
						bundle.putString("type", fileId);
						bundle.putString("update_url", u);
					}

                    ((KernelService)service).uploadTask.onResult(null);
				}
			}
			if (bundle != null) {
				bundle.putBoolean("ok", request.success);
				((KernelService)service).updateClient(72, bundle);
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	/**
	 * Stores host:port for each non-empty address under the store type joined with the carrier
	 * type name. A URL without an explicit port uses the protocol default, so an http address
	 * records port 80. One try covers all three, so a malformed URL skips the entries after it.
	 */
	private static void recordUploadAddresses(String type, StoreRequest request)
	{
		try
		{
			String name, address;
			URL u;
			if (!Util.isEmpty(request.param))
			{
				u = new URL(request.param);
				address = u.getHost() + ":" + (u.getPort() == -1 ? u.getDefaultPort() : u.getPort());
				name = StoreType.CTC_TYPE.getValue();
				AppSession.nameMap.put(type + name, address);
				AppLog.logDebug("dddd", "--电信上传地址:" + address + "------");
			}
			if (!Util.isEmpty(request.mcParam))
			{
				u = new URL(request.mcParam);
				address = u.getHost() + ":" + (u.getPort() == -1 ? u.getDefaultPort() : u.getPort());
				name = StoreType.CMCC_TYPE.getValue();
				AppSession.nameMap.put(type + name, address);
				AppLog.logDebug("dddd", "--移动上传地址:" + address + "------");
			}
			if (!Util.isEmpty(request.ucParam))
			{
				u = new URL(request.ucParam);
				address = u.getHost() + ":" + (u.getPort() == -1 ? u.getDefaultPort() : u.getPort());
				name = StoreType.UNICOM_TYPE.getValue();
				AppSession.nameMap.put(type + name, address);
				AppLog.logDebug("dddd", "--联通上传地址:" + address + "------");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService target) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService)service).dispatcher.register(77, this);
	}

	@Override
	public final void onResult(Object arg) {
		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle bundle = (Bundle) arg;
				String receiver = Util.NullToString(bundle.getString("receiver"));
				String filename = Util.NullToString(bundle.getString("filename"));
				String fileKey = Util.NullToString(bundle.getString("fileKey"));
				long fileSize = bundle.getLong("file_size");

				int serverType = bundle.getInt("serverType");
				// 0-中心服务器 1微盒子服务器
				int netType = bundle.getInt("netType");
				// A serverType other than 0 or 1 sends nothing; each branch replaces any Bundle
				// already cached for the same type.
				if (serverType == 0) {
					// 缓存会话信息
					AppSession.sessionMap.put(StoreType.Media_TYPE.getValue(), bundle);
					((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter,
							new StoreRequest(StoreType.Media_TYPE.getValue(), receiver, filename, fileKey, fileSize, serverType, netType), true,
							20, ((KernelService)service).ioCallback);
				}
				
				if (serverType == 1) {
					// 缓存会话信息
					AppSession.sessionMap.put(StoreType.Weibo_TYPE.getValue(), bundle);
					((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter,
							new StoreRequest(StoreType.Weibo_TYPE.getValue(), receiver, filename, fileKey, fileSize, serverType, netType), true,
							20, ((KernelService)service).ioCallback);
				}
				
			}
		}
	}
	
	/**
	 * 中心服务器上传
	 */
	public static Bundle buildMediaUploadArgs(Context context){
		Bundle bundle = new Bundle();
		bundle.putInt("serverType", 0);
		byte netType = NetworkUtil.getApnType(context);
		// Access point type 10 maps to netType 0 and any other type maps to 1.
		bundle.putInt("netType", (netType != 10) ? 1 : 0);
		return bundle;
	}
	/**
	 * 微盒子上传
	 */
	public static Bundle buildWeiboUploadArgs(Context context){
		Bundle bundle = new Bundle();
		bundle.putInt("serverType", 1);
		byte netType = NetworkUtil.getApnType(context);
		bundle.putInt("netType", (netType != 10) ? 1 : 0);
		return bundle;
	}

}
