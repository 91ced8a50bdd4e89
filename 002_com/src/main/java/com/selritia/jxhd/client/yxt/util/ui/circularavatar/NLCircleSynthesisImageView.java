package com.selritia.jxhd.client.yxt.util.ui.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 群组头像：最多四个成员的头像拼在一个圆中（一人整圆，两人左右，三四人分格）。
 */
public class NLCircleSynthesisImageView extends ImageView {

	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public NLCircleSynthesisImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
		this.bitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = Math.min(bitmaps.size(), 4);
		if (n == 0) {
			super.onDraw(canvas);
			return;
		}
		float w = getWidth(), h = getHeight();
		Path circle = new Path();
		circle.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		for (int i = 0; i < n; i++) {
			RectF cell;
			if (n == 1) cell = new RectF(0, 0, w, h);
			else if (n == 2) cell = new RectF(i * w / 2, 0, (i + 1) * w / 2, h);
			else if (n == 3 && i == 0) cell = new RectF(0, 0, w / 2, h);
			else {
				int k = n == 3 ? 2 * i - 1 : i;
				cell = new RectF((k % 2) * w / 2, (k / 2) * h / 2, (k % 2 + 1) * w / 2, (k / 2 + 1) * h / 2);
			}
			Bitmap b = bitmaps.get(i);
			if (b != null && !b.isRecycled()) canvas.drawBitmap(b, null, cell, paint);
		}
		canvas.restore();
	}
}
