/*
 * Uploads a local file to an address looked up in AppSession.nameMap by the bundle's "type", and
 * sends the UploadFileResult data to the client with code 101. When no address is known for the
 * type, it triggers uploadAddressTask with null and returns without queuing anything, so the
 * caller has to resend the request later. A missing SD card or network, or a path that is not an
 * existing regular file, drops the request silently. An empty type only logs an error.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

public final class FileUploadHandler extends ServiceTaskListener {
    public FileUploadHandler(KernelService service) {
        super(service);
    }

    public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    /**
     * Only UploadFileResult.SERIAL_NUM results are claimed; the matching case falls through to the
     * client update.
     */
    public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        switch (result.getSerialNum()) {
            default:
                return false;
            case UploadFileResult.SERIAL_NUM:
        }
        ((KernelService) this.service).updateClient(101, ((UploadFileResult) result).data);
        return true;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void onResult(Object data) {
        // The instanceof check alone already rejects null, so both conditions lead to the same
        // silent return.
        if ((data == null) || (!(data instanceof Bundle)))
            return;
        Bundle bundle = (Bundle) data;
        String type = bundle.getString("type");
        if (Util.isNotEmpty(type)) {
            String uploadUrl = (String) AppSession.nameMap.get(type);
            // An empty or missing address asks for the addresses to be fetched and stops here;
            // this bundle is not kept for a later retry.
            if (Util.isEmpty(uploadUrl)) {
                ((KernelService) this.service).uploadAddressTask.onResult(null);
                return;
            }
            String filePath = bundle.getString("file_path");
            // "file_path" must be present, because new File(null) throws a NullPointerException.
            File file = new File(filePath);
            if (!CommonUtil.isSDcardExist())
                return;
            if (!NetworkUtil.isNetworkAvailable(this.service))
                return;
            if (!file.exists())
                return;
            if (!file.isFile())
                return;
            // The looked-up upload address is passed to UploadFileTask under the same key the
            // download code uses for its corrected URL.
            bundle.putString("file_righturl", uploadUrl);
            ((KernelService) this.service).mAService.requestService(new UploadFileTask((KernelService) this.service, bundle), getBindSerial());
            return;
        }
        AppLog.logError("shmily480", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }
}
