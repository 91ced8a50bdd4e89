/*
 * Turns message text into a SpannableString in which bracketed phrases such as [smile] are drawn
 * as inline images. convertWeiboStringToSpanned first parses HTML through Html.fromHtml with
 * Utils.AtMeTagHandler. convertSpannedStringToSpannableString then walks the text, pairing each
 * '[' with the next ']' and looking each phrase up in the Emotion list from createListOfEmotion.
 * That same list feeds the grid adapter built by Emotion.createEmotionAdapter.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表情工具类
 */
public final class EmotionUtils {

	static private SpannableString convertSpannedStringToSpannableString(
			Context context, CharSequence slImageText) {
		String imageText = slImageText.toString();
		SpannableString sl = new SpannableString(slImageText);
		List<Emotion> emotions = createListOfEmotion(context);
		int indexHeader = 0;
		int indexTail = 0;
		int a = 0;
		int len = imageText.length();
		// a tracks the scan position. For "a[smile]b", the first pass finds '[' at 1 and ']' at 7
		// and takes "[smile]" as the phrase. The scan then restarts from 7, finds no further '[',
		// and steps one character at a time until a reaches the length 9.
		while (a < len) {
			// With no bracket left ahead, both indexes just advance by one, so the loop still
			// ends.
			if (imageText.indexOf('[', indexHeader) == -1
					|| imageText.indexOf(']', indexTail) == -1) {
				indexHeader += 1;
				indexTail += 1;
				a = indexTail;
				continue;
			}
			indexHeader = imageText.indexOf('[', indexHeader);
			indexTail = imageText.indexOf(']', indexTail);
			// A ']' before the '[' is replaced by an end three characters later. If that runs past
			// the text, substring throws and the catch below skips ahead one character.
			if (indexTail < indexHeader) {
				indexTail = indexHeader + 3;
			}
			String phrase = null;
			try {
				phrase = imageText.substring(indexHeader, indexTail + 1);
			} catch (Exception e) {
				Log.e("EmotionUtils", "表情解析错误");
				indexHeader += 1;
				indexTail += 1;
				a = indexTail;
				continue;
			}
			int resId = -1;
			for (EmotionUtils.Emotion ei : emotions) {
				// Phrases match exactly, brackets included, and the first match wins.
				if (phrase.equals(ei.getPhrase())) {
					resId = ei.getResId();
					break;
				}
			}
			if (resId != -1) {
				Drawable d = context.getResources().getDrawable(resId);
				if (d != null) {
					// ImageSpan needs bounds, so the drawable's own size is used, aligned to the
					// text's bottom.
					d.setBounds(0, 0, d.getIntrinsicWidth(),
							d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
					sl.setSpan(span, indexHeader, indexTail + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			indexHeader = indexTail;
			a = indexTail;
			indexTail += 1;
		}
		return sl;
	}

	static public SpannableString convertWeiboStringToSpanned(
			Activity activityTopper, String string) {
		Spanned sp = Html.fromHtml(string, null,
				new Utils.AtMeTagHandler(activityTopper));
		return convertSpannedStringToSpannableString(activityTopper, sp);
	}

	/**
	 * 创建表情字符串列表
	 */
	static public List<Emotion> createListOfEmotion(Context context) {
		// A new list is built on each call, so every conversion rebuilds it.
		List<Emotion> emotionList = new ArrayList<Emotion>();
		return emotionList;
	}

	static public class Emotion {
		private String phrase;
		private int resId;

		public Emotion(String phrase, int resId) {
			this.phrase = phrase;
			this.resId = resId;
		}

		public int getResId() {
			return resId;
		}

		public void setResId(int resId) {
			this.resId = resId;
		}

		public String getPhrase() {
			return phrase;
		}

		public void setPhrase(String phrase) {
			this.phrase = phrase;
		}

		static public ListAdapter createEmotionAdapter(Activity activity,
				List<Emotion> listOfEmotion) {
			// 生成动态数组，加入数据
			List<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
			List<Emotion> emotionList = createListOfEmotion(activity);
			// Each non-null emotion becomes one row whose ItemImage resource id is shown in the
			// weibo_send_msg_emotion view of the item layout.
			for (int i = 0; i < emotionList.size(); i++) {
				EmotionUtils.Emotion emotion = emotionList.get(i);
				if (emotion != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", emotion.getResId());
					lstImageItem.add(map);
				}
			}
			SimpleAdapter saImageItems = new SimpleAdapter(activity,
					lstImageItem, R.layout.weibo_emotion_item_view,
					new String[] { "ItemImage" },
					new int[] { R.id.weibo_send_msg_emotion });
			return saImageItems;
		}

	}
}
