package com.selritia.jxhd.client.yxt.util.ui.customview.datepicker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日选择器：以给定日期（yyyy-MM-dd，空则今天）为初值，dateChange 取回所选日期。
 */
public class YMDPickerUtils {

	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();
	private DatePicker datePicker;

	public YMDPickerUtils(Activity activity, String date) {
		this.activity = activity;
		if (!TextUtils.isEmpty(date)) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim()));
			} catch (Exception e) {
				// 无法识别的日期从今天开始
			}
		}
	}

	public View crateDateTimePicker() {
		datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		return datePicker;
	}

	public String dateChange() {
		if (datePicker != null) {
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}
}
