package com.selritia.jxhd.client.yxt.util.ui.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 弧形进度：270 度的弧，已完成部分与未完成部分两种颜色，中间是百分比，下方是一行文字。
 */
public class ArcProgress extends View {

	private static final float ARC_ANGLE = 270f;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;
	private String bottomText = "";
	private float bottomTextSize;
	private boolean progressVisible = true;
	private int finishedColor = Color.WHITE;
	private int unfinishedColor = Color.GRAY;

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(4 * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		bottomTextSize = 14 * density;
	}

	public void setMax(int max) {
		this.max = max > 0 ? max : 1;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.min(progress, max);
		invalidate();
	}

	public void setBottomText(String text) {
		bottomText = text == null ? "" : text;
		invalidate();
	}

	public void setBottomTextSize(float size) {
		bottomTextSize = size;
		invalidate();
	}

	/** 是否在中间显示百分比 */
	public void setProgressVisibility(boolean visible) {
		progressVisible = visible;
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setFinishedStrokeColor(int color) {
		finishedColor = color;
		invalidate();
	}

	public void setUnfinishedStrokeColor(int color) {
		unfinishedColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = arcPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF(inset, inset, size - inset, size - inset);
		float start = 90 + (360 - ARC_ANGLE) / 2;
		float done = ARC_ANGLE * progress / max;
		arcPaint.setColor(unfinishedColor);
		canvas.drawArc(oval, start + done, ARC_ANGLE - done, false, arcPaint);
		arcPaint.setColor(finishedColor);
		if (done > 0) canvas.drawArc(oval, start, done, false, arcPaint);
		if (progressVisible) {
			textPaint.setTextSize(size / 4);
			canvas.drawText(progress * 100 / max + "%", size / 2, size / 2, textPaint);
		}
		textPaint.setTextSize(bottomTextSize);
		canvas.drawText(bottomText, size / 2, size - inset - bottomTextSize / 2, textPaint);
	}
}
