/*
 * Downloads the file attached to a message into a folder chosen by mime type, and uses the shared
 * AppSession.groupMap, keyed by message id, both to stop duplicates and to count downloads in
 * flight. downloadFile goes ahead only if the id is not in the map and an SD card and a network
 * are both available. It then queues a MessageDownloadTask2, either at once or after a delay, and
 * records the bundle in groupMap if the request was accepted. When a MessageDownloadResult2
 * arrives, ioHandle removes the id, which frees that slot, and forwards the params to the client
 * with code 199.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

public final class DownloadDispatcher extends ServiceTaskListener {
    public DownloadDispatcher(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        switch (result.getSerialNum()) {
            default:
                return false;
            case MessageDownloadResult2.TYPE_ID:
        }
        Bundle params = ((MessageDownloadResult2) result).params;
        // Removing the entry here lets the same message be downloaded again, and it lowers the
        // count that decides whether later requests are delayed.
        AppSession.groupMap.remove(params.getInt("message_id"));
        ((KernelService) this.service).updateClient(199, params);
        return true;
    }

    public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void onResult(Object data) {
        // This entry always starts with retry 0, while dispatchDownload lets the caller pass a
        // retry value.
        if ((data instanceof Bundle))
            downloadFile((Bundle) data, 0);
    }

    public final void dispatchDownload(Object data, int retry) {
        if ((data instanceof Bundle))
            downloadFile((Bundle) data, retry);
    }

    private void downloadFile(Bundle bundle, int retry) {
        int messageId = bundle.getInt("message_id");
        String fileName = baseNameOf(bundle.getString("filename"));
        String fileUrl = bundle.getString("file_url");
        // The mime type is read under the key "memiType", so producers of this bundle must use
        // that exact spelling.
        String mimeType = bundle.getString("memiType");
        // A message id that is already in groupMap counts as in progress, so a second request for
        // it is dropped. Any failed check also drops the request silently.
        if (AppSession.groupMap.get(messageId) == null && CommonUtil.isSDcardExist() && NetworkUtil.isNetworkAvailable(this.service)) {
            AppLog.logDebug("dddd", "fileurl1=" + fileUrl);
            String rightUrl = CommonUtil.checkRightDownloadUrl(StoreType.Media_TYPE, this.service, fileUrl);
            AppLog.logDebug("dddd", "fileurl2=" + rightUrl);
            bundle.putString("file_righturl", rightUrl);
            String filePath;
            // An empty mime type and any type that is neither image nor audio both resolve to
            // DATA_ROOT_PATH/<simple package name>/fileName.
            if (Util.isEmpty(mimeType)) {
                filePath = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + fileName;
            } else if (MimeTypes.isImage(mimeType)) {
                filePath = CommonUtil.getImagePath(this.service) + fileName;
            } else if (MimeTypes.isAudio(mimeType)) {
                filePath = CommonUtil.getAudioPath(this.service) + fileName;
            } else {
                filePath = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + fileName;
            }
            AppLog.logDebug("dddd", "filepath=" + filePath);
            bundle.putString("file_path", filePath);
            boolean requested;
            // With fewer than three entries the task is queued at once. Otherwise the delay is
            // size / 2 * 1000 ms using integer division: 3 or 4 entries give 1000 or 2000 ms, and
            // 5 entries also give 2000 ms.
            if (AppSession.groupMap.size() < 3) {
                requested = ((KernelService) this.service).mAService.requestService(new MessageDownloadTask2((KernelService) this.service, ((KernelService) this.service).transferListener, bundle), getBindSerial());
            } else {
                // Delay the request when three or more downloads are already running
                requested = ((KernelService) this.service).mAService.requestService(new MessageDownloadTask2((KernelService) this.service, ((KernelService) this.service).transferListener, bundle),
                        AppSession.groupMap.size() / 2 * 1000L, getBindSerial());
            }
            // The id is recorded only when requestService accepts the task, so a rejected request
            // leaves no entry that would block a later attempt.
            if (requested)
                AppSession.groupMap.put(messageId, bundle);
        }
    }

    /**
     * Returns null for a null path; for example "/a/b/song.amr" gives "song.amr".
     */
    private static String baseNameOf(String path) {
        if (path == null)
            return null;
        return new File(path).getName();
    }
}
