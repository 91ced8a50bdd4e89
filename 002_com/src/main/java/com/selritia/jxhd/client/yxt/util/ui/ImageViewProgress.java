package com.selritia.jxhd.client.yxt.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selritia.jxhd.client.yxt.util.Utils;

/**
 * 显示下载进度的图片：加载中罩一层半透明色并显示百分比，加载完后点击看大图。
 */
public class ImageViewProgress extends ImageView {

	private static final String VIEWER = "com.selritia.jxhd.client.yxt.activity.album.TouchImageActivity";

	public int textColor = Color.WHITE;
	public int foregroundBitmapColor = 0x88000000;
	/** 按此宽度读取图片（0 为控件宽度） */
	public int loadWidth;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loading;
	private boolean porterDuffMode;
	private float progress;

	public ImageViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始一次新的加载 */
	public void init() {
		progress = 0;
		loading = true;
		porterDuffMode = true;
		invalidate();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	/** 加载中时罩上前景色 */
	public void setPorterDuffMode(boolean on) {
		porterDuffMode = on;
		invalidate();
	}

	/** 0~100 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	/** 点击打开 url 的大图 */
	public void setClickListener(final String url) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(getContext() instanceof Activity) || loading) return;
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", url);
				try {
					Utils.startActivity(getContext(), Class.forName(VIEWER), bundle);
				} catch (ClassNotFoundException e) {
					// 没有看图页面时不响应
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!loading) return;
		if (porterDuffMode) {
			canvas.drawColor(foregroundBitmapColor);
		}
		paint.setColor(textColor);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText((int) progress + "%", getWidth() / 2f, getHeight() / 2f, paint);
	}
}
