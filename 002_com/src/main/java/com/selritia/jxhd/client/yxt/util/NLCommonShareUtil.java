package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;

/**
 * 分享：文字、链接或图片交给系统的分享选择器；分享页返回后通知监听者（200 为完成）。
 */
public class NLCommonShareUtil {

	private static final int REQUEST_SHARE = 0x5A4E;

	private final Activity activity;
	private SocializeListeners.SnsPostListener pending;
	private String pendingText;

	private NLCommonShareUtil(Activity activity) {
		this.activity = activity;
	}

	public static NLCommonShareUtil getInstance(Activity activity) {
		return new NLCommonShareUtil(activity);
	}

	public void openShare(String content) {
		openShare(null, null, content, null, null);
	}

	/** 分享标题、内容与链接（imageUrl 为本地文件时一并附上） */
	public void openShare(String targetUrl, String title, String content, String imageUrl,
			SocializeListeners.SnsPostListener listener) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(title)) text.append(title).append('\n');
		if (!TextUtils.isEmpty(content)) text.append(content);
		if (!TextUtils.isEmpty(targetUrl)) text.append('\n').append(targetUrl);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
		}
		start(intent, text.toString(), listener);
	}

	/** 分享图片：本地路径，或已下载的网络图片 */
	public void openShareImage(String image) {
		File file = new File(image);
		if (!file.isFile()) file = new File(Utils.getpath(image));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		start(intent, image, null);
	}

	private void start(Intent intent, String text, SocializeListeners.SnsPostListener listener) {
		pending = listener;
		pendingText = text;
		if (listener != null) listener.onStart();
		activity.startActivityForResult(Intent.createChooser(intent, "分享到"), REQUEST_SHARE);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SHARE || pending == null) return;
		pending.onComplete(SHARE_MEDIA.GENERIC, resultCode == Activity.RESULT_OK ? 200 : 40000,
				new SocializeEntity(pendingText));
		pending = null;
	}
}
