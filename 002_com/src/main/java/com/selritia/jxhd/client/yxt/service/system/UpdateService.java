/*
 * Offers app updates and component installs through a confirm dialog, then downloads and installs
 * the package. hasNewVersion compares the installed version code with the server's Version and
 * records its download URL in static state. Both update paths build a parameter map and pass it to
 * confiremDialog. On confirm, the file is downloaded by DownLoadService, and on either choice
 * LoginActivity's flag is cleared. A second path, downFile, downloads on its own thread and then
 * posts the install intent through the handler.
 */
package com.selritia.jxhd.client.yxt.service.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.Version;
import com.selritia.jxhd.client.yxt.util.DownLoadService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService {
	Activity activity;
	/**
	 * Shared across instances; only hasNewVersion sets it, and only ever to true, so later calls
	 * keep returning true.
	 */
	public static boolean hasNewVersion = false;
	/** The client download address of the last version fetched. */
	private static String apkDownloadUrl;
	/**
	 * Bound to the Looper of the thread that constructs this service; install posts through it so
	 * the intent starts on that thread.
	 */
	private Handler handler = new Handler();
	
	public UpdateService(Activity activity) {
		this.activity = activity;
	}
	/**
	 * 是否需要更新
	 * */
	public Boolean hasNewVersion(Version newVersion)
	{
		try {
			// Example: installed 5 and server 6 gives 5 < 6, so the flag becomes true; equal or
			// lower codes leave it unchanged.
			int versionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
			// Stored before the comparison, so getApkDownloadUrl returns the last fetched URL even
			// when no update is needed.
			apkDownloadUrl = newVersion.getDownloadUrl();
			int serviceCode = newVersion.getVersionCode();
			if (versionCode < serviceCode) {
				hasNewVersion=true;
			}
			return hasNewVersion;

		} catch (Exception e) {
			// Any failure, such as a missing package or a null Version, reports no update.
			return false;
		}
	}
	/**
	 * 执行更新工具
	 * */
	public static String getApkDownloadUrl() {
		return apkDownloadUrl;
	}

	public void updateVersion(Version newVersion)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", "翼校通");
		params.put("downloadUrl", newVersion.getDownloadUrl());
		params.put("title", "系统更新");
		params.put("content", newVersion.content);
		params.put("btn_yes", "马上更新!");
		params.put("btn_no", "以后再说!");
		params.put("TouchOutside", "false");

		confiremDialog(params);
	}
	
	public void confiremDialog(final HashMap<String, String> params) {
		// The first Runnable runs on confirm and the second on decline; both clear LoginActivity's
		// pending-version flag.
		Tools.confiremDialog(activity,new Runnable() {
			@Override
			public void run() {
				LoginActivity.isHaveNewVersion=false;
				// Every confirmed download uses service id 120.
				downloadFileByService("《" + params.get("name") + "》更新包", params.get("downloadUrl"), 120);
			}
		}, new Runnable() {
			@Override
			public void run() {
				LoginActivity.isHaveNewVersion=false;		
			}
		}, params);
	}
	void install(String filename) {
		final String fileName = filename;
		handler.post(new Runnable() {
			public void run() {
				MyApp.vibrate();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				activity.startActivity(intent);
				// The activity finishes once the package installer has been launched.
				activity.finish();
			}
		});
	}
	/**
	 * Any message, whatever its contents, shows the same download-failure dialog on the
	 * constructing thread.
	 */
	protected Handler errorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Utils.showDialog(activity, "下载失败,请检测是否存在SD卡.", "提示");			
		}		
	};
	/**
	 * 利用Intent 进入下载Service
	 */
	public void downloadFileByService(String appName, String downLoadUrl,
			int serviceId) {
		// DownLoadService reads these three extras by key, so the key names must match on both
		// sides.
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("appName", appName);
		intent.putExtra("downLoadUrl", downLoadUrl);
		intent.putExtra("serviceId", serviceId);
		activity.startService(intent);
	}
   public void installOtherApk(String appName,String downLoadUrl,int serviceId)
	{
		// The serviceId argument is not forwarded.
		installOtherApk(appName, downLoadUrl);
	}

	public void installOtherApk(String appName,String downLoadUrl)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name",appName);
		params.put("downloadUrl",downLoadUrl);
		params.put("title", "《"+appName+"》组件安装");
		params.put("content", "系统还没安装该组件,请安装!");
		params.put("btn_yes", "现在安装!");
		params.put("btn_no", "以后再说!");
		params.put("TouchOutside", "false");
		confiremDialog(params);
	}	
	
	/**
	 * 处理更新的过程
	 * */
	void downFile(final String url, final String filename) {
		// Network and file I/O run off the calling thread; results return through handler or
		// errorHandler.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					response = client.execute(get);
					// A non-200 status is turned into an IOException so it takes the same error
					// path as I/O failures.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					String filepath="";
					if (is != null) {
						// Without external storage the file goes to app-private storage, opened
						// world-readable; its path is rebuilt from getFilesDir.
						if(!Tools.isExistSDCard())
						{
							fos = MyApp.getInstance().openFileOutput(filename, Context.MODE_WORLD_READABLE);
							filepath=MyApp.getInstance().getFilesDir().getPath()+"/"+filename;
					     }
						else {
							File file = new File(
									Environment.getExternalStorageDirectory(),
									filename);
							fos = new FileOutputStream(file);
							filepath=file.getPath();
							
						}

						byte[] buf = new byte[1024];
						int ch = -1;
						// Copies 1024-byte chunks until read returns -1, writing only the ch bytes
						// actually read.
						while ((ch = is.read(buf)) != -1) {
							fos.write(buf, 0, ch);
						}
					}
					fos.flush();
					// 安装应用程序
					install(filepath);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					errorHandler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					errorHandler.sendEmptyMessage(0);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Runs on success and on failure, releasing the client's connections.
					client.getConnectionManager().shutdown();
				}
				// Reached after both success and handled errors.
				Utils.dismissProgressDialog();
			};
		}.start();
	}
}
