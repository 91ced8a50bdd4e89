/*
 * Background job that installs a companion app from a package file bundled in the assets apk
 * folder instead of downloading it. It takes the last path segment of the download URL, copies the
 * asset with that name into the app's private files directory, and posts a ShowInstallDialogTask
 * to the UI thread carrying a view intent for the copied file. Any exception, including a missing
 * asset, posts a FallbackInstallTask instead, and the progress dialog is dismissed on every path.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

class InstallApkTask implements Runnable{

    private final String downloadUrl;
	private final Activity activity;
	private final String appName;
	private final String packageName;
	InstallApkTask(String url,
            Activity activity,String appName,String packageName) {
		this.downloadUrl = url;
        this.activity = activity;
        this.appName = appName;
        this.packageName = packageName;
	}

	public void run() {
    	try {

    		// Example: a URL ending in /apps/Foo.APK gives filename foo.apk; asset names are
    		// lowercased before the comparison too, so the match ignores case.
    		String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1,
                    downloadUrl.length()).toLowerCase();
            // 从 assets/apk 中找到同名安装包并复制到应用私有目录
            AssetManager am = activity.getAssets();
            String[] partFileList = am.list("apk");
            FileOutputStream fos = activity.openFileOutput(filename, Context.MODE_WORLD_READABLE);
            byte[] b = new byte[1024];
            boolean isExit = false;
            for (String fileName : partFileList) {
                if (fileName.toLowerCase().equals(filename)) {
                    isExit = true;
                    InputStream dex = am.open("apk/" + fileName);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while (true) {
                        int length = dex.read(b);
                        if (length != -1) {
                            fos.write(b, 0, length);
                        } else {
                            break;
                        }
                    }
                    fos.flush();
                    dex.close();
                    // Only the first asset whose lowercased name matches is copied.
                    break;
                }
            }
            fos.close();
            // Throwing here sends a missing asset into the catch block, so the install falls back
            // to UpdateService with the URL.
            if (!isExit)
                throw new UnCatchException("assets 文件不存在_____");

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // This path is where openFileOutput wrote the file: the app's files directory plus the
            // lowercased name.
            File mFile = new File( activity.getFilesDir().getPath() + "/"
                    + filename);
			String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.fromFile(mFile), type);


            // Dialog texts keyed title, content, btn_yes, btn_no and FullWidth, handed to the
            // confirm dialog; the title wraps the app name in book-title marks.
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", "《"+appName+"》组件安装");
            map.put("content", "手机还没安装该组件,请安装!");
            map.put("btn_yes", "现在安装");
            map.put("btn_no", "以后再说");
            map.put("FullWidth", "true");
            Utils.runOnUiThread(new ShowInstallDialogTask(this, activity, map, intent));
        } catch (Exception ex) {
            Tools.printStackTrace(activity, ex);
            Utils.runOnUiThread(new FallbackInstallTask(this, activity, appName, downloadUrl, packageName));
        } finally {
            Utils.dismissProgressDialog();
        }
	}
	
}
