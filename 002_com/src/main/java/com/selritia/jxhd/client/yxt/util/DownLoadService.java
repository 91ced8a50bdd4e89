/*
 * Downloads a package file over HTTP in the background and, on success, offers it for install
 * through a notification. onStartCommand reads the app name and URL from the intent, checks the
 * static serviceMap (keyed by Utils.getpath of the URL) for a download already running, and starts
 * a DownloadHelperAsyncTask. A task counts as live only while it is the value stored in
 * serviceMap. Its read loop, progress updates and finish step all check this, so removing the
 * entry stops the task. The entry is removed by the notification's cancel button through the
 * registered receiver, by cancel(), or by a newer task replacing it. After a finish, the service
 * stops itself once the map is empty.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.selritia.jxhd.client.yxt.activity.system.LoginActivity;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 系统更新
 */
public class DownLoadService extends Service {
	/**
	 * Shared by every task and by the static helpers, and guarded by synchronizing on the map
	 * itself; each key maps to the one live task for that URL.
	 */
	private static HashMap<String, DownloadHelperAsyncTask> serviceMap = new HashMap<String, com.selritia.jxhd.client.yxt.util.DownLoadService.DownloadHelperAsyncTask>();
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Action of the broadcast sent by each notification's cancel button; the receiver registered
	 * in onCreate listens for it and reads the two extras named below.
	 */
	private final String INTENT_FILTER = "com.selritia.DownLoadService.PanelBroadcastReceiver";
	private final String NOTIFICATION_ID = "com.selritia.DownLoadService.PanelBroadcastReceiver_NOTIFICATION_ID";
	private final String DOWNLOAD_URL_KEY = "com.selritia.DownLoadService.PanelBroadcastReceiver_DOWNLOAD_URL_KEY";
	/**
	 * Formats progress ratios as percentages with one decimal, e.g. 0.25 becomes "25.0%".
	 */
	private DecimalFormat decFormat;

