package com.selritia.jxhd.client.yxt.util.ui.circularProgressButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带圆环进度的按钮：进度 1~99 画圆环并显示百分比，100 为完成，负数为失败，0 为空闲。
 */
public class CircularProgressButton extends Button {

	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		ring.setStyle(Paint.Style.STROKE);
		ring.setColor(Color.rgb(0x1e, 0x88, 0xe5));
		ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		setProgress(0);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (progress >= 100) setText("完成");
		else if (progress < 0) setText("失败");
		else if (progress == 0) setText("");
		else setText(progress + "%");
		invalidate();
	}

	public void setProgressStrokeWidth(int width) {
		ring.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress > 0 && progress < 100) {
			float w = ring.getStrokeWidth();
			float size = Math.min(getWidth(), getHeight());
			RectF oval = new RectF((getWidth() - size) / 2 + w, (getHeight() - size) / 2 + w,
					(getWidth() + size) / 2 - w, (getHeight() + size) / 2 - w);
			canvas.drawArc(oval, -90, 360f * progress / 100, false, ring);
		}
	}
}
