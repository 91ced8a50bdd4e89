/*
 * Task that stores upload addresses in AppSession.nameMap according to the current network type.
 * For each listed entry whose id is the store or the photo type, run picks url, path or md5 as the
 * address for the current APN type and puts it under the entry id. recordUploadUrls also stores
 * host:port for each of the three fields, under the id plus a StoreType suffix. Once every entry
 * is handled, the caller's params are committed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.net.URL;
import java.util.ArrayList;

import logic.util.Util;

/**
 * 功能：按当前网络类型记录文件上传地址
 */
public final class UploadUrlTask2 extends Task {
	
	private UrlListHandler uploadInfo;
	
	private KernelService kernelService;
	
	private Bundle params;
	
	public UploadUrlTask2(KernelService kernelService, AddressRequest addressInfo, Bundle params) {
		super(-65605);
		this.kernelService = kernelService;
		this.uploadInfo = addressInfo.addressInfo;
		this.params = params;
	}

	@Override
	public final void initTask() {
		super.isBloker = true;
		super.initTask();
	}

	@SuppressWarnings("all")
	@Override
	public final void run() {
		// The byte returned here is compared with the fixed values below to choose which field to
		// use.
		byte apntype = NetworkUtil.getApnType(kernelService);
		for (DownloadInfo info : (ArrayList<DownloadInfo>) uploadInfo.urls) {
			String path = info.url;
			// Types 10 and 1 keep url, 12 uses path and 11 uses md5 when those are set. Any other
			// type, or an empty field, falls back to url.
			if (apntype == 10 || apntype == 1) {
				path = info.url;
			} else if (apntype == 12) {
				if (!Util.isEmpty(info.path)) {
					path = info.path;
				}
			} else if (apntype == 11) {
				if (!Util.isEmpty(info.md5)) {
					path = info.md5;
				}
			}
			// Entries with any other id are skipped and leave nameMap untouched.
			if (info.id.equals(StoreType.Store_TYPE.getValue())) {
				// The two writes use different keys: the entry id alone for the chosen address,
				// and the id plus a suffix for each host:port.
				recordUploadUrls(info.id, info);
				AppLog.logDebug("dddd", "-11-文件上传地址:" + path + "------");
				AppSession.nameMap.put(info.id, path);
			} else if (info.id.equals(StoreType.Photo_TYPE.getValue())) {
				recordUploadUrls(info.id, info);
				AppLog.logDebug("dddd", "-22-文件上传地址:" + path + "------");
				AppSession.nameMap.put(info.id, path);
			}
		}
		UploadUrlResult result = new UploadUrlResult(this, params);
		super.commitResult(result, CommitAction.WAKE_UP);
	}
	
	private static void recordUploadUrls(String tag, DownloadInfo info) {
		// One try covers all three parses, so a malformed value skips the fields after it but
		// keeps those already stored.
		try {
			String uploadUrl = "";
			if (!Util.isEmpty(info.url)) {
				URL getUrl = new URL(info.url);
				uploadUrl = getUrl.getHost() + ":" + (getUrl.getPort() == -1 ? getUrl.getDefaultPort() : getUrl.getPort());
				AppSession.nameMap.put(tag + StoreType.CTC_TYPE.getValue(), uploadUrl);
				AppLog.logDebug("dddd", "--电信上传地址:" + uploadUrl + "------");
			}
			if (!Util.isEmpty(info.path)) {
				URL getUrl = new URL(info.path);
				uploadUrl = getUrl.getHost() + ":" + (getUrl.getPort() == -1 ? getUrl.getDefaultPort() : getUrl.getPort());
				AppSession.nameMap.put(tag + StoreType.CMCC_TYPE.getValue(), uploadUrl);
				AppLog.logDebug("dddd", "--移动上传地址:" + uploadUrl + "------");
			}
			if (!Util.isEmpty(info.md5)) {
				URL getUrl = new URL(info.md5);
				uploadUrl = getUrl.getHost() + ":" + (getUrl.getPort() == -1 ? getUrl.getDefaultPort() : getUrl.getPort());
				AppSession.nameMap.put(tag + StoreType.UNICOM_TYPE.getValue(), uploadUrl);
				AppLog.logDebug("dddd", "--联通上传地址:" + uploadUrl + "------");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dispose() {
		// uploadInfo is cleared and nulled here, so dispose must come after run, which iterates
		// its urls.
		uploadInfo.clear();
		uploadInfo = null;
		super.dispose();
	}

	public final int getSerialNum() {
		return serialNumber;
	}

	public static final int serialNumber = -65605;
}
