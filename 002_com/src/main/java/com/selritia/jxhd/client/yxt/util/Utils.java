package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selritia.jxhd.client.yxt2.activity.R;

import org.xml.sax.XMLReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 界面与文件的常用操作：页面跳转、进度框与提示、对话框、日期选择、图片读取缩放与缓存、文件复制保存。
 */
public class Utils {

	private static final String TAG = "Utils";
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static ProgressDialog progressDialog;
	private static Map<String, SoftReference<Bitmap>> imageCache;

	/** 外部存储上本应用的目录（以 / 结尾） */
	public static String sdcardCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxt/";

	/* ---------------- 页面跳转 ---------------- */

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) intent.putExtras(bundle);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		startActivityForResult(activity, cls, null, requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	public static TabHost.TabSpec buildTabSpec(Context context, TabHost tabHost, String tag, int labelResId,
			Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(Tools.getTextViewForTabhost_other(context.getString(labelResId)))
				.setContent(content);
	}

	/* ---------------- 线程 ---------------- */

	public static void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else handler.post(r);
	}

	public static void runOnUiThread(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	/* ---------------- 提示与进度框 ---------------- */

	public static void showToast(final String msg) {
		ApplicationUtils.toastMakeText(msg);
	}

	public static void showToast(final Context context, final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showSubmitSuccessToast() {
		ApplicationUtils.toastMakeText(R.string.yxt_sucess);
	}

	/** 页面顶部的短提示 */
	public static void showAppMsg(Activity activity, int resId) {
		showAppMsg(activity, activity.getString(resId));
	}

	public static void showAppMsg(Activity activity, String msg) {
		showToast(activity, msg);
	}

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, context.getString(R.string.please_wait), context.getString(R.string.loading_data));
	}

	/** 最多显示 timeout 毫秒 */
	public static void showProgressDialog(Context context, String msg, long timeout) {
		showProgressDialog(context, context.getString(R.string.please_wait), msg);
		dismissProgressDialog(timeout);
	}

	public static void showProgressDialog(Context context, long timeout) {
		showProgressDialog(context);
		dismissProgressDialog(timeout);
	}

	public static void showProgressDialog(Context context, int titleId, int msgId) {
		showProgressDialog(context, context.getString(titleId), context.getString(msgId));
	}

	public static void showProgressDialog(Context context, String title, String msg) {
		showProgressDialog(context, title, msg, true);
	}

	public static void showProgressDialog(final Context context, final String title, final String msg,
			final boolean cancelable) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) return;
				dismiss();
				progressDialog = new ProgressDialog(context);
				progressDialog.setTitle(title);
				progressDialog.setMessage(msg);
				progressDialog.setCancelable(cancelable);
				progressDialog.show();
			}
		});
	}

	public static void showProgressDialog(Context context, boolean cancelable) {
		showProgressDialog(context, context.getString(R.string.please_wait), context.getString(R.string.loading_data),
				cancelable);
	}

	public static void showSubmitProgressDialog(Context context) {
		showProgressDialog(context, context.getString(R.string.please_wait), context.getString(R.string.submit_data),
				false);
	}

	public static void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				dismiss();
			}
		});
	}

	public static void dismissProgressDialog(long delayMillis) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismiss();
			}
		}, delayMillis);
	}

	private static void dismiss() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		} catch (Exception e) {
			// 所属页面已关闭
		}
		progressDialog = null;
	}

	/* ---------------- 对话框 ---------------- */

	public static void showDialog(Context context, int msgId) {
		showDialog(context, context.getString(msgId));
	}

	public static void showDialog(Context context, String msg) {
		showDialog(context, msg, context.getString(R.string.prompt));
	}

	public static void showDialog(Context context, String msg, String title) {
		showDialog(context, msg, title, null);
	}

	public static void showDialog(Context context, String msg, String title, Runnable onOk) {
		showDialog(context, msg, title, true, onOk);
	}

	public static void showDialog(Context context, String msg, String title, boolean cancelable, Runnable onOk) {
		showDialog(context, msg, title, cancelable, onOk, null);
	}

	/** onCancel 不为空时另有取消按钮 */
	public static void showDialog(final Context context, final String msg, final String title,
			final boolean cancelable, final Runnable onOk, final Runnable onCancel) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) return;
				AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setCancelable(cancelable)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (onOk != null) onOk.run();
							}
						});
				if (onCancel != null) {
					b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onCancel.run();
						}
					});
				}
				b.show();
			}
		});
	}

	/** 出错提示，确定后关闭页面 */
	public static void error(Activity activity) {
		error(activity, activity.getString(R.string.NETWORK_ERROR));
	}

	public static void error(final Activity activity, String msg) {
		showDialog(activity, msg, activity.getString(R.string.prompt), false, new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	/** 显示文字，可复制到剪贴板 */
	public static void showCopyDialog(final Context context, final String text) {
		new AlertDialog.Builder(context).setMessage(text).setPositiveButton(R.string.confirm, null)
				.setNeutralButton("复制", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setPrimaryClip(ClipData.newPlainText(null, text));
					}
				}).show();
	}

	/* ---------------- 日期与时间 ---------------- */

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static String getCurrentLocalTime() {
		return format("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getTimeAWeekAgo() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -7);
		return format("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/** 两个时刻（"H:mm" 或 "H:mm:ss"，可带日期前缀）之间的小时数，end 早于 begin 时为负 */
	public static float calculateTimeBucketLength(String begin, String end) {
		return (minutesOfDay(end) - minutesOfDay(begin)) / 60f;
	}

	private static float minutesOfDay(String time) {
		String t = time.trim();
		t = t.substring(t.lastIndexOf(' ') + 1);
		String[] p = t.split(":");
		float m = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
		if (p.length > 2) m += Integer.parseInt(p[2]) / 60f;
		return m;
	}

	/** time 相对于 now（均为 yyyy-MM-dd HH:mm:ss）的说法：刚刚、n分钟前、n小时前、昨天、或日期 */
	public static String bjTime(Context context, String now, String time) {
		if (TextUtils.isEmpty(time)) return "";
		try {
			SimpleDateFormat f = format("yyyy-MM-dd HH:mm:ss");
			Date n = TextUtils.isEmpty(now) ? new Date() : f.parse(now);
			Date t = f.parse(time);
			long minutes = (n.getTime() - t.getTime()) / 60000;
			if (minutes < 1) return "刚刚";
			if (minutes < 60) return minutes + "分钟前";
			Calendar cn = Calendar.getInstance();
			cn.setTime(n);
			Calendar ct = Calendar.getInstance();
			ct.setTime(t);
			if (cn.get(Calendar.YEAR) == ct.get(Calendar.YEAR)
					&& cn.get(Calendar.DAY_OF_YEAR) == ct.get(Calendar.DAY_OF_YEAR))
				return (minutes / 60) + "小时前";
			cn.add(Calendar.DAY_OF_YEAR, -1);
			if (cn.get(Calendar.YEAR) == ct.get(Calendar.YEAR)
					&& cn.get(Calendar.DAY_OF_YEAR) == ct.get(Calendar.DAY_OF_YEAR))
				return "昨天 " + format("HH:mm").format(t);
			return format("yyyy-MM-dd HH:mm").format(t);
		} catch (Exception e) {
			return time;
		}
	}

	public static void createDateAndTimePicker(Context context, String dateTime,
			com.selritia.jxhd.client.yxt.util.ui.NLEditText et, Runnable onSet) {
		createDateAndTimePicker(context, dateTime, et.getEditText(), onSet);
	}

	/** 日期选择，结果 yyyy-MM-dd 写入 tv */
	public static void createDatePicker(Context context, String date, final TextView tv) {
		final Calendar c = parse(date, "yyyy-MM-dd");
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				c.set(year, month, day);
				tv.setText(format("yyyy-MM-dd").format(c.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 先选日期再选时间，结果 yyyy-MM-dd HH:mm 写入 tv，之后执行 onSet */
	public static void createDateAndTimePicker(final Context context, String dateTime, final TextView tv,
			final Runnable onSet) {
		final Calendar c = parse(dateTime, "yyyy-MM-dd HH:mm");
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				c.set(year, month, day);
				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hour, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						tv.setText(format("yyyy-MM-dd HH:mm").format(c.getTime()));
						if (onSet != null) onSet.run();
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private static Calendar parse(String text, String pattern) {
		Calendar c = Calendar.getInstance();
		if (!TextUtils.isEmpty(text)) {
			try {
				c.setTime(format(pattern).parse(text.trim()));
			} catch (Exception e) {
				// 无法识别时从现在开始
			}
		}
		return c;
	}

	/** 查询日期范围：从一周前到今天，点击选择 */
	public static void initSearchDate(final Context context, final TextView from, final TextView to) {
		Calendar c = Calendar.getInstance();
		to.setText(format("yyyy-MM-dd").format(c.getTime()));
		c.add(Calendar.DAY_OF_MONTH, -7);
		from.setText(format("yyyy-MM-dd").format(c.getTime()));
		bindDatePicker(context, from, false);
		bindDatePicker(context, to, false);
	}

	/** 开始、结束时间（yyyy-MM-dd HH:mm），点击选择 */
	public static void initBeginEndDate(Context context, TextView begin, TextView end) {
		bindDatePicker(context, begin, true);
		bindDatePicker(context, end, true);
	}

	private static void bindDatePicker(final Context context, final TextView tv, final boolean withTime) {
		tv.setFocusable(false);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (withTime) createDateAndTimePicker(context, tv.getText().toString(), tv, null);
				else createDatePicker(context, tv.getText().toString(), tv);
			}
		});
	}

	/* ---------------- 其它 ---------------- */

	public static void printLog(Object a, Object b) {
		Log.d(TAG, a + " / " + b);
	}

	public static int dp2Px(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	/** 手机（而非平板） */
	public static boolean isPhone() {
		return (ApplicationUtils.getAppInstance().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 微博的发布来源：source 为发布时的客户端类型（本客户端为 Global.clientType） */
	public static String getWeiboSrouce(Context context, int source) {
		return source == com.selritia.jxhd.client.yxt.activity.app.Global.clientType ? "来自手机客户端" : "来自网页";
	}

	/** 微博正文中 &lt;at&gt;、&lt;topic&gt; 等自定义标签内的文字着色 */
	public static class AtMeTagHandler implements Html.TagHandler {
		private final Context context;
		private int start;

		public AtMeTagHandler(Context context) {
			this.context = context;
		}

		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if (opening) {
				start = output.length();
			} else if (output.length() > start) {
				output.setSpan(new ForegroundColorSpan(Color.rgb(0x1e, 0x6f, 0xb8)), start, output.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	public static void catchOutOfMemoryError(Throwable e) {
		Log.e(TAG, "out of memory", e);
		if (imageCache != null) imageCache.clear();
		System.gc();
	}

	/* ---------------- 文件 ---------------- */

	public static String getCachePath() {
		return getCachePath(ApplicationUtils.getAppInstance());
	}

	/** 有 SD 卡时在 sdcardCacheDir/cache，否则在应用缓存目录 */
	public static String getCachePath(Context context) {
		File dir = Tools.isExistSDCard() ? new File(sdcardCacheDir + "cache") : context.getCacheDir();
		if (!dir.exists()) dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getBackupPath() {
		File dir = new File(ApplicationUtils.getAppInstance().getFilesDir(), "backup/");
		if (!dir.exists()) dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** 地址对应的本地缓存文件（AsyncImageLoader 下载到同一处） */
	public static String getpath(String url) {
		String ext = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
		File dir = new File(getCachePath(), "temp"); // made, as getCachePath makes its own
		if (!dir.exists()) dir.mkdirs();
		return dir + File.separator + Md5.toMd5(url) + (ext.contains("/") ? "" : "." + ext);
	}

	public static boolean isFileLocalExist(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean isImageFile(File file) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		return o.outWidth > 0 && o.outHeight > 0;
	}

	public static String getMimeTyp(String path) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}

	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if (to.getParentFile() != null) to.getParentFile().mkdirs();
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyFile", e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static void copyFolder(File from, File to) {
		File[] files = from.listFiles();
		if (files == null) return;
		to.mkdirs();
		for (File f : files) {
			if (f.isDirectory()) copyFolder(f, new File(to, f.getName()));
			else copyFile(f, new File(to, f.getName()));
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) return;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) for (File f : files) deleteFile(f);
		}
		file.delete();
	}

	/** 下载 url 到目录 dir，返回文件路径，失败为 null */
	public static String saveFile(Context context, String url, String dir) {
		try {
			File d = new File(dir);
			d.mkdirs();
			File file = new File(d, Md5.toMd5(url) + url.substring(url.lastIndexOf(".")));
			File cached = new File(getpath(url));
			if (cached.isFile()) {
				if (!copyFile(cached, file)) return null;
			} else {
				com.selritia.jxhd.client.yxt.util.io.URLConnectionDownloader.download(url, file.getAbsolutePath());
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "saveFile", e);
			return null;
		}
	}

	/** 图片保存到相册目录并提示 */
	public static void saveImageFile(Context context, String url) {
		String path = saveFile(context, url, Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsolutePath());
		showToast(context, path == null ? context.getString(R.string.downlaod_fail) : path);
	}

	public static void saveBitmapToLocal(String path, Bitmap bitmap) {
		OutputStream out = null;
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "saveBitmapToLocal", e);
		} finally {
			close(out);
		}
	}

	/** 数据写入临时文件（随请求上传） */
	public static File writeDataToFile(byte[] data) throws IOException {
		if (data == null) return null;
		File f = File.createTempFile("data", ".tmp", ApplicationUtils.getAppInstance().getCacheDir());
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return f;
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException e) {
			// 忽略
		}
	}

	/* ---------------- 图片 ---------------- */

	public static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		if (width <= 0 || height <= 0) return sample;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
		return sample;
	}

	/** 读取本地图片（网络地址读其下载到 getpath 的文件），缩到不小于 width×height 的最小尺寸 */
	public static Bitmap getBitmapFromLocal(String path, int width, int height) {
		if (Tools.isHttpUrl(path)) path = getpath(path);
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inSampleSize = computeSampleSize(o, width, height);
			o.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, o);
		} catch (OutOfMemoryError e) {
			catchOutOfMemoryError(e);
			return null;
		}
	}

	public static Bitmap getBitmapFromLocal(String path, int size) {
		return getBitmapFromLocal(path, size, size);
	}

	public static Bitmap getThumbnailBitmapFromLocal(String path, int width, int height) {
		Bitmap b = getBitmapFromLocal(path, width, height);
		if (b == null) return null;
		return android.media.ThumbnailUtils.extractThumbnail(b, width, height);
	}

	public static InputStream getInputStreamFromLocal(String path, int width, int height) {
		Bitmap b = getBitmapFromLocal(path, width, height);
		return b == null ? null : new java.io.ByteArrayInputStream(Bitmap2Bytes(b));
	}

	public static String imageCompress(String path) {
		return imageCompress(path, 90);
	}

	/** 缩到 800 像素以内，按 quality（0~100）存为 JPEG 于缓存目录，返回新路径；失败为 null */
	public static String imageCompress(String path, int quality) {
		Bitmap b = getBitmapFromLocal(path, 800, 800);
		if (b == null) return null;
		String out = getCachePath() + File.separator + "compress_" + System.currentTimeMillis() + ".jpg";
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			b.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), os);
			return out;
		} catch (IOException e) {
			Log.e(TAG, "imageCompress", e);
			return null;
		} finally {
			close(os);
			imageRecycled(b);
		}
	}

	public static byte[] image2Bytes(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "image2Bytes", e);
			return null;
		} finally {
			close(in);
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) return null;
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	public static void imageRecycled(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}

	public static void setResourcesDrawable(ImageView image, int resId) {
		image.setImageDrawable(Tools.readBitMap(resId));
	}

	/** 按 ImageView 的大小读入本地图片（尺寸未定时读为 480） */
	public static void setSuitableBitmap(String path, ImageView imageView, Map<String, SoftReference<Bitmap>> cache) {
		Bitmap b = cache == null ? null : (cache.get(path) == null ? null : cache.get(path).get());
		if (b == null) {
			int w = imageView.getWidth() > 0 ? imageView.getWidth() : 480;
			int h = imageView.getHeight() > 0 ? imageView.getHeight() : 480;
			b = getBitmapFromLocal(path, w, h);
			if (b != null && cache != null) putBitmapToImageCache(path, b, cache);
		}
		imageView.setImageBitmap(b);
	}

	/** 等 ImageView 排版得到大小后再读入图片 */
	public static void setSuitableBitmapOnGlobalLayout(final String path, final ImageView imageView) {
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				setSuitableBitmap(path, imageView, null);
			}
		});
	}

	/* ---------------- 图片缓存（软引用，按地址） ---------------- */

	public static synchronized Map<String, SoftReference<Bitmap>> getImageCacheInstance() {
		if (imageCache == null) {
			imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		}
		return imageCache;
	}

	public static void putBitmapToImageCache(String url, Bitmap bitmap, Map<String, SoftReference<Bitmap>> cache) {
		if (url != null && bitmap != null) cache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	public static void clearImageCache(Map<String, SoftReference<Bitmap>> cache) {
		if (cache == null) return;
		synchronized (cache) {
			for (SoftReference<Bitmap> ref : cache.values()) {
				if (ref != null) imageRecycled(ref.get());
			}
			cache.clear();
		}
	}

	/** 缓存中地址对应的图片，没有时从已下载的本地文件读入 */
	public static Bitmap loadBitmapFromImageCache(String url) {
		return loadBitmapFromImageCache(url, getImageCacheInstance());
	}

	private static Bitmap loadBitmapFromImageCache(String url, Map<String, SoftReference<Bitmap>> cache) {
		if (TextUtils.isEmpty(url)) return null;
		SoftReference<Bitmap> ref = cache.get(url);
		Bitmap b = ref == null ? null : ref.get();
		if (b == null || b.isRecycled()) {
			b = getBitmapFromLocal(getpath(url), 200, 200);
			putBitmapToImageCache(url, b, cache);
		}
		return b;
	}

	public static Bitmap loadBitmapFromImageCacheRoundCorner(String url) {
		return loadBitmapFromImageCacheRoundCorner(url, getImageCacheInstance());
	}

	public static Bitmap loadBitmapFromImageCacheRoundCorner(String url, Map<String, SoftReference<Bitmap>> cache) {
		String key = "round_" + url;
		SoftReference<Bitmap> ref = cache.get(key);
		Bitmap b = ref == null ? null : ref.get();
		if (b == null || b.isRecycled()) {
			b = toRoundCorner(loadBitmapFromImageCache(url, cache), 10);
			putBitmapToImageCache(key, b, cache);
		}
		return b;
	}
}
