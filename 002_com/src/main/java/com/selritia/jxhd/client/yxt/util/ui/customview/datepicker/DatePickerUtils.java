package com.selritia.jxhd.client.yxt.util.ui.customview.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期比较
 */
public class DatePickerUtils {

	/**
	 * 比较两个 "yyyy-MM-dd HH:mm:ss" 时间：begin 早于 end 为负，相同为 0，晚于为正。
	 */
	public static int compareStrDate(String begin, String end) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			return f.parse(begin).compareTo(f.parse(end));
		} catch (ParseException e) {
			return begin.compareTo(end);
		}
	}
}
