/*
 * Works out where an attachment should be saved and starts its download, skipping the download
 * when a file is already at that path. onResult receives a Bundle that holds a FileTransferRecord
 * under "attachment". downloadAttachment adds the corrected URL ("file_righturl") and the local
 * target path ("file_path") to that bundle, then hands bundle and record to a FileDownloadTask.
 * When a FileDownloadResult comes back, ioHandle copies the record and its receive id into the
 * result params and pushes them to the client with code 199.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

public final class AttachmentDownloader extends ServiceTaskListener {
    public AttachmentDownloader(KernelService service) {
        super(service);
    }

    /**
     * Only results whose serial number is FileDownloadResult.TYPE_ID are handled here: the default
     * branch returns false so other results stay unclaimed, and the matching case falls through to
     * the code after the switch.
     */
    public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        switch (result.getSerialNum()) {
            default:
                return false;
            case FileDownloadResult.TYPE_ID:
        }
        // The record goes back into the params as "attachment" along with its msgRecvId as
        // "message_receive_id", so the client gets both from the single 199 update.
        Bundle params = ((FileDownloadResult) result).params;
        FileTransferRecord attachment = ((FileDownloadResult) result).message;
        params.putSerializable("attachment", attachment);
        params.putString("message_receive_id", attachment.msgRecvId);
        ((KernelService) this.service).updateClient(199, params);
        return true;
    }

    /**
     * Returning false means this listener does not handle task failures.
     */
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void onResult(Object data) {
        dispatchAttachment(data, 0);
    }

    /**
     * Non-Bundle data is ignored without any log or client update.
     */
    private void dispatchAttachment(Object data, int retry) {
        if ((data instanceof Bundle))
            downloadAttachment((Bundle) data, retry);
    }

    private void downloadAttachment(Bundle bundle, int retry) {
        // A bundle without an "attachment" record ends the call with nothing queued.
        FileTransferRecord attachment = (FileTransferRecord) bundle.getSerializable("attachment");
        if (attachment == null)
            return;
        // Only the last path segment is kept, so "dir/sub/pic.jpg" becomes "pic.jpg" and lands
        // directly inside the chosen folder.
        String fileName = baseNameOf(attachment.fileName);
        String location = attachment.fileUrl;
        String mimeType = attachment.mimeType;
        AppLog.logDebug("dddd", "fileurl1=" + location);
        // The URL is normalised for the media store type, and the result is stored in the bundle
        // for the download task to read.
        location = CommonUtil.checkRightDownloadUrl(StoreType.Media_TYPE, this.service, location);
        AppLog.logDebug("dddd", "fileurl2=" + location);
        bundle.putString("file_righturl", location);
        // Pick the local target folder from the attachment's mime type
        if (Util.isEmpty(mimeType)) {
            location = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + fileName;
        } else if (MimeTypes.isImage(mimeType)) {
            location = CommonUtil.getImagePath(this.service) + fileName;
        } else if (MimeTypes.isAudio(mimeType)) {
            location = CommonUtil.getAudioPath(this.service) + fileName;
        } else {
            location = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + fileName;
        }
        AppLog.logDebug("dddd", "filepath=" + location);
        bundle.putString("file_path", location);
        // If a file already exists at the target path, nothing is queued and the client gets no
        // update.
        if (new File(location).exists())
            return;
        ((KernelService) this.service).mAService.requestService(new FileDownloadTask((KernelService) this.service, ((KernelService) this.service).transferListener, bundle, attachment), getBindSerial());
    }

    /**
     * Returns null for a null path, and otherwise the name after the last separator.
     */
    private static String baseNameOf(String path) {
        if (path == null)
            return null;
        return new File(path).getName();
    }
}
