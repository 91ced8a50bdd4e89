package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Starts message file downloads, allowing one in-flight download per message id, tracked in
 * AppSession.groupMap.
 */
public final class DownloadDispatcher extends ServiceTaskListener {
    public DownloadDispatcher(KernelService paramKernelService) {
        super(paramKernelService);
    }

    public final boolean ioHandle(ITaskResult paramITaskResult, TaskService paramTaskService) {
        // Only serial 65594 is handled; removing the message id from groupMap lets that message be
        // downloaded again.
        switch (paramITaskResult.getSerialNum()) {
            default:
                return false;
            case 65594:
        }
        Bundle localBundle = ((MessageDownloadResult2) paramITaskResult).params;
        AppSession.groupMap.remove(Integer.valueOf(localBundle.getInt("message_id")));
        ((KernelService) this.service).updateClient(199, localBundle);
        return true;
    }

    public final boolean exceptionCaught(ITaskResult paramITaskResult, TaskService paramTaskService) {
        return false;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void onResult(Object paramObject) {
        if ((paramObject instanceof Bundle))
            downloadFile((Bundle) paramObject, 0);
    }

    public final void dispatchDownload(Object paramObject, int paramInt) {
        if ((paramObject instanceof Bundle))
            downloadFile((Bundle) paramObject, paramInt);
    }

    private void downloadFile(Bundle paramBundle, int paramInt) {
        int i = paramBundle.getInt("message_id");
        String str1 = baseNameOf(paramBundle.getString("filename"));
        String str2 = paramBundle.getString("file_url");
        String str3 = paramBundle.getString("memiType");
        // The request is dropped silently when this message id is already in groupMap, there is no
        // SD card, or there is no network.
        if ((Bundle) AppSession.groupMap.get(i) == null && CommonUtil.isSDcardExist() && NetworkUtil.isNetworkAvailable(this.service)) {
            AppLog.logDebug("dddd", "fileurl1=" + str2);
            String str4 = CommonUtil.checkRightDownloadUrl(StoreType.Media_TYPE, this.service, str2);
            AppLog.logDebug("dddd", "fileurl2=" + str4);
            paramBundle.putString("file_righturl", str4);
            String str5;
            // An empty mime type and an unrecognised one both resolve to the same package folder
            // under DATA_ROOT_PATH.
            if (Util.isEmpty(str3)) {
                str5 = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + str1;
            } else if (MimeTypes.isImage(str3)) {
                str5 = CommonUtil.getImagePath(this.service) + str1;
            } else if (MimeTypes.isAudio(str3)) {
                str5 = CommonUtil.getAudioPath(this.service) + str1;
            } else {
                str5 = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + str1;
            }
            AppLog.logDebug("dddd", "filepath=" + str5);
            paramBundle.putString("file_path", str5);
            boolean bool;
            // The check reads the map size before this download is added, so up to three downloads
            // start without a delay value.
            if (AppSession.groupMap.size() < 3) {
                bool = ((KernelService) this.service).mAService.requestService(new MessageDownloadTask2((KernelService) this.service, ((KernelService) this.service).taskQueue, paramBundle), getBindSerial());
            } else {
                // Delay the request when three or more downloads are already running
                bool = ((KernelService) this.service).mAService.requestService(new MessageDownloadTask2((KernelService) this.service, ((KernelService) this.service).taskQueue, paramBundle),
                        AppSession.groupMap.size() / 2 * 1000L, getBindSerial());
            }
            // The id is registered only when the request was accepted, so a refused request leaves
            // the message free to be retried.
            if (bool)
                AppSession.groupMap.put(i, paramBundle);
        }
    }

    private static String baseNameOf(String paramString) {
        if (paramString == null)
            return null;
        return new File(paramString).getName();
    }
}
