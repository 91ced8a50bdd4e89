package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;

/**
 * 截屏：整个窗口或 ScrollView 的全部内容。
 */
public class ScreenshotUtils {

	/** 截取当前窗口存为图片，提示保存位置 */
	public static void screenshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() == 0 || view.getHeight() == 0) return;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		File file = Tools.getBlankImageFile();
		Utils.saveBitmapToLocal(file.getAbsolutePath(), bitmap);
		Utils.imageRecycled(bitmap);
		ApplicationUtils.toastMakeTextLong("截屏已保存：" + file.getAbsolutePath());
	}

	/** ScrollView 的全部内容（含未显示部分） */
	public static Bitmap getScrollViewBitmap(Activity activity, ScrollView scrollView) {
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		if (scrollView.getWidth() == 0 || height == 0) return null;
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		scrollView.draw(canvas);
		return bitmap;
	}
}
