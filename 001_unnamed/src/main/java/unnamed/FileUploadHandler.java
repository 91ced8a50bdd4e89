package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Starts generic file uploads and forwards their results to the client with code 101.
 */
public final class FileUploadHandler extends ServiceTaskListener {
    public FileUploadHandler(KernelService paramKernelService) {
        super(paramKernelService);
    }

    public final boolean exceptionCaught(ITaskResult paramITaskResult, TaskService paramTaskService) {
        return false;
    }

    public final boolean ioHandle(ITaskResult paramITaskResult, TaskService paramTaskService) {
        // Only serial 65606 is handled; other serials return false.
        switch (paramITaskResult.getSerialNum()) {
            default:
                return false;
            case 65606:
        }
        ((KernelService) this.service).updateClient(101, ((UploadFileResult) paramITaskResult).data);
        return true;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void onResult(Object paramObject) {
        if ((paramObject == null) || (!(paramObject instanceof Bundle)))
            return;
        Bundle localBundle = (Bundle) paramObject;
        String str1 = localBundle.getString("type");
        if (Util.isNotEmpty(str1)) {
            String str2 = (String) AppSession.nameMap.get(str1);
            // Without an address, the address lookup is triggered and this upload is dropped, not
            // queued.
            if (Util.isEmpty(str2)) {
                ((KernelService) this.service).uploadAddressTask.onResult(null);
                return;
            }
            String str3 = localBundle.getString("file_path");
            File localFile = new File(str3);
            // Each failed precondition returns silently, with no status change and no client
            // update.
            if (!CommonUtil.isSDcardExist())
                return;
            if (!NetworkUtil.isNetworkAvailable(this.service))
                return;
            if (!localFile.exists())
                return;
            if (!localFile.isFile())
                return;
            localBundle.putString("file_righturl", str2);
            ((KernelService) this.service).mAService.requestService(new UploadFileTask((KernelService) this.service, localBundle), getBindSerial());
            return;
        }
        AppLog.logError("shmily480", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }
}