	public DownLoadService() {
		decFormat = new DecimalFormat("0.0%");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Handles a cancel-button broadcast: it dismisses that notification, then drops the task
		// from serviceMap in finally, so the entry goes even if dismissing fails; the task's read
		// loop sees it missing on its next chunk and stops.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					int notification_id = intent.getIntExtra(NOTIFICATION_ID, 0);
					String download_key = intent.getStringExtra(DOWNLOAD_URL_KEY);
					try {
						Tools.debugLog("DownLoadService.BroadcastReceiver.onReceive" + notification_id);
						// 0 is the default when the extra is absent, and then no notification is
						// cancelled.
						if (notification_id != 0) {
							NotificationManager updateNotificationManager = (NotificationManager) ApplicationUtils.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
							updateNotificationManager.cancel(notification_id);
						}
					} catch (Exception e) {
						Tools.printStackTrace("DownLoadService", e);
					} finally {
						synchronized (serviceMap) {
							serviceMap.remove(download_key);
						}
					}
				}
			}
		};
		// Registered here and unregistered in onDestroy, so cancel clicks only take effect while
		// the service exists.
		registerReceiver(mBroadcastReceiver, new IntentFilter(INTENT_FILTER));
	}

	@Override
	public void onDestroy() {
		// 注销广播
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// No download is started for a null intent; super is given an empty Intent instead.
		if (intent == null) {
			// intent为null时，给它赋值
			return super.onStartCommand(new Intent(), flags, startId);
		}
		// A notification is shown unless the caller passes false for a silent download.
		boolean mIsShowNotification = intent.getBooleanExtra("isShowNotification", true);
		String appName = intent.getStringExtra("appName");
		String downLoadUrl = intent.getStringExtra("downLoadUrl");
		String downLoadUrlKey = Utils.getpath(downLoadUrl);
		if (appName == null || downLoadUrl == null) {
			Toast.makeText(this, appName + "应用下载失败", Toast.LENGTH_LONG).show();
		} else {
			DownloadHelperAsyncTask mDownloadHelperAsyncTask;
			synchronized (serviceMap) {
				mDownloadHelperAsyncTask = serviceMap.get(downLoadUrlKey);
			}
			// Duplicate handling per URL key: a silent request never replaces an existing task,
			// and a notifying request is refused with a toast if the existing task already
			// notifies. Only an existing silent task with a new notifying request falls through;
			// the old entry is then replaced, so the old task fails containsTask and stops.
			if (mDownloadHelperAsyncTask != null) {
				if (!mIsShowNotification) {
					return super.onStartCommand(intent, flags, startId);
				}
				if (mDownloadHelperAsyncTask.mIsShowNotification) {
					ApplicationUtils.toastMakeTextLong("正在下载中…");
					return super.onStartCommand(intent, flags, startId);
				}
			}
			// The entry is stored before execute, so the task passes containsTask from its first
			// check.
			DownloadHelperAsyncTask downloadHelper = new DownloadHelperAsyncTask(appName, downLoadUrl, NotificationManagerUtils.makeId(), mIsShowNotification);
			synchronized (serviceMap) {
				serviceMap.put(downLoadUrlKey, downloadHelper);
			}
			downloadHelper.execute();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs one download. onPreExecute opens the temp file and builds the notification on the UI
	 * thread, doInBackground streams the body and renames the file, and onFinish is then posted
	 * back to the UI thread; the fields hold the notification state that updateProgress and
	 * onFinish reuse.
	 */
	private class DownloadHelperAsyncTask extends AsyncTask<Integer, Integer, String> {
		private String appName;
		private String downLoadUrl;
		private String downLoadUrlkey;
		/**
		 * Content-Length of the response, used as the progress bar maximum and the 100% mark.
		 */
		private int appSize;
		private String downloadPath;
		private File tempDownloadFile;
		/**
		 * Opened in onPreExecute; closed and set to null by downloadUpdateFile.
		 */
		public FileOutputStream fileOutputStream = null;
		public int notification_id;
		private Intent updateIntent = null;
		private PendingIntent updatePendingIntent = null;
		private NotificationManager updateNotificationManager = null;
		private Notification updateNotification = null;
		private RemoteViews rViews;
		public boolean mIsShowNotification = true;

		public DownloadHelperAsyncTask(String appName, String downLoadUrl, int serviceId, boolean mIsShowNotification) {
			this.appName = appName;
			this.downLoadUrl = downLoadUrl;
			downLoadUrlkey = Utils.getpath(downLoadUrl);
			this.notification_id = serviceId;
			this.mIsShowNotification = mIsShowNotification;
		}

		@Override
		protected void onPreExecute() {
			try {
				// If the temp file cannot be opened, fileOutputStream stays null, the first write
				// in downloadUpdateFile throws, and doInBackground reports a failed download.
				downloadPath = Utils.getpath(downLoadUrl) + ".apk";
				tempDownloadFile = Tools.getBlankFile("temp");
				fileOutputStream = new FileOutputStream(tempDownloadFile);
				// Only a notifying task gets updateNotificationManager set, which is what
				// isShowNotification tests.
				if (mIsShowNotification)
					prepareNotification();
			} catch (FileNotFoundException e) {
				Tools.printStackTrace("DownLoadService", e);
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				long downloadSize = downloadUpdateFile(downLoadUrl);
				if (isShowNotification())
					updateNotificationManager.cancel(notification_id);
				// A size of 0 goes to the same catch as network errors, so both end in the failure
				// toast and cancel().
				if (downloadSize <= 0)
					throw new UnCatchException();
				else
					Utils.runOnUiThread(new Runnable() { // 在主线程更新数据

						@Override
						public void run() {
							try {
								onFinish();
							} catch (Exception e) {
								// 忽略
							}
						}
					});
			} catch (Exception e) {
				ApplicationUtils.toastMakeTextLong("网络不给力，《" + appName + "》下载失败");
				cancel();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(String result) {

		}
		/*
		 * 准备更新中心内容 prepare update notification
		 */
		private void prepareNotification() {
			// 通知中心 updateNotificationManager
			updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// 定义通知消息 updateNotification
			updateNotification = new Notification(R.drawable.app_logo, "正在下载 ：" + appName, System.currentTimeMillis());
			rViews = new RemoteViews(getPackageName(), R.layout.notification_download_layout);

			Intent mCancelIntent = new Intent(INTENT_FILTER);
			mCancelIntent.putExtra(NOTIFICATION_ID, notification_id);
			mCancelIntent.putExtra(DOWNLOAD_URL_KEY, downLoadUrlkey);
			// Using notification_id as the request code gives each task its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes the extras if one already exists.
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(DownLoadService.this, notification_id, mCancelIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			rViews.setOnClickPendingIntent(R.id.iv_cancel, mPendingIntent);
			rViews.setProgressBar(R.id.dl_progress, 100, 0, false);
			rViews.setTextViewText(R.id.dl_tv, "0%");
			rViews.setTextViewText(R.id.tv_download_title, "正在下载 ：" + appName);
			// FLAG_NO_CLEAR keeps the notification from being swiped away mid-download; the cancel
			// button is the way to stop it.
			updateNotification.flags = Notification.FLAG_NO_CLEAR;

			updateNotification.contentView = rViews;

			// 空Intent,此通知下载完成后再使用
			updatePendingIntent = PendingIntent.getActivity(DownLoadService.this, 0, new Intent(), 0);
			// 将Intent与Notification管理起来
			updateNotification.contentIntent = updatePendingIntent;
			// 放到通知中心
			updateNotificationManager.notify(notification_id, updateNotification);
		}

		/*
		 * update notification
		 * 更新下载进度显示
		 */
		public void updateProgress(int downloadSize) {
			// A task dropped from serviceMap, whether cancelled or replaced, stops updating and
			// clears its own notification.
			if (!containsTask(this)) {
				cancel();
				return;
			}
			// Example: 512 of 2048 bytes gives 0.25, shown as "25.0%".
			String noticeSms = decFormat.format(((float) downloadSize * 1.0f / appSize));
			rViews.setProgressBar(R.id.dl_progress, appSize, downloadSize, false);
			rViews.setTextViewText(R.id.dl_tv, noticeSms);

			updateNotification.contentView = rViews;
			// 新建一个PendingIntent && Intent ：未登录时点击通知跳转至登录页面
			if (UserInfoService.currentUserInfo != null)
				updatePendingIntent = PendingIntent.getActivity(DownLoadService.this, 0, new Intent(), 0);
			else {
				updateIntent = new Intent(DownLoadService.this, LoginActivity.class);
				updatePendingIntent = PendingIntent.getActivity(DownLoadService.this, 0, updateIntent, 0);
			}
			// On the last byte the notification becomes dismissable and uses the default sound,
			// vibration and lights.
			if (downloadSize == appSize) {
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotification.defaults = Notification.DEFAULT_ALL;
			}
			// 重新修改PendingIntent
			updateNotification.contentIntent = updatePendingIntent;
			// 放到通知中心
			updateNotificationManager.notify(notification_id, updateNotification);
		}

		/*
		 * download update file finished
		 * 下载完成
		 */
		public void onFinish() {
			// A task no longer in serviceMap, or one without a target path, only cancels. On every
			// other path, including the silent return below, the finally block removes the entry.
			if (!containsTask(this) || TextUtils.isEmpty(downloadPath)) {
				cancel();
			} else {
				try {
					// Silent downloads end here: the file is saved but no installer is opened.
					if (!isShowNotification())
						return;
					rViews.setViewVisibility(R.id.ll_progress, View.GONE);
					rViews.setViewVisibility(R.id.dl_progress, View.GONE);
					rViews.setViewVisibility(R.id.iv_finished, View.VISIBLE);
					rViews.setTextViewText(R.id.tv_download_title, appName + "下载完成");

					// 下载完成后，跳转安装
					Uri uri = Uri.fromFile(new File(downloadPath));
					// ACTION_VIEW with the package-archive MIME type opens the installer for the
					// saved file; NEW_TASK is required because a service context has no activity
					// task.
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					// 后更新通知栏
					updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
					// Tapping the finished notification reopens the installer, which is also
					// started directly below.
					updatePendingIntent = PendingIntent.getActivity(DownLoadService.this, 0, mIntent, 0);
					updateNotification.contentIntent = updatePendingIntent;
					updateNotificationManager.notify(notification_id, updateNotification);
					startActivity(mIntent);
				} catch (Exception e) {
					Tools.printStackTrace("DownLoadService", e);
					ApplicationUtils.toastMakeTextLong("网络不给力，《" + appName + "》下载失败");
					cancel();
				} finally {
					synchronized (serviceMap) {
						serviceMap.remove(downLoadUrlkey);
					}
				}
			}
			// Checked after this task's own entry is gone, so the last task to finish stops the
			// service.
			if (isEmpty())
				stopSelf();
		}

		private long downloadUpdateFile(String downloadUrl) throws Exception {
			long totalSize = 0;
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			try {
				URL url = new URL(downloadUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
				// Connect timeout is 10 s, read timeout 20 s; a timeout throws out to
				// doInBackground.
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);

				// Only a 404 is rejected explicitly here.
				if (httpConnection.getResponseCode() == 404)
					throw new Exception("fail!");

				appSize = httpConnection.getContentLength();
				is = httpConnection.getInputStream();

				byte[] buffer = new byte[4 * 1024];
				int readsize = 0;
				long beginTime = System.currentTimeMillis();
				// Reads in 4 KiB chunks until end of stream, or until the task leaves serviceMap
				// (e.g. after a cancel click).
				while (containsTask(this) && (readsize = is.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, readsize);
					totalSize += readsize;
					/* 为了防止频繁的通知导致应用吃紧，每隔1秒才通知一次 */
					if (System.currentTimeMillis() - beginTime > 1000) {
						beginTime = System.currentTimeMillis();
						if (isShowNotification()) {
							// Copied to a final int for the UI-thread runnable; the cast limits
							// reported sizes to the int range.
							final int mSize = (int) totalSize;
							Utils.runOnUiThread(new Runnable() { // 在主线程更新数据
										@Override
										public void run() {
											try {
												updateProgress(mSize);
											} catch (Exception e) {
												// 忽略
											}
										}
									});
						}
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				// Closing here writes everything to the temp file before the rename below.
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
					fileOutputStream = null;
				}
			}
			// Reports the renamed file's length rather than the streamed count; it is 0 if the
			// temp file is missing or renameTo fails, which doInBackground treats as a failure.
			totalSize = 0;
			File appFile = new File(downloadPath);
			if (tempDownloadFile != null && tempDownloadFile.exists())
				if (tempDownloadFile.renameTo(appFile))
					totalSize = appFile.length();
			return totalSize;
		}

		/**
		 * 是否显示下载通知
		 */
		private boolean isShowNotification() {
			// True only for a notifying task whose prepareNotification has run.
			return mIsShowNotification && updateNotificationManager != null;
		}

		/**
		 * Safe to repeat: removing a key that is already gone does nothing.
		 */
		public void cancel() {
			try {
				if (isShowNotification()) {
					updateNotificationManager.cancel(notification_id);
				}
				synchronized (serviceMap) {
					serviceMap.remove(downLoadUrlkey);
				}
			} catch (Exception e) {
				Tools.printStackTrace("DownLoadService", e);
			}
		}
	}

	/**
	 * Dismisses every task's notification, showing a toast first if any task exists; the
	 * serviceMap entries stay, so the tasks keep running.
	 */
	public static void clearDownLoadNotice() {
		if (!isEmpty()) {
			ApplicationUtils.toastMakeTextLong("取消所有的下载任务！");
		}
		NotificationManager updateNotificationManager = (NotificationManager) ApplicationUtils.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (serviceMap) {
			for (DownloadHelperAsyncTask item : serviceMap.values()) {
				if (item != null) {
					updateNotificationManager.cancel(item.notification_id);
				}
			}
		}
	}

	public static boolean isEmpty() {
		synchronized (serviceMap) {
			return serviceMap.isEmpty();
		}
	}

	/**
	 * A task replaced under the same key is no longer a value in the map, so this returns false
	 * for it.
	 */
	private static boolean containsTask(DownloadHelperAsyncTask task) {
		synchronized (serviceMap) {
			return serviceMap.containsValue(task);
		}
	}
}
