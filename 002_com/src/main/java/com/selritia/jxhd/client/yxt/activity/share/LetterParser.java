package com.selritia.jxhd.client.yxt.activity.share;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 联系人搜索：关键字按姓名、姓名全拼或拼音首字母匹配；数字按号码匹配
 */
public class LetterParser {
	private static Transliterator pinyin;
	private String keyword = "";

	public void setKeyword(String keyword) {
		this.keyword = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
	}

	public boolean alphaMatch(String name) {
		if (name == null) {
			return false;
		}
		if (name.toLowerCase(Locale.ROOT).contains(keyword)) {
			return true;
		}
		String[] syllables = toPinyin(name).split("\\s+");
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (String s : syllables) {
			if (s.length() > 0) {
				full.append(s);
				initials.append(s.charAt(0));
			}
		}
		return full.indexOf(keyword) != -1 || initials.indexOf(keyword) != -1;
	}

	public boolean isNumeric(String s) {
		return s != null && s.length() > 0 && s.matches("[0-9]+");
	}

	public boolean numberMatch(String number, String s) {
		return number != null && number.contains(s);
	}

	public void clear() {
		keyword = "";
	}

	private static synchronized String toPinyin(String name) {
		try {
			if (pinyin == null) {
				pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
			}
			return pinyin.transliterate(name);
		} catch (RuntimeException e) {
			return name.toLowerCase(Locale.ROOT);
		}
	}
}
