/*
 * Animates a circular progress ring from zero up to a target value and writes a status label
 * inside it. show() resets progress and starts a chain of delayed Handler messages. Each message
 * carries the next value; setProgress clamps it to end and redraws, and onDraw turns progress/max
 * into an arc sweep. Call setEnd, and setSpeen if needed, before show(), because the chain stops
 * once progress reaches end.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.selritia.jxhd.client.yxt.util.Tools;

public class HomeworkCircleProgressBarView extends View {
    private int max = 100;// 默认最大值100%
    private int speed = 30;
    private int progress;// 过程
    private int end;
    /**
     * Each message's what is the value to display. While still below end, the handler queues
     * progress+2 after speed ms. With end=5 the shown values are 0, 2 and 4; then 6 is clamped to
     * 5 and the chain stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setProgress(msg.what);
            if (progress < end) {
                handler.sendEmptyMessageDelayed(progress += 2, speed);
            }
        }
    };

    public HomeworkCircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setSpeen(int speen) {
        this.speed = speen;
    }

    private void setProgress(int progress) {
        if (progress > end) {
            this.progress = end;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    public void show() {
        progress = 0;
        handler.sendEmptyMessageDelayed(progress, speed);
    }

    private Paint paint = new Paint();// 画笔
    private RectF oval = new RectF();// 用于定义的圆弧的形状和大小的界限

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);// 设置画笔为抗锯齿
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Alpha 0 makes the base circle invisible; the setColor call below gives the paint a fully
        // opaque colour again for the arc.
        paint.setAlpha(0);// 设置画笔透明度：0透明-255不透明
        paint.setStrokeWidth(20);// 设置画笔宽度
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(122, 123, 95, paint); // 小圆圈

        paint.setColor(Color.parseColor("#03A60D"));// 设置圆弧的颜色
        oval.set(27, 28, 217, 218);// 设置圆弧的外接矩形范围
        // The sweep starts at the top (-90 degrees) and runs clockwise for progress/max of a full
        // turn, so 25 of 100 gives 90 degrees. These bounds share the circle's centre (122,123)
        // and radius 95.
        canvas.drawArc(oval, -90, 360 * ((float) progress / (float) max), false, paint); // 圆弧，画圆中间的进度
        paint.reset();
        paint.setStrokeWidth(5);
        paint.setTextSize(Tools.sp2px(24));
        paint.setColor(Color.parseColor("#03A60D"));
        // end 0 gives a red not-started label, and reaching max gives the done label. The number
        // with a percent sign is drawn only once the animation has reached end, so no text appears
        // while the ring is still filling.
        if (end == 0) {
            paint.setColor(Color.RED);
            canvas.drawText("未开始", 70, 135, paint);
        } else if (progress == max) {
            canvas.drawText("完成", 90, 135, paint);
        } else if ((end != 0) && end <= progress) {
            canvas.drawText(progress + "", 100, 135, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            canvas.drawText("%", 140, 135, paint);
        }
    }

}
