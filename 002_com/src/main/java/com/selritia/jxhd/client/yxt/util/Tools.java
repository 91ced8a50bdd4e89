/*
 * Static helpers shared by the app's screens: date and time text relative to the device clock or a
 * server time, byte-to-hex and UCS2 decoding, phone-number checks, dialogs built on one confirm
 * layout, EditText validation and clear buttons, read flags stored through SPUtil, temp files,
 * bitmaps and view animations. Most helpers reach resources through MyApp.getInstance() or
 * ApplicationUtils.getAppInstance(), and the static initializer reads display density from MyApp,
 * so the application object must exist before Tools is first touched. Many helpers catch every
 * exception, log it and return their input or a default instead of throwing. Mutable static state
 * is limited to the bitmap cache, the last click time and the device-info flag.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.transport.Transport;
import com.selritia.jxhd.client.yxt.util.ui.NLEditText;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	/**
	 * Display density captured once at class load; dip2px and px2dip use it, while the sp helpers
	 * read scaledDensity on every call.
	 */
	static final float scale;

	static {
		// Runs on first use of Tools, so MyApp.getInstance() must already return the application
		// or class initialisation fails.
		scale = MyApp.getInstance().getResources().getDisplayMetrics().density;
	}

	/**
	 * Shared "yyyy-MM-dd HH:mm:ss" formatter used for parsing and formatting by several helpers
	 * below.
	 */
	public static final SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Keyed by drawable resource id; soft references let the decoded bitmaps be reclaimed under
	 * memory pressure, after which readBitMap decodes them again.
	 */
	private static Map<Integer, SoftReference<BitmapDrawable>> resourcesImageCache = Collections
			.synchronizedMap(new HashMap<Integer, SoftReference<BitmapDrawable>>());
	/**
	 * Lowercase hex digits indexed by nibble value 0..15.
	 */
	private static String[] charSet = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * 把文本编成 size×size 的二维码图，中间放应用图标；编码失败时返回 null
	 */
	public static Bitmap encode2BitmapWidthAppLogo(String content, int size) {
		try {
			// The matrix holds true for dark modules; the loop paints every pixel black or white
			// from it, so the bitmap is exactly size by size.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			Bitmap logo = BitmapFactory.decodeResource(ApplicationUtils.getAppInstance().getResources(), R.drawable.icon);
			// The icon is scaled into a centred square a fifth of the code's side: for size 250, l
			// is 50 and the rect spans 100..150 on both axes.
			int l = size / 5;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect((size - l) / 2, (size - l) / 2, (size + l) / 2, (size + l) / 2), null);
			return bitmap;
		} catch (WriterException e) {
			Log.e("Tools", "encode2BitmapWidthAppLogo", e);
			return null;
		}
	}

	/** 去掉文本中的 HTML 标签 */
	public static String delHTMLTag(String htmlStr) {
		// Removes every run from '<' to the next '>'; a '<' with no closing '>' is kept and
		// entities such as &amp; are left as they are. A null input throws.
		return htmlStr.replaceAll("<[^>]+>", "");
	}

	public static String byteToHexString(byte b) {
		int n = b;
		// Java bytes are signed, so adding 256 maps -128..-1 to 128..255; byte -1 becomes 255,
		// giving d1 15 and d2 15, which is "ff".
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return charSet[d1]
				+ charSet[d2];
	}

	public static String byteArrayToHexString(byte[] b) {
		// Each byte adds a zero-padded pair, so the result is twice b.length characters; an empty
		// array gives "".
		String result = "";
		for (int i = 0; i < b.length; i++)
			result = result
					+ byteToHexString(b[i]);
		return result;
	}

	public static String convertByteToString(byte[] bs) {
		if (bs != null) {
			// Each byte becomes a space followed by its hex value without padding, so {0x0a, 0xff}
			// gives " a ff"; null gives "".
			StringBuffer sb = new StringBuffer(bs.length * 3);
			for (int i = 0; i < bs.length; i++) {
				sb.append(" ");
				sb.append(Long.toString(bs[i] & 0xff, 16));
			}
			return sb.toString();
		}
		return "";
	}

	public static String convertMessageIdToStr(byte[] msgId) {
		String retMsgId = "";
		// Reads exactly the first eight bytes, so a shorter array throws; digits are not
		// zero-padded, so bytes 0x01 and 0x23 contribute "123".
		for (int i = 0; i < 8; i++) {
			retMsgId += Long.toString(msgId[i] & 0xff, 16);
		}
		return retMsgId;
	}

	/**
	 * UCS2字符串解码
	 * 
	 * @param b
	 * @return
	 */
	public static String UCS2CodeConvert(byte[] b) {
		String strContent = "";
		try {
			int changelen = b.length;
			// A 161-byte input drops its last byte; any odd length is then cut to even so every
			// char is built from a complete pair.
			if (changelen == 161) {
				changelen = changelen - 1;
			}
			if (changelen % 2 != 0) {
				changelen--;
			}
			for (int len = 0; len < changelen; len += 2) {
				// Big-endian pair: high byte shifted left 8 ORed with the low byte, so 0x00 0x41
				// gives 'A'.
				char c = (char) (((b[len] & 0xff) << 8) | b[len + 1]
						& 0xff);
				strContent += c;
			}
		} catch (Exception e) {
			// A null array also lands here, and the method returns whatever was decoded, which is
			// "" in that case.
			Log.e("Tools", e.getMessage(), e);
		}
		return strContent;
	}

	/**
	 * 格式化时间，显示所发送信息的时间
	 * 
	 * @param filetime
	 *            信息发送过来的时间
	 * @return 返回计算后时间的字符串
	 */
	public static String getCompareTime(String filetime) {
		try {
			String retStr = "";
			// Hour and minute are read as separate integers from now and from filetime; only these
			// feed the same-day branch.
			DateFormat day = new SimpleDateFormat("dd");
			DateFormat hour = new SimpleDateFormat("HH");
			DateFormat minute = new SimpleDateFormat("mm");

			Date today = new Date();
			int nowDay = Integer.parseInt(day.format(today));
			int nowHour = Integer.parseInt(hour.format(today));
			int nowMinute = Integer.parseInt(minute.format(today));

			// filetime is parsed with a two-digit year; text after the seconds is ignored by
			// parse.
			DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Date dataTime = df.parse(filetime);
			int dataDay = Integer.parseInt(day.format(dataTime));
			int dataHour = Integer.parseInt(hour.format(dataTime));
			int dataMinute = Integer.parseInt(minute.format(dataTime));

			DateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
			// Both dates are cut to midnight by formatting and reparsing as yyyy-MM-dd, and the
			// difference is divided by a day and rounded, so yesterday at 23:59 and today at 00:01
			// give days 1 even across a clock change.
			int days = (int) Math.round((ymd.parse(ymd.format(today)).getTime() - ymd
					.parse(ymd.format(dataTime)).getTime()) / 86400000.0);
			// Days 1 to 6 get a count label and 7 a last-week label; anything above 7 returns
			// filetime unchanged.
			if (days == 1) {
				retStr = "一天前";
			} else if (days == 2) {
				retStr = "两天前";
			} else if (days == 3) {
				retStr = "三天前";
			} else if (days == 4) {
				retStr = "四天前";
			} else if (days == 5) {
				retStr = "五天前";
			} else if (days == 6) {
				retStr = "六天前";
			} else if (days == 7) {
				retStr = "上星期";
			} else if (days > 3) {
				retStr = filetime;
			} else if (days < 1) {

				// Same day or a future date: with now 14:30 and data 12:10, hours is 2; with data
				// 14:10, hours is 0 and the minute difference gives 20.
				int hours = nowHour - dataHour;
				if (hours >= 1) {
					retStr = hours + "小时前";
				} else {
					int minutes = nowMinute - dataMinute;
					retStr = minutes + "分钟前";
				}
			}
			// Only reached when parsing succeeded; on any exception the original filetime is
			// returned.
			filetime = retStr;
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
		return filetime;
	}

	/**
	 * 格式化时间yyyy-MM-dd HH:mm:ss格式的时间
	 * 
	 * @param str
	 * @return 返回格式化后的字符串
	 */
	public static String formatTimeStampString(String str) {
		try {
			Date mDate = yyyyMMddHHmmss.parse(str);
			// Under one minute old, or in the future, the input is returned as it is; otherwise
			// DateUtils renders a relative span against now.
			long timeD = (new Date()).getTime() - mDate.getTime();
			if (timeD >= 1000 * 60) {
				str = DateUtils.getRelativeTimeSpanString(mDate.getTime())
						.toString();
			}
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
		return str;
	}

	/**
	 * 根据today的日期返回对应的星期几
	 * 
	 * @param today
	 *            yyyy-MM-dd
	 * @return
	 */
	public static String getWeekDay(String today) {
		String week_day = today;
		try {
			String[] dayNames = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
					"星期六" };
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Date d = f.parse(today);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
			// dayNames; unparsable input is returned as given.
			int day = cal.get(Calendar.DAY_OF_WEEK);
			week_day = dayNames[day - 1];
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
		return week_day;
	}

	public static String formatDate(String date, String fromPattern,
			String toPatter) {
		try {

			SimpleDateFormat f = new SimpleDateFormat(toPatter);
			SimpleDateFormat f2 = new SimpleDateFormat(fromPattern);
			// Parsed with fromPattern and re-rendered with toPatter; on failure the original
			// string comes back unchanged.
			Date d = f2.parse(date);
			date = f.format(d);
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
		return date;
	}

	public static String formatDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// Parsing and formatting with one pattern normalises the text: formatDateNotSecond
			// given "yyyy-MM-dd HH:mm:ss" text returns it without ":ss", because parse stops where
			// the pattern ends.
			Date d = format.parse(date);
			date = format.format(d);
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
		return date;
	}

	public static String formatDateToMD(String date) {
		return formatDate(date, "yyyy-MM-dd HH:mm:ss", "M月d日");
	}

	public static String formatDateNotSecond(String date) {
		return formatDate(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 获取指定日期的前一天
	 * 
	 * @param specifiedDay
	 *            yyyy-MM-dd
	 * @return yyyy-MM-dd
	 */
	public static String getSpecifiedDayBefore(String specifiedDay) {
		return getSpecifiedDayBefore(specifiedDay, "yyyy-MM-dd", 1);
	}

	/**
	 * 获取指定日期的前day天
	 * 
	 * @param specifiedDay
	 * @param pattern
	 *            日期格式
	 * @param day
	 * @return
	 */
	public static String getSpecifiedDayBefore(String specifiedDay,
			String pattern, int day) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		String dayBefore = specifiedDay;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			date = sdf.parse(specifiedDay);
		} catch (Exception e) {
			e.printStackTrace();
			// Unparsable input is returned unchanged instead of a shifted date.
			return dayBefore;
		}
		c.setTime(date);
		int dayFinal = c.get(Calendar.DATE);
		// Calendar is lenient, so a day below 1 rolls back into the previous month: day 1 minus 1
		// gives the last day of the month before.
		c.set(Calendar.DATE, dayFinal - day);
		dayBefore = sdf.format(c.getTime());
		return dayBefore;
	}

	/**
	 * 获取指定日期的后一天
	 * 
	 * @param specifiedDay
	 *            yyyy-MM-dd
	 */
	public static String getSpecifiedDayAfter(String specifiedDay) {
		return getSpecifiedDayAfter(specifiedDay, "yyyy-MM-dd", 1);
	}

	/**
	 * 获取指定日期的后day天
	 * 
	 * @param specifiedDay
	 * @param pattern
	 * @param day
	 * @return
	 */
	public static String getSpecifiedDayAfter(String specifiedDay,
			String pattern, int day) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		String dayBefore = specifiedDay;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			date = sdf.parse(specifiedDay);
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
			return dayBefore;
		}
		c.setTime(date);
		int dayFinal = c.get(Calendar.DATE);
		// Lenient rollover works forward too: day 31 plus 1 becomes day 1 of the next month.
		c.set(Calendar.DATE, dayFinal + day);
		dayBefore = sdf.format(c.getTime());
		return dayBefore;
	}

	/**
	 * 联网从北京时间服务器获取时间，失败时使用本地时间
	 * 
	 * @return
	 */
	public static String getCurrentDateTime() {
		String s;
		try {
			// Blocking network call used only to read the response's Date header, so it must not
			// run on the main thread; a missing header makes getDate return 0, which formats as
			// the epoch.
			URL url = new URL("http://www.bjtime.cn");// 取得资源对象
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			long ld = uc.getDate(); // 取得网站日期时间
			Date date = new Date(ld);
			s = yyyyMMddHHmmss.format(date);
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
			// Any failure falls back to the device clock in the same format.
			s = yyyyMMddHHmmss.format(new Date());
		}
		return s;
	}

	public static String getLocalDateTime() {
		return yyyyMMddHHmmss.format(new Date());
	}

	/**
	 * 用于获取当前星期
	 * 
	 * @return int
	 */
	public static int getLocalWeekDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		// Maps to 0 for Monday through 6 for Sunday: Sunday (1) gives w 0 and becomes 6, Monday
		// (2) becomes 0, Saturday (7) becomes 5.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 1;
		else if (w == 0)
			w = 6;
		else {
			w = w - 1;
		}

		return w;
	}

	/**
	 * 获得现在时间的最近的星期一
	 * 
	 * @return String
	 */
	public static String getCurrentMonday() {
		// 获得当前日期
		GregorianCalendar currentDate = new GregorianCalendar();
		// Today plus the offset from getMondayPlus lands on this week's Monday.
		currentDate.add(GregorianCalendar.DATE, getMondayPlus());
		// 星期一的时间
		Date monday = currentDate.getTime();

		// 日期输出格式
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String preMonday = df.format(monday);// 所要的结果
		return preMonday;
	}

	/**
	 * 获得本周的星期日
	 * 
	 * @return String
	 */
	public static String getCurrentSunday() {
		// 获得当前日期
		GregorianCalendar currentDate = new GregorianCalendar();
		// Monday plus six days is the Sunday that ends the same Monday-based week.
		currentDate.add(GregorianCalendar.DATE, getMondayPlus() + 6);
		// 星期日的时间
		Date monday = currentDate.getTime();

		// 日期输出格式
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String preMonday = df.format(monday);// 所要的结果
		return preMonday;
	}

	/**
	 * 返回当前日期到本周星期一相差的天数
	 * 
	 * @return int
	 */
	private static int getMondayPlus() {
		// 获取当前是本周的第几天
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Treats Sunday as the last day of the week: Sunday gives -6, Monday 0, Wednesday (4)
		// gives -2.
		if (dayOfWeek == 1)
			return -6;
		else
			return 2 - dayOfWeek;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager mgr = ((ConnectivityManager) MyApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Scans every network type and returns true as soon as any reports CONNECTED; a null list
		// means false.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same check against the given context; when nothing is connected the settings dialog is shown
	 * before returning false, so context must be able to host a dialog.
	 */
	public static boolean isNetworkAvailableAndshowSetNetworkDialog(
			final Context context) {
		ConnectivityManager mgr = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		showSetNetworkDialog(context);
		return false;
	}

	/**
	 * 显示设置网络Dialog
	 * 
	 * @param context
	 */
	public static void showSetNetworkDialog(final Context context) {
		// Yes opens the system wireless settings; No has no action, and getDialog dismisses the
		// dialog after either.
		Dialog mDialog = getDialog(context, new Runnable() {
			@Override
			public void run() {
				context.startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS));
			}
		}, null);
		((TextView) mDialog.findViewById(R.id.tv_title)).setText("网络不可用");
		((Button) mDialog.findViewById(R.id.btn_yes)).setText("设置网络");
		((Button) mDialog.findViewById(R.id.btn_no)).setText("取消");
		TextView content = (TextView) mDialog.findViewById(R.id.tv_content);
		content.setVisibility(View.VISIBLE);
		content.setText("是否现在设置网络？");
		mDialog.show();
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return true 存在 false 不存在
	 */
	public static boolean isExistSDCard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	public static TextView getTextViewForTabhost_left(String tabName) {
		return getTextViewForTabhost(tabName, R.drawable.tab_bg_left);
	}

	public static TextView getTextViewForTabhost_other(String tabName) {
		return getTextViewForTabhost(tabName, R.drawable.tab_bg_other);
	}

	public static TextView getTextViewForTabhost(String tabName, int drawabeId) {
		// Inflated without a parent and created anew on each call, so every tab gets its own
		// TextView.
		TextView tv = (TextView) LayoutInflater.from(MyApp.getInstance())
				.inflate(R.layout.tabhost_item, null)
				.findViewById(R.id.tabhost_item);
		tv.setText(tabName);
		tv.setBackgroundDrawable(MyApp.getInstance().getResources()
				.getDrawable(drawabeId));
		return tv;
	}

	/**
	 * 弹出确认拨号对话框
	 * 
	 * @param activity
	 * @param phoneNum
	 *            电话号码
	 * @param userName
	 *            用户姓名
	 */
	public static void CallPhoneDialog(final Activity activity,
			String phoneNum, String userName) {
		CallPhoneDialog(activity, phoneNum, userName, null);
	}

	/**
	 * 弹出确认拨号对话框
	 * 
	 * @param activity
	 * @param phoneNum
	 *            电话号码
	 * @param userName
	 *            用户姓名
	 * @param mIcon
	 *            头像
	 */
	public static void CallPhoneDialog(final Activity activity,
			String phoneNum, String userName, ImageView mIcon) {
		// phoneNum may hold comma-separated numbers; only the first two entries are tested, the
		// first that passes either check is dialled, and if neither passes the whole original
		// string is used.
		String[] telephones = phoneNum.split(",");
		if (telephones.length > 0
				&& (isPhoneNumber(telephones[0]) || isTelephoneNumber(telephones[0]))) {
			phoneNum = telephones[0];
		} else if (telephones.length > 1
				&& (isPhoneNumber(telephones[1]) || isTelephoneNumber(telephones[1]))) {
			phoneNum = telephones[1];
		}
		final String tempPhoneNum = phoneNum;
		Dialog mDialog = getDialog(activity, R.layout.pop_confirem_call,
				new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + tempPhoneNum));
							// Result code 11 is set on the activity before the call starts with
							// request code 1; a call refused by the system is caught and reported
							// with a toast.
							activity.setResult(11);
							activity.startActivityForResult(intent, 1);// 拨打电话
						} catch (Exception e) {
							MyApp.toastMakeTextLong("系统禁用呼叫功能！");
							Log.e("Tools", e.getMessage(), e);
						}
					}
				}, null);
		((TextView) mDialog.findViewById(R.id.tv_title)).setText(activity
				.getString(R.string.call_person) + userName);
		// The face copies mIcon's current drawable; with no icon, or if copying fails, the image
		// view is hidden.
		ImageView face = (ImageView) mDialog.findViewById(R.id.iv_face);
		if (mIcon != null) {
			try {
				face.setImageDrawable(mIcon.getDrawable());
			} catch (Exception e) {
				Log.e("Tools", e.getMessage(), e);
				face.setVisibility(View.GONE);
			}
		} else {
			face.setVisibility(View.GONE);
		}
		mDialog.show();
	}

	/**
	 * 删除一条拨打电话记录
	 * 
	 * @param activity
	 * @param phoneNum
	 */
	public static void deleteCallPhoneRecord(Activity activity, String phoneNum) {
		Cursor cursor = null;
		try {
			ContentResolver resolver = activity.getContentResolver();
			// The sort clause carries "limit 1", so only the newest matching row by _id is
			// fetched, and that single row is then deleted by its id.
			cursor = resolver.query(CallLog.Calls.CONTENT_URI,
					new String[] { "_id" }, "number=? and type",
					new String[] { phoneNum }, "_id desc limit 1");
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?",
						new String[] { id + "" });
			}
		} catch (Exception e) {
			Log.e("MemberActivity", e.getMessage(), e);
		} finally {
			// The cursor is closed in finally even when the delete throws; close errors are
			// ignored.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
		}
	}

	public static boolean isEmpty(TextView tv) {
		// Null counts as empty, and getText trims, so whitespace-only text is empty too.
		return tv == null ? true : TextUtils.isEmpty(getText(tv));
	}

	public static boolean isEmpty(NLEditText et) {
		return et == null ? true : TextUtils.isEmpty(et.getContent());
	}

	/**
	 * 检查EditText是否为空
	 * 
	 * @param et
	 *            EditText对象
	 * @param errorMsg
	 *            为空时显示的错误提示信息
	 * @return boolean
	 */
	public static boolean isEmpty(EditText et, CharSequence errorMsg) {
		boolean isEmpty = false;
		// A null field is reported with a toast and counts as empty; an empty field gets focus and
		// errorMsg through setEidtTextError.
		if (et == null) {
			isEmpty = true;
			MyApp.toastMakeTextLong("EditText 对象为空!");
		} else {
			isEmpty = TextUtils.isEmpty(getText(et));
			if (isEmpty) {
				setEidtTextError(et, errorMsg);
			}
		}
		return isEmpty;
	}

	public static boolean isHttpUrl(String str) {
		// Only the "http:" prefix matches; "https:" text returns false, as do null and "".
		return !TextUtils.isEmpty(str) ? str.startsWith("http:") : false;
	}

	/** 任一为空即为 true，每个空框都显示提示 */
	public static boolean isEmptyShowHint(NLEditText... ets) {
		boolean isEmpty = false;
		// Every field is checked without stopping early, so each empty field shows its error;
		// since each error also requests focus, focus ends on the last empty field.
		for (NLEditText et : ets) {
			if (isEmptyShowHint(et.getEditText())) isEmpty = true;
		}
		return isEmpty;
	}

	public static boolean isEmptyShowHint(EditText et) {
		boolean isEmpty = false;
		if (et == null) {
			isEmpty = true;
			MyApp.toastMakeTextLong("EditText 对象为空!");
		} else {
			isEmpty = TextUtils.isEmpty(getText(et));
			if (isEmpty) {
				// The field's hint is reused as the error text; an empty field without a hint
				// still counts as empty but shows nothing.
				if (et.getHint() != null) {
					setEidtTextError(et, et.getHint());
				}
			}
		}
		return isEmpty;
	}

	public static void setEidtTextError(EditText et, CharSequence errorMsg) {
		if (et != null) {
			// Focus is requested first because EditText shows the error popup only on a focused
			// field.
			et.requestFocus();
			et.setError(errorMsg);
		}
	}

	public static void clearEidtTextError(EditText... ets) {
		for (EditText et : ets) {
			// Clears focus and error on each field; a null entry throws.
			et.clearFocus();
			et.setError(null);
		}
	}

	public static void clearEidtTextError(NLEditText... ets) {
		for (NLEditText et : ets) {
			et.getEditText().clearFocus();
			et.getEditText().setError(null);
		}
	}

	public static void hideSoftInput(Activity activity, EditText editText) {
		// Uses the field's window token; any exception, such as a null activity or field, is
		// swallowed and the keyboard stays as it is.
		try {
			((InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					editText.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public static void hideSoftInput(Activity activity) {
		// With no focused view getCurrentFocus returns null, the exception is swallowed and the
		// keyboard is left open.
		try {
			((InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 静默发送短信
	 * 
	 * @param phoneNumber
	 *            电话号码，多个以","分隔
	 * @param content
	 *            短信内容
	 */
	public static void sendMsg(String phoneNumber, String content) {
		// Sends directly through SmsManager with no user interface, so the app needs SEND_SMS
		// permission.
		SmsManager sms = SmsManager.getDefault();

		Intent sendIntent = new Intent("SENT_SMS_ACTION");
		// Both PendingIntents broadcast fixed actions with request code 0, so every message sent
		// shares the same pair.
		PendingIntent sendPI = PendingIntent.getBroadcast(
				MyApp.getInstance(), 0, sendIntent, 0);
		Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent deliverPI = PendingIntent.getBroadcast(
				MyApp.getInstance(), 0, deliverIntent, 0);
		String[] phones = phoneNumber.split(",");
		// Length is measured in bytes of the default charset; above 160 divideMessage splits the
		// text, and parts go out in order to all numbers, so 2 parts and 3 numbers make 6 sends,
		// part one to everyone first.
		if (content.getBytes().length > 160) {
			for (String msg : sms.divideMessage(content)) {
				for (String phone : phones) {
					sms.sendTextMessage(phone, null, msg, sendPI, deliverPI);
				}
			}
		} else {
			for (String phone : phones) {
				sms.sendTextMessage(phone, null, content, sendPI, deliverPI);
			}
		}
	}

	/**
	 * 显示发送短信编辑界面
	 */
	/** content 为分享内容与链接 */
	public static void sendMsgShowUI(Context context, String phoneNumber, String[] content) {
		// content[0] is the text and content[1] an optional link joined after a space; the array
		// needs at least two entries.
		sendMsgShowUI(context, phoneNumber, TextUtils.isEmpty(content[1]) ? content[0] : content[0] + " " + content[1]);
	}

	public static void sendMsgShowUI(Context context, String phoneNumber,
			String content) {
		try {
			// Opens the compose screen with the number and a prefilled "sms_body", leaving the
			// send to the user; a missing handler shows a toast.
			Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			intent.putExtra("sms_body", content);
			context.startActivity(intent);
		} catch (Exception e) {
			MyApp.toastMakeTextLong("系统禁用短信发送功能！");
			Log.e("Tools", e.getMessage(), e);
		}
	}

	public static Drawable readBitMap(int resId) {
		// A hit returns the same drawable instance to every caller; a cleared reference is dropped
		// and the image decoded again.
		if (resourcesImageCache.containsKey(resId)) {
			BitmapDrawable cachedDrawable = resourcesImageCache
					.get(resId).get();
			if (cachedDrawable != null) {
				return cachedDrawable;
			} else {
				resourcesImageCache.remove(resId);
			}
		}
		Resources resources = MyApp.getInstance().getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas are not
		// kept.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = resources.openRawResource(resId);
		BitmapDrawable bitmapDrawable;
		try {
			bitmapDrawable = new BitmapDrawable(
					BitmapFactory.decodeStream(is, null, opt));
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		// Two threads missing at once both decode, and the later put replaces the earlier entry.
		resourcesImageCache.put(resId,
				new SoftReference<BitmapDrawable>(bitmapDrawable));
		return bitmapDrawable;
	}

	/**
	 * 获取空文件
	 * 
	 * @return File
	 */
	public static File getBlankFile() {
		File file = null;
		try {
			// The name is the current second plus ".jpg", so two calls in the same second produce
			// the same name.
			String filePath = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()) + ".jpg";
			// On external storage only the path under /temp/ is returned and the file is not
			// created; internally a one-byte file is written first so the returned path exists.
			// Any exception yields null.
			if (isExistSDCard()) {
				File photoDir = new File(Environment
						.getExternalStorageDirectory() + "/temp/");
				if (!photoDir.exists()) {
					photoDir.mkdirs();// 创建照片的存储目录
				}
				file = new File(photoDir, filePath);

			} else {
				FileOutputStream fileOutputStream = MyApp.getInstance()
						.openFileOutput(filePath, Activity.MODE_WORLD_WRITEABLE);
				fileOutputStream.write(0);
				fileOutputStream.close();
				file = new File(MyApp.getInstance().getFilesDir().getPath()
						+ "/" + filePath);
			}
		} catch (Exception e) {
			Log.e("tools", e.getMessage(), e);
		}
		return file;
	}

	public static String getText(TextView tv) {
		// Null views give ""; text is trimmed, so callers compare without outer whitespace.
		return tv == null ? "" : tv.getText().toString().trim();
	}

	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(500);
	}

	private static long lastClickTime = System.currentTimeMillis();

	/**
	 * 判断是否快速双击操作
	 * 
	 * @param distance
	 *            间隔毫秒
	 */
	public static boolean isFastDoubleClick(int distance) {
		// One static timestamp serves all callers; a call within distance ms of the last accepted
		// one returns true without updating it, so with 500 taps at 0, 300 and 600 ms give false,
		// true, false.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A zero or negative gap, as after a clock change, counts as a normal click; the field
		// starts at class-load time, so a click within 500 ms of load reads as a double click.
		if (0 < timeD && timeD < distance) {
			Log.i("xdt", "++Double _timeD= " + timeD);
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static TextWatcher createTextWatcherForTimeCheck(final EditText et) {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Empty clears the error; otherwise the "yyyy-MM-dd HH:mm" value must lie at
					// least 5 minutes ahead: with now 10:00, 10:04 shows the error and 10:05
					// clears it. Unparsable text keeps the previous error state.
					if (isEmpty(et)) {
						clearEidtTextError(et);
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						Date date = sdf.parse(et.getText().toString());
						long mid = date.getTime() - System.currentTimeMillis();
						if (mid < 5 * 60 * 1000) {
							et.setError("不能少于系统时间5分钟");
						} else {
							clearEidtTextError(et);
						}
					}
				} catch (ParseException e) {
					Log.e("Tools", e.getMessage(), e);
				}
			}
		};
	}

	/**
	 * 查看是否阅读过根据ID,并根据具体情况设置TextView的颜色
	 * 
	 * @param id
	 * @param tvs
	 * @return boolean
	 */
	public static boolean isRead(long id, TextView... tvs) {
		boolean isRead = false;
		// A zero id or null views return false without recolouring anything.
		if (tvs != null && id != 0) {
			try {
				// The flag is a boolean stored in SPUtil under the decimal id; every view gets the
				// read colour or black according to it.
				isRead = SPUtil.getValue(id + "", false);
				ColorStateList color = null;
				for (TextView tv : tvs) {
					if (isRead) {
						color = MyApp.getInstance().getResources()
								.getColorStateList(R.color.read);
					} else {
						color = MyApp.getInstance().getResources()
								.getColorStateList(R.color.black);
					}
					tv.setTextColor(color);
				}
			} catch (Exception e) {
				Log.e("tools", e.getMessage(), e);
			}
		}
		return isRead;
	}

	/**
	 * 记录该ID为已读并设置其为已读颜色
	 * 
	 * @param id
	 * @param tvs
	 */
	public static void setRead(long id, TextView... tvs) {
		try {
			if (id != 0) {
				boolean isRead = SPUtil.getValue(id + "", false);
				// Only the first marking writes the flag and recolours; a record already read
				// leaves the views untouched.
				if (!isRead) {
					SPUtil.setValue(id + "", true);
					ColorStateList color = MyApp.getInstance().getResources()
							.getColorStateList(R.color.read);
					for (TextView tv : tvs) {
						tv.setTextColor(color);
					}
				}
			}
		} catch (Exception e) {
			Log.e("tools", e.getMessage(), e);
		}
	}

	/**
	 * 查看是否阅读过根据ID
	 * 
	 * @param id
	 * @return boolean
	 */
	/** 按键名记为已读 */
	public static void setRead(String key) {
		// Shares the key space with the id variants, so setRead("42") and isReaded(42L) see the
		// same flag.
		if (!TextUtils.isEmpty(key)) SPUtil.setValue(key, true);
	}

	public static boolean isReaded(String id) {
		boolean isRead = false;
		try {
			if (!TextUtils.isEmpty(id)) {
				isRead = SPUtil.getValue(id, false);
			}
		} catch (Exception e) {
			Log.e("tools", e.getMessage(), e);
		}
		return isRead;
	}

	/**
	 * 查看是否阅读过根据ID
	 * 
	 * @param id
	 * @return boolean
	 */
	public static boolean isReaded(long id) {
		// Zero is treated as no id and reads as unread.
		if (id != 0) {
			try {
				return isReaded(String.valueOf(id));
			} catch (Exception e) {
				Log.e("tools", e.getMessage(), e);
			}
		}
		return false;
	}

	public static String getServerDate() {
		// The server text is reduced to its date part, since parsing "yyyy-MM-dd" stops after the
		// date.
		return Tools.getServerTime("yyyy-MM-dd", false);
	}

	/**
	 * 格式化获取网络服务器指定格式时间
	 * 
	 * @param format
	 *            模版格式
	 * @param update
	 *            是否强制从服务器更新
	 * @return String
	 */
	public static String getServerTime(String format, boolean update) {
		// formatDate parses with the target pattern, so the server text must start in that layout;
		// a null server time makes formatDate return null, which falls back to the device clock in
		// the same pattern.
		String serverTime = Tools.formatDate(
				new PanelService().getServerTime(update), format);
		if (serverTime == null || "".equals(serverTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			serverTime = sdf.format(new Date());
		}
		return serverTime;
	}

	private static boolean isCollect = false;

	public static void collectDeviceInfo() {
		// The static flag limits this to one attempt per process even when it fails; the stored
		// counter keyed by username limits a successful upload to one per user across launches.
		if (!isCollect) {
			isCollect = true;
			try {
				SharedPreferences sharePref = MyApp.getInstance()
						.getSharedPreferences("UserInfo",
								Context.MODE_PRIVATE);
				// The preference key joins the stored username with a fixed suffix, so each
				// account has its own counter.
				String key = sharePref.getString("Username", "")
						+ "http://portal.example/";
				int time = sharePref.getInt(key, 0);
				// 只采集一次
				if (time <= 0) {
					HashMap<String, Object> deviceInfo = new HashMap<String, Object>();
					deviceInfo.put("CMD", "10008");
					deviceInfo.put("BOARD", Build.BOARD);
					deviceInfo.put("BRAND", Build.BRAND);
					deviceInfo.put("CPU_ABI", Build.CPU_ABI);
					deviceInfo.put("DEVICE", Build.DEVICE);
					deviceInfo.put("DISPLAY", Build.DISPLAY);
					deviceInfo.put("FINGERPRINT", Build.FINGERPRINT);
					deviceInfo.put("HOST", Build.HOST);
					deviceInfo.put("ID", Build.ID);
					deviceInfo.put("MANUFACTURER", Build.MANUFACTURER);
					deviceInfo.put("MODEL", Build.MODEL);
					deviceInfo.put("PRODUCT", Build.PRODUCT);
					deviceInfo.put("TAGS", Build.TAGS);
					deviceInfo.put("TIME", Build.TIME + "");
					deviceInfo.put("TYPE", Build.TYPE);
					deviceInfo.put("USER", Build.USER);

					deviceInfo.put("CODENAME", Build.VERSION.CODENAME);
					deviceInfo.put("INCREMENTAL", Build.VERSION.INCREMENTAL);
					deviceInfo.put("RELEASE", Build.VERSION.RELEASE);
					deviceInfo.put("SDK", Build.VERSION.SDK);
					deviceInfo.put("SDK_INT", Build.VERSION.SDK_INT + "");

					// Constant entries sent as literal strings next to the device's Build values.
					deviceInfo.put("BASE", "1");
					deviceInfo.put("BASE_1_1", "2");
					deviceInfo.put("CUPCAKE", "3");
					deviceInfo.put("CUR_DEVELOPMENT", "10000");
					deviceInfo.put("DONUT", "4");
					deviceInfo.put("ECLAIR", "5");
					deviceInfo.put("ECLAIR_0_1", "6");
					deviceInfo.put("ECLAIR_MR1", "7");

					// Blocking HTTP POST, so this must run off the main thread; a null response
					// throws and is caught below.
					String response = Transport.doPost(
							"http://portal.example/mobile/ActionWithoutAuth.ashx",
							deviceInfo);
					// Success is detected by a substring of the raw response, and only then is the
					// counter raised and committed, so a failed post is retried at the next
					// process start.
					if (response.indexOf("Success\":true") != -1) {
						sharePref.edit().putInt(key, time += 1).commit();
					}
				}
			} catch (Exception e) {
				Log.e("StateService", e.getMessage(), e);
			}
		}
	}

	/***
	 * 校验电话号码
	 * 
	 * @param phoneNumber
	 * 
	 * @return boolean 校验结果
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		// True if either pattern matches the whole string: p takes 11-digit mobile numbers with
		// the listed prefixes, where "15[^4,\\D]" allows any third digit but 4, and p2 takes 0, an
		// area code and 7 or 8 digits, so "01012345678" matches p2.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,1,3,5-9])|(147))\\d{8}$");
		// 010
		Pattern p2 = Pattern.compile("^0(10|2[0-5789]|\\d{3})\\d{7,8}$");
		Matcher m = p.matcher(phoneNumber);

		Matcher m2 = p2.matcher(phoneNumber);

		return m.find() || m2.find();
	}

	/***
	 * 校验电话号码
	 * 
	 * @param phoneNumber
	 * 
	 * @return boolean 校验结果
	 */
	public static boolean isTelephoneNumber(String phoneNumber) {
		// Optional 0 plus 2 or 3 digits and an optional hyphen, then a local number starting 2 to
		// 9 with 7 or 8 digits, then an optional hyphen, the letter s and 1 to 4 digits;
		// "021-62345678" matches.
		Pattern p = Pattern
				.compile("^(0[0-9]{2,3}-?)?([2-9][0-9]{6,7})+(-?s[0-9]{1,4})?$");
		Matcher m = p.matcher(phoneNumber);
		return m.find();
	}

	public static void addClearToEditText(final Runnable run,
			EditText... ets) {
		for (final EditText mEditText : ets) {
			final EditText et = mEditText;
			try {
				final Drawable mIconClear = MyApp.getInstance()
						.getResources()
						.getDrawable(R.drawable.share_contatclear);
				// Without right padding the field gets 5 px so the clear icon has a margin from
				// the edge.
				if (et.getPaddingRight() == 0) {
					et.setPadding(et.getPaddingLeft(), et.getPaddingTop(), 5,
							et.getPaddingBottom());
				}
				et.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							// Non-empty text shows the clear icon only when no right drawable is
							// set; empty text removes all four compound drawables, and run is
							// called after every change.
							if (!isEmpty(et)) {
								if (et.getCompoundDrawables()[2] == null) {
									et.setCompoundDrawablesWithIntrinsicBounds(
											null, null, mIconClear, null);
								}
							} else {
								et.setCompoundDrawablesWithIntrinsicBounds(null,
										null, null, null);
							}
							if (run != null) {
								run.run();
							}
						} catch (Exception e) {
							Log.e("Tools", e.getMessage(), e);
						}
					}
				});
				et.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							try {
								int curX = (int) event.getX();
								// A release in the rightmost 48 raw pixels while text is present
								// counts as a tap on the icon; the area is not scaled by density.
								if ((curX > v.getWidth() - 48)
										&& !TextUtils.isEmpty(et.getText())) {
									et.setText("");
									// 防止EditText获取焦点
									int cacheInputType = et.getInputType();
									// The input type is saved and restored around the forwarded
									// event, so the field keeps its keyboard type afterwards, and
									// returning true consumes the touch.
									et.setInputType(0);
									et.onTouchEvent(event);
									et.setInputType(cacheInputType);
									// 清除按钮逻辑处理完成，需要把事件拦截
									return true;
								}
							} catch (Exception e) {
								Log.e("Tools", e.getMessage(), e);
							}
						}
						return false;
					}
				});
			} catch (Exception e) {
				Log.e("Tools", e.getMessage(), e);
			}
		}
	}

	/***
	 * 判断是否为电信卡
	 * 
	 * @param activity
	 * @param account
	 * @return
	 */
	public static boolean isTelecomCard(Activity activity, String account) {
		return true;
	}

	/**
	 * 打印异常
	 * 
	 * @param c
	 * @param e
	 */
	public static void printStackTrace(Context c, Exception e) {
		// A null context logs nothing.
		if (c != null) {
			Log.e(c.getClass().getSimpleName(), e.getMessage(), e);
		}
	}

	/**
	 * 输出Debug信息
	 * 
	 * @param msg
	 */
	public static void debugLog(String msg) {
		// Appends the local time so log lines can be ordered.
		Log.i("yxt2_debug", msg + " 时间: " + getLocalDateTime());
	}

	/**
	 * 获取字符串id
	 * 
	 * @param id
	 * @return String
	 */
	public static String getString(int id) {
		try {
			// An unknown id is logged and gives "".
			return MyApp.getInstance().getResources().getString(id);
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
		return "";
	}

	public static void showGuideDialog(final Activity activity, int viewId,
			int showTimes) {
		try {
			// Count kept in SPUtil under the activity's simple class name; the guide shows until
			// the count reaches showTimes, counted when shown, and activities sharing a simple
			// name share the count.
			int time = SPUtil.getValue(activity.getClass().getSimpleName(),
					0);
			if (time < showTimes) {
				final Dialog dialog = new Dialog(activity,
						R.style.Dialog_Fullscreen);
				View view = LayoutInflater.from(activity).inflate(viewId,
						null);
				dialog.setContentView(view);
				dialog.show();
				SPUtil.setValue(activity.getClass().getSimpleName(),
						time + 1);
				// A tap anywhere on the inflated content dismisses the guide.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (Exception e) {
							Log.e("Tools", e.getMessage(), e);
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
	}

	/**
	 * 设置activity finish后的动画
	 * 
	 * @param activity
	 * @param animationResid
	 */
	public static void activityFinishAnimation(Activity activity,
			int animationResid) {
		try {
			// The transition is chosen by comparing with theme style ids; any other id keeps the
			// default transition. The platform applies it only when called right after finish or
			// startActivity.
			if (animationResid == R.style.app_theme) {
				activity.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			} else if (animationResid == R.style.Theme_fade) {
				activity.overridePendingTransition(R.anim.hold, R.anim.fade2);
			} else if (animationResid == R.style.Theme_up_down) {
				activity.overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
	}

	public static void doAnimation(View view, int animationId) {
		try {
			view.startAnimation(AnimationUtils.loadAnimation(
					MyApp.getInstance(), animationId));
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
	}

	public static void doAnimationFade(View view) {
		doAnimation(view, R.anim.fade);
	}

	/**
	 * 使View显示
	 * 
	 * @param view
	 */
	public static void setVisible(View view) {
		try {
			// Animates only when visibility actually changes, so repeated calls do not restart the
			// fade.
			if (view != null && view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
				doAnimation(view, R.anim.fade);
			}
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
	}

	/**
	 * 隐藏View
	 * 
	 * @param view
	 */
	public static void setGone(View view) {
		try {
			// INVISIBLE views are left as they are, not switched to GONE.
			if (view != null && view.getVisibility() != View.GONE
					&& view.getVisibility() != View.INVISIBLE) {
				view.setVisibility(View.GONE);
				doAnimation(view, R.anim.fade2);
			}
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		// Adding 0.5 before the int cast rounds positive values: 100 px at density 1.5 is 66.67
		// plus 0.5, giving 67 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dipValue) {
		// 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(float pxValue) {
		// Uses scaledDensity, which follows the user's font size setting, read fresh on each call.
		return (int) (pxValue
				/ MyApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int sp2px(float spValue) {
		return (int) (spValue
				* MyApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 移动cursor到aimView位置
	 * 
	 * @param cursor
	 * @param aimView
	 */
	public static void initImageView(final View cursor, final View aimView) {
		try {
			// Width and height are copied from aimView when the runnable runs, which are 0 until
			// it has been laid out; cursor must sit in a RelativeLayout for the cast to succeed.
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cursor.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cursor
							.getLayoutParams();// 获得图片对象的LayoutParams布局参数
					para.width = aimView.getWidth();// 设置图片的宽度
					para.height = aimView.getHeight();// 设置图片的高度
					cursor.setLayoutParams(para);// 设置图片的布局参数
				}
			}, 100L);
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
	}

	/**
	 * 移动TopSelect
	 * 
	 * @param topSelect
	 * @param lastRadioButton
	 * @param selectRadioButton
	 */
	public static void moveTopSelect(View topSelect, View lastRadioButton,
			View selectRadioButton) {
		try {
			// Left edges that centre topSelect under each button: with the last button at 0 width
			// 100, the new one at 100 width 100 and an indicator 40 wide at left 0, startLeft is
			// 30 and endLeft 130.
			int startMid = lastRadioButton.getLeft()
					+ lastRadioButton.getWidth() / 2;
			int startLeft = startMid - topSelect.getWidth() / 2;

			int endMid = selectRadioButton.getLeft()
					+ selectRadioButton.getWidth() / 2;
			int endLeft = endMid - topSelect.getWidth() / 2;

			TranslateAnimation animation = new TranslateAnimation(startLeft,
					endLeft - topSelect.getLeft(), 0, 0f);
			animation.setDuration(500);
			// fillAfter keeps the end position drawn after 500 ms; the view's layout position
			// itself does not change.
			animation.setFillAfter(true);
			topSelect.bringToFront();
			topSelect.startAnimation(animation);
		} catch (Exception e) {
			Log.e("Tools", e.getMessage(), e);
		}
	}

	public static Dialog getDialog(Context context, int layoutId,
			final Runnable runYes, final Runnable runNo) {
		// The layout must contain btn_yes and btn_no or setOnClickListener throws on null; each
		// button runs its callback and then dismisses, while an outside touch cancels without
		// running either.
		final Dialog dialog = new Dialog(context, R.style.pop_dialog_choose);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.btn_yes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (runYes != null) {
							runYes.run();
						}
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_no).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (runNo != null) {
							runNo.run();
						}
						dialog.dismiss();
					}
				});
		return dialog;
	}

	public static Dialog getDialog(Context context, Runnable runYes,
			Runnable runNo) {
		// The pop_confirem layout is what other helpers rely on for tv_title and tv_content as
		// well.
		return getDialog(context, R.layout.pop_confirem, runYes, runNo);
	}

	public static void deleteConfiremDialog(Context context, Runnable runYes,
			Runnable runNo) {
		Dialog deleteConfiremDialog = getDialog(context, runYes, runNo);
		if (deleteConfiremDialog != null)
			deleteConfiremDialog.show();
	}

	/** 删除确认，标题为要删除的对象 */
	public static void deleteConfiremDialog(Context context, String title, Runnable runYes, Runnable runNo) {
		// Fills the keys confiremDialog reads with delete wording and the given title.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", "确定要删除吗?");
		map.put("btn_yes", "删除");
		map.put("btn_no", "取消");
		confiremDialog(context, runYes, runNo, map);
	}

	public static void confiremDialog(Context context, Runnable runYes,
			Runnable runNo, HashMap<String, String> map) {
		// Reads title, content, btn_yes, btn_no and TouchOutside from map; empty or missing values
		// keep the layout's text, and only the string "false" turns off cancel on outside touch.
		Dialog dialog = getDialog(context, runYes, runNo);
		if (!TextUtils.isEmpty(map.get("title"))) {
			((TextView) dialog.findViewById(R.id.tv_title)).setText(map
					.get("title"));
		}
		if (!TextUtils.isEmpty(map.get("btn_yes"))) {
			((TextView) dialog.findViewById(R.id.btn_yes)).setText(map
					.get("btn_yes"));
		}
		if (!TextUtils.isEmpty(map.get("btn_no"))) {
			((TextView) dialog.findViewById(R.id.btn_no)).setText(map
					.get("btn_no"));
		}
		if (!TextUtils.isEmpty(map.get("content"))) {
			TextView content = (TextView) dialog.findViewById(R.id.tv_content);
			content.setVisibility(View.VISIBLE);
			content.setText(map.get("content"));
		}
		if ("false".equals(map.get("TouchOutside"))) {
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	/**
	 * 根据分贝值来设置录音时话筒图标的上下波动
	 * 
	 * @param dialog_img
	 * @param voiceValue
	 */
	public static void setDialogImage(ImageView dialog_img, double voiceValue) {
		// Picks one of eleven frames by thresholds that double from 200 to 3200 and then rise to
		// 17000; 900 gives frame 04.
		if (voiceValue < 200.0) {
			dialog_img.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			dialog_img.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			dialog_img.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			dialog_img.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			dialog_img.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			dialog_img.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			dialog_img.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			dialog_img.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			dialog_img.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			dialog_img.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue >= 17000.0) {
			dialog_img.setImageResource(R.drawable.record_animate_11);
		}
	}

	/**
	 * 限制输入框输入的长度
	 * 
	 * @param editText
	 * @param length
	 */
	public static void setEditTextLength(final EditText editText, final int length) {
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// temp is the text seen in beforeTextChanged; when it is longer than length a
				// toast shows, the character just before the cursor and any selection are removed,
				// and the cursor is put back at its old start.
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();

				if (temp.length() > length) {
					MyApp.toastMakeText("超出字数限制！");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					editText.setText(s);
					editText.setSelection(tempSelection);// 恢复光标位置
				}
			}

		});
	}


	/* ---- 以下供各页面共用 ---- */

	public static void printStackTrace(String tag, Exception e) {
		// String.valueOf passes the text "null" when the exception has no message.
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}

	public static void log_i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void threadSleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption; the sleep
			// ends early.
			Thread.currentThread().interrupt();
		}
	}

	public static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				// One key=value line per key; a null bundle gives "".
				sb.append(key).append('=').append(bundle.get(key)).append('\n');
			}
		}
		Log.d("Tools", "bundle: " + sb);
		return sb.toString();
	}

	/** 无网络时提示 */
	public static boolean isNetworkAvailableAndshowMsg() {
		boolean available = isNetworkAvailable();
		if (!available) {
			// Shows the NET_ERR toast only when no network is connected.
			ApplicationUtils.toastMakeText(R.string.NET_ERR);
		}
		return available;
	}

	public static String getLocalDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 短信时间的显示：今天只显示时分，今年显示月日（withTime 时带时分），往年显示完整日期。
	 */
	public static String formatSmsDateTime(String time, boolean withTime) {
		try {
			Date d = yyyyMMddHHmmss.parse(time);
			Calendar c = Calendar.getInstance();
			Calendar t = Calendar.getInstance();
			t.setTime(d);
			// Same year and day of year shows "HH:mm"; same year otherwise "MM-dd" or with time;
			// other years the full date. Unparsable text is returned as it is.
			if (c.get(Calendar.YEAR) == t.get(Calendar.YEAR)) {
				if (c.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR)) {
					return new SimpleDateFormat("HH:mm").format(d);
				}
				return new SimpleDateFormat(withTime ? "MM-dd HH:mm" : "MM-dd").format(d);
			}
			return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").format(d);
		} catch (Exception e) {
			return time;
		}
	}

	/** 消息时间：今天、昨天、前天后接时分，其余为日期与时分 */
	public static String getDateSx(Calendar time) {
		Calendar today = Calendar.getInstance();
		String hm = new SimpleDateFormat("HH:mm").format(time.getTime());
		// Steps today back a day per pass, checking year and day of year each time, so i 0 to 2
		// label today, yesterday and the day before; add also rolls the year, so a previous-year
		// entry still matches at i 1.
		for (int i = 0; i < 3; i++) {
			if (today.get(Calendar.YEAR) == time.get(Calendar.YEAR)
					&& today.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
				return new String[] { "今天 ", "昨天 ", "前天 " }[i] + hm;
			}
			today.add(Calendar.DAY_OF_YEAR, -1);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime());
	}

	public static String formatFileSize(long size) {
		// Binary units with two decimals: 1023 gives "1023B", 1536 gives "1.50KB"; the default
		// locale decides the decimal separator.
		if (size < 1024) return size + "B";
		if (size < 1024 * 1024) return String.format("%.2fKB", size / 1024.0);
		if (size < 1024L * 1024 * 1024) return String.format("%.2fMB", size / 1024.0 / 1024);
		return String.format("%.2fGB", size / 1024.0 / 1024 / 1024);
	}

	public static long getFileSize(String path) {
		File f = new File(path);
		// Missing paths and directories give 0.
		return f.isFile() ? f.length() : 0;
	}

	/** 设备标识（无电话权限时为 ANDROID_ID） */
	public static String getIMEI() {
		Context c = ApplicationUtils.getAppInstance();
		String id = null;
		try {
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs phone permission and may throw or return null; either way
			// ANDROID_ID is used and the result is never null.
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 没有权限
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	private static File getBlankFile(String dirName, String ext) {
		// External storage or a subfolder of the app files dir; the directory is created but the
		// file is not, and same-second calls share a name.
		File dir = isExistSDCard() ? new File(Environment.getExternalStorageDirectory() + "/" + dirName + "/")
				: new File(MyApp.getInstance().getFilesDir(), dirName);
		if (!dir.exists()) dir.mkdirs();
		return new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ext);
	}

	/** 临时文件，名以 suffix 结尾 */
	public static File getBlankFile(String suffix) {
		return getBlankFile("temp", suffix);
	}

	public static File getBlankAudioFile() {
		return getBlankFile("temp", ".amr");
	}

	public static File getBlankImageFile() {
		return getBlankFile("temp", ".jpg");
	}

	/** 地址已下载到本地缓存 */
	public static boolean isFileExist(String url) {
		// Checks the local path that Utils.getpath derives from the address.
		return new File(Utils.getpath(url)).exists();
	}

	/** 地址的本地缓存路径 */
	public static String getCachePath(String url) {
		return Utils.getpath(url);
	}

	/** AMR 录音的秒数（按帧计，每帧 20 毫秒） */
	public static int getAmrDuration(File file) {
		final int[] sizes = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		java.io.RandomAccessFile raf = null;
		try {
			raf = new java.io.RandomAccessFile(file, "r");
			// Scanning starts at byte offset 6; each frame's first byte carries a 4-bit type that
			// indexes sizes, and one more byte is added for that byte itself.
			long pos = 6, length = raf.length();
			int frames = 0;
			while (pos < length) {
				raf.seek(pos);
				int ft = (raf.read() >> 3) & 0x0f;
				pos += sizes[ft] + 1;
				frames++;
			}
			// Frames times 20 ms rounded up to whole seconds: 151 frames is 3020 ms, giving 4; any
			// error gives 0.
			return (frames * 20 + 999) / 1000;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (Exception e) {
				// 忽略
			}
		}
	}

	/** 录音松手后再录这么久才停止（毫秒），免得截掉最后一个字 */
	public static long getStopRecordDelayTime() {
		return 500;
	}

	/** 全角转半角 */
	public static String ToDBC(String input) {
		if (input == null) return null;
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 becomes an ASCII space, and characters from U+FF01 to U+FF5E move down by
			// 65248 to ASCII, so full-width 'Ａ' becomes 'A'.
			if (c[i] == '\u3000') c[i] = ' ';
			else if (c[i] > '\uff00' && c[i] < '\uff5f') c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/** 中文标点换为英文标点，去掉【】 */
	public static String StringFilter(String str) {
		if (str == null) return null;
		// Full-width brackets become ASCII square brackets and full-width exclamation mark and
		// colon become ASCII ones, then the result is trimmed.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
		return str.trim();
	}

	/** 去掉 JSON 文本中包住值的引号 */
	public static String removeJosnQuotes(String text) {
		// Removes every double quote, including any inside values.
		return text == null ? null : text.replaceAll("\"", "");
	}

	/** 长度：汉字计 1，其它字符计半个 */
	public static float calculateLength(String s) {
		float len = 0;
		for (int i = 0; s != null && i < s.length(); i++) {
			// Chars below 128 count 0.5 and all others 1, so "ab" plus one Chinese character gives
			// 2.0.
			len += s.charAt(i) < 128 ? 0.5f : 1f;
		}
		return len;
	}

	public static HashMap<String, Object> json2Map(org.json.JSONObject jo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		java.util.Iterator<String> keys = jo.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			// opt keeps values as JSONObject stores them, so nested objects and arrays stay
			// org.json types.
			map.put(k, jo.opt(k));
		}
		return map;
	}

	/** 地址中的 SessionId 换为当前会话 */
	public static String replaceUriSession(String url) {
		if (url == null || url.indexOf("SessionId=") == -1) return url;
		// Each SessionId value up to the next '&' is replaced with BaseService.stateCode;
		// replaceAll treats '$' and '\' in that value as special.
		return url.replaceAll("SessionId=[^&]*", "SessionId=" + com.selritia.jxhd.client.yxt.service.BaseService.stateCode);
	}

	/** 去掉地址中的 SessionId（作缓存键） */
	public static String removeUriSession(String url) {
		if (url == null) return null;
		// Drops the parameter with its leading '?' or '&': "a?x=1&SessionId=9" gives "a?x=1".
		return url.replaceAll("[?&]SessionId=[^&]*", "");
	}

	/** 手机号按 3-4-4 分段 */
	public static String formatPhoneNumPartition(String phone) {
		if (phone == null) return "";
		// Spaces and hyphens are stripped, and only an 11-digit result is split 3-4-4:
		// "138-1234-5678" gives "138 1234 5678"; other lengths return the input.
		String p = phone.replaceAll("[\\s-]", "");
		if (p.length() != 11) return phone;
		return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
	}

	/** 客服电话 */
	public static String getServerPhone() {
		return getString(R.string.server_phone);
	}

	/** 已登录时直接进入主面板 */
	public static void getPanel(Context context) {
		Intent intent = new Intent().setClassName(context, "com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity");
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void temporaryUserNoPermissionMsg() {
		ApplicationUtils.toastMakeTextLong(getString(R.string.temporary_user_no_permission));
	}

	public static void showSoftInput(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 光标移到文字末尾 */
	public static void setSelection(EditText... ets) {
		for (EditText et : ets) {
			// Puts each cursor after the last character.
			et.setSelection(et.getText().length());
		}
	}

	public static boolean isAllEmpty(EditText... ets) {
		for (EditText et : ets) {
			// Trimmed text is checked, so whitespace counts as empty; no arguments gives true.
			if (!TextUtils.isEmpty(et.getText().toString().trim())) return false;
		}
		return true;
	}

	public static void copyToClipboard(Context context, String text) {
		android.content.ClipboardManager cm = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(android.content.ClipData.newPlainText(null, text));
		ApplicationUtils.toastMakeText("已复制");
	}

	public static void addOnLongClickListenerCopy(final TextView tv) {
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Copies the text shown at long-press time; returning true consumes the long
				// press.
				copyToClipboard(v.getContext(), tv.getText().toString());
				return true;
			}
		});
	}

	/** 网页加载进度显示在进度条上，加载完成后隐藏 */
	public static void addProgressChangedListener(android.webkit.WebView webView, final android.widget.ProgressBar bar) {
		// Replaces any WebChromeClient already set on the WebView.
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				bar.setProgress(newProgress);
				bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/** 窗口背景透明度（弹出层时变暗） */
	public static void setWindowAlphaBackground(Activity activity, float alpha) {
		android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// alpha applies to the whole window, from 0 transparent to 1 opaque.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/** 视图向上收起后执行 run（删除列表项时用），再恢复 */
	public static void animHideShowView(final View view, final Runnable run, int duration) {
		// Height captured at call time, so the view must already be laid out.
		final int height = view.getHeight();
		android.view.animation.Animation anim = new android.view.animation.Animation() {
			@Override
			protected void applyTransformation(float t, android.view.animation.Transformation tr) {
				// Height shrinks as t goes from 0 to 1, so 120 at t 0.25 gives 90; at t 1 the full
				// height is put back, so the view is full size again when run executes.
				view.getLayoutParams().height = t >= 1 ? height : (int) (height * (1 - t));
				view.requestLayout();
			}
		};
		anim.setDuration(duration);
		anim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
			public void onAnimationStart(android.view.animation.Animation a) {
			}

			public void onAnimationRepeat(android.view.animation.Animation a) {
			}

			public void onAnimationEnd(android.view.animation.Animation a) {
				if (run != null) run.run();
			}
		});
		view.startAnimation(anim);
	}

	/** 显示 view 并把其后的兄弟视图从上方滑入 */
	public static void setVisibleByMove(View view, View nextBrotherView) {
		view.setVisibility(View.VISIBLE);
		// measure(0, 0) asks for the natural size without constraints; only the next sibling is
		// animated, sliding from that height above into place over 300 ms.
		view.measure(0, 0);
		TranslateAnimation anim = new TranslateAnimation(0, 0, -view.getMeasuredHeight(), 0);
		anim.setDuration(300);
		nextBrotherView.startAnimation(anim);
	}

	/** 状态栏高度 */
	public static int getInternalDimensionSize() {
		Resources res = MyApp.getInstance().getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the framework dimen by name and gives 0 when it is absent.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** 按最近邻放大到 height 高 */
	public static Bitmap enlarge(Bitmap bitmap, int height) {
		if (bitmap == null || bitmap.getHeight() == 0) return bitmap;
		// Width keeps the aspect ratio by integer division: 100 by 40 scaled to height 100 gives
		// 250; filter false means nearest neighbour, and smaller heights shrink.
		int width = bitmap.getWidth() * height / bitmap.getHeight();
		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}

	public static String getFilePathByUri(Uri uri) {
		// File URIs give their path directly; others are queried for the DATA column, with null
		// when no cursor or no row comes back.
		if ("file".equals(uri.getScheme())) return uri.getPath();
		Cursor c = MyApp.getInstance().getContentResolver().query(uri,
				new String[] { android.provider.MediaStore.MediaColumns.DATA }, null, null, null);
		if (c == null) return null;
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static void downloadByBrowser(Activity activity, String url) {
		// No app to handle the URL throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 在 group 中显示加载失败，点击后移除并执行 retry */
	public static void doErrorReload(Activity activity, final android.view.ViewGroup group, final Runnable retry) {
		final TextView tv = overlay(activity, group, R.string.load_fail_click_retry);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is removed before retry runs, so retry can add a new one.
				group.removeView(tv);
				if (retry != null) retry.run();
			}
		});
	}

	/** 在 group 中显示内容已被删除 */
	public static void showRemoveView(Activity activity, android.view.ViewGroup group) {
		overlay(activity, group, R.string.content_removed);
	}

	private static TextView overlay(Activity activity, android.view.ViewGroup group, int textId) {
		TextView tv = new TextView(activity);
		tv.setText(textId);
		tv.setGravity(android.view.Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.backgroud_nodata);
		// Added as the last child with MATCH_PARENT both ways; how it covers the content depends
		// on the group's layout type.
		group.addView(tv, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		return tv;
	}

	/** assets 中的 JSON 文件 */
	public static org.json.JSONObject readLocalJsonString(String fileName) throws Exception {
		InputStream in = MyApp.getInstance().getAssets().open(fileName);
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads the whole asset into memory until read returns 0 or -1, then decodes it as
			// UTF-8; a missing file or invalid JSON throws to the caller.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			return new org.json.JSONObject(out.toString("UTF-8"));
		} finally {
			in.close();
		}
	}

	/** 选择框：点击布局中任一带 id 的视图即交给 listener 并关闭 */
	public static Dialog getChooseDialog(Context context, int layoutId, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.pop_dialog_choose);
		dialog.setContentView(layoutId);
		dialog.setCanceledOnTouchOutside(true);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then listener gets the clicked view so it can
				// branch on v.getId().
				dialog.dismiss();
				listener.onClick(v);
			}
		};
		bindClicks(dialog.getWindow().getDecorView(), l);
		return dialog;
	}

	private static void bindClicks(View v, View.OnClickListener l) {
		// Walks the tree from the decor view and sets the same listener on every view whose id is
		// above 0x7f000000, replacing any listener it had; groups that pass the test get it too.
		if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) v.setOnClickListener(l);
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) bindClicks(g.getChildAt(i), l);
		}
	}
}
