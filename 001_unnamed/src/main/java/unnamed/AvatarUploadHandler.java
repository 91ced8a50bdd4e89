/*
 * Uploads a new user photo and, once the server accepts it, stores the thumbnail locally and
 * reports back to the client. onResult names the file from the current time, parks the client
 * Bundle in AppSession.sparseCache under 33 and sends a PutUserPhotoRequest. ioHandle picks that
 * Bundle up again when the serial 40 result arrives. Only one upload is tracked at a time, since a
 * second onResult before the reply replaces slot 33.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import logic.extenal.android.bean.User;

/**
 * 修改用户头像
 */
public final class AvatarUploadHandler extends ServiceTaskListener {

    public AvatarUploadHandler(KernelService service) {
        super(service);
    }

    /**
     * Receives the account's new image name and bytes after a successful upload.
     */
    final UserDao photoStore = new UserDao(service);

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.register(40, this);
    }

    public final boolean ioHandle(ITaskResult result, TaskService serial) {
        boolean handled = true;
        switch (result.getSerialNum()) {
            case 40:
                PutUserPhotoRequest putUserPhotoRequest = (PutUserPhotoRequest) result;
                // The Bundle stored by onResult, carrying the account, the generated file name and
                // the photo bytes under "photo_bt".
                Bundle args = (Bundle) AppSession.sparseCache.get(33);
                AppLog.logTagTwo("向服务器提交修改头像是否成功" + putUserPhotoRequest.success);
                if (putUserPhotoRequest.success) {
                    String account = args.getString("account");
                    MediaDraft mediaDraft = new MediaDraft();
                    mediaDraft.thumbPath = args.getString("filename");
                    mediaDraft.thumbnail = args.getByteArray("photo_bt");
                    photoStore.updateUserImage(account,
                            mediaDraft);
                    // A fresh User with only img_blob set is handed to the session.
                    User user = new User();
                    user.img_blob = mediaDraft.thumbnail;
                    AppSession.saveFromUser(user);
                    args.putByteArray("img_blob_bt", mediaDraft.thumbnail);
                }
                // ok and code are set on success and on failure alike, and the same Bundle goes
                // back to the client under 38.
                args.putBoolean("ok", putUserPhotoRequest.success);
                args.putString("code", putUserPhotoRequest.code);
                ((KernelService) this.service).updateClient(
                        38, args);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public final boolean exceptionCaught(ITaskResult result,
                                   TaskService taskService) {
        return false;
    }

    /**
     * HH is the 24-hour hour, so 01:05:09 and 13:05:09 give the time digits 010509 and 130509. Uploads
     * within the same second share a name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    @Override
    public final void onResult(Object result) {
        if (AppSession.loggedIn == false) {
            // Without a login the client is notified under 38 and no request is sent.
            notifyApNotConnected(38,
                    null);
            return;
        }
        if (result instanceof Bundle) {
            Bundle args = (Bundle) result;
            byte[] photo = args.getByteArray("photo_bt");

            AppLog.logTagTwo("上传的图片photo=" + Arrays.toString(photo)
            );
            String account = args.getString("account");
            AppLog.logTagTwo("上传的图片account=" + account);
            // 14 digits follow "file_": year, month, day, hour, minute and second.
            String photoFileName = "file_" + dateFormat.format(new Date());
            AppLog.logTagTwo("上传的图片filename=" + photoFileName);
            args.putString("filename", photoFileName);
            // Stored before sending so that ioHandle can read it back under 33.
            AppSession.sparseCache.put(33, args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new PutUserPhotoRequest(account,
                            photoFileName, photo), true, 20,
                    ((KernelService) this.service).ioCallback);
        }

    }

}
