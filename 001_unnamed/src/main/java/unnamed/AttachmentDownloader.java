package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Handles the completion of attachment downloads and turns attachment bundles into download
 * requests.
 */
public final class AttachmentDownloader extends ServiceTaskListener {
    public AttachmentDownloader(KernelService paramKernelService) {
        super(paramKernelService);
    }

    public final boolean ioHandle(ITaskResult paramITaskResult, TaskService paramTaskService) {
        // Only results with serial 65604 are handled here; any other serial returns false.
        switch (paramITaskResult.getSerialNum()) {
            default:
                return false;
            case 65604:
        }
        Bundle localBundle = ((FileDownloadResult) paramITaskResult).params;
        FileTransferRecord localFileTransferRecord = ((FileDownloadResult) paramITaskResult).message;
        // The record and its receive id go into the bundle before the client update, so the client
        // gets both with code 199.
        localBundle.putSerializable("attachment", localFileTransferRecord);
        localBundle.putString("message_receive_id", localFileTransferRecord.msgRecvId);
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
        dispatchAttachment(paramObject, 0);
    }

    private void dispatchAttachment(Object paramObject, int paramInt) {
        if ((paramObject instanceof Bundle))
            downloadAttachment((Bundle) paramObject, paramInt);
    }

    private void downloadAttachment(Bundle paramBundle, int paramInt) {
        // The bundle must carry a FileTransferRecord under "attachment"; without one nothing is
        // requested.
        FileTransferRecord localFileTransferRecord = (FileTransferRecord) paramBundle.getSerializable("attachment");
        if (localFileTransferRecord == null)
            return;
        // Only the last path element of the file name is kept, so the name is joined directly onto
        // the chosen folder.
        String str1 = baseNameOf(localFileTransferRecord.fileName);
        String str2 = localFileTransferRecord.fileUrl;
        String str3 = localFileTransferRecord.mimeType;
        AppLog.logDebug("dddd", "fileurl1=" + str2);
        str2 = CommonUtil.checkRightDownloadUrl(StoreType.Media_TYPE, this.service, str2);
        AppLog.logDebug("dddd", "fileurl2=" + str2);
        paramBundle.putString("file_righturl", str2);
        // Pick the local target folder from the attachment's mime type
        if (Util.isEmpty(str3)) {
            str2 = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + str1;
        } else if (MimeTypes.isImage(str3)) {
            str2 = CommonUtil.getImagePath(this.service) + str1;
        } else if (MimeTypes.isAudio(str3)) {
            str2 = CommonUtil.getAudioPath(this.service) + str1;
        } else {
            str2 = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(this.service) + File.separator + str1;
        }
        AppLog.logDebug("dddd", "filepath=" + str2);
        paramBundle.putString("file_path", str2);
        // An existing file means no download task and no client update, though the bundle already
        // holds the resolved URL and path.
        if (new File(str2).exists())
            return;
        ((KernelService) this.service).mAService.requestService(new FileDownloadTask((KernelService) this.service, ((KernelService) this.service).taskQueue, paramBundle, localFileTransferRecord), getBindSerial());
    }

    private static String baseNameOf(String paramString) {
        if (paramString == null)
            return null;
        return new File(paramString).getName();
    }
}
