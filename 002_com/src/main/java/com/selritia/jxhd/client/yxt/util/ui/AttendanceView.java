/*
 * Draws one day's card-swipe records as dots on a horizontal line that runs from 6:00 at the left
 * margin to 22:00 at the right margin. setData trims the record list, and onDraw places each
 * record by its offset from 6:00. Entry and late records get a green dot with text below the line;
 * every other type gets a red dot with text above it. Labels are green for a normal entry or leave
 * and red otherwise. Strings, colours and the size set are loaded once in init; with a null or
 * empty list only the bare line and a no-record message are drawn.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 画线及上下打卡时间
 * 
 */
public class AttendanceView extends View {

	/**
	 * Used for the swipe-time text; onDraw reads it, so a new value shows on the next draw.
	 */
	private int color = Color.BLACK;// 时间点颜色
	private Context context;
	private int screenWidth;
	private List<CardDaily.Recode> list;
	private int greenPoint;
	private int redPoint;
	private int noRecordColor;
	private String noRecord;
	private String intoSchool;
	private String leaveSchool;
	private String late;
	private String leaveEarly;
	/**
	 * Static, so every instance shares the value written by the most recent init.
	 */
	private static int radius;
	/**
	 * Pixel margin at both ends of the line; the track between the end dots is viewWidth - 2 *
	 * firstX wide.
	 */
	private int firstX;
	private int textSize;
	/**
	 * Both the left end of the track and the zero point for every record's horizontal offset.
	 */
	private static final String FIRST_TIME = "6:00";// 第一个时间点为早上6点钟
	private static final String LAST_TIME = "22:00";// 最后一个时间为22点钟
	/**
	 * 设置颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		this.color = color;
	}

	public AttendanceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public AttendanceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttendanceView(Context context) {
		this(context, null);
	}

	/**
	 * 取屏幕宽
	 */
	private void init() {
		// The size set depends on the full display width, not on the width the view is laid out
		// with.
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		noRecord = context.getResources().getString(R.string.no_record);
		intoSchool = context.getResources().getString(R.string.into_school);
		leaveSchool = context.getResources().getString(R.string.leave_school);
		late = context.getResources().getString(R.string.late);
		leaveEarly = context.getResources().getString(R.string.leave_early);
		screenWidth =  wManager.getDefaultDisplay().getWidth();
		greenPoint = getResources().getColor(R.color.app_text);
		redPoint = getResources().getColor(R.color.dark_red);
		noRecordColor = getResources().getColor(R.color.transparent);
		// For example, a 320-pixel-wide screen gets radius 5, margin 15 and text size 10, and a
		// 720-pixel screen gets 10, 30 and 20.
		if (screenWidth < 480) {
			radius = 5; // 飞点半径
			firstX = 15;
			textSize = 10;
		} else {
			radius = 10; // 飞点半径
			firstX = 30;
			textSize = 20;
		}
	}

	/**
	 * The list is kept by reference, so the removals below change the caller's list too. The code
	 * treats calculateTimeBucketLength(a, b) > 0 as meaning that b is later than a.
	 */
	public void setData(List<CardDaily.Recode> list) {
		this.list = list;
		List<CardDaily.Recode> temp = new ArrayList<CardDaily.Recode>();
		List<CardDaily.Recode> temp1 = new ArrayList<CardDaily.Recode>();
		for (int i = 0; i < this.list.size(); i++) {
			// Collects the records later than 22:00; the second check below collects those earlier
			// than 6:00.
			if(Utils.calculateTimeBucketLength(LAST_TIME, this.list.get(i).swingCardTime) > 0){
				temp.add(list.get(i));
			}
			if(Utils.calculateTimeBucketLength(this.list.get(i).swingCardTime,FIRST_TIME) > 0){
				temp1.add(list.get(i));
			}			
		}
		//删除在22点之后
		for (int i = 0; i < temp.size()-1; i++) {
			this.list.remove(temp.get(i));
		}
		//删除在6点之前
		for (int i = 1; i <temp1.size(); i++) {
			this.list.remove(temp1.get(i));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint greenPaintPointPaint = new Paint();
		Paint textPaint = new Paint();
		Paint paint = new Paint();
		Paint redPaintPointPaint = new Paint();

		greenPaintPointPaint.setColor(greenPoint);
		redPaintPointPaint.setColor(redPoint);
		
		// 抗锯齿
		greenPaintPointPaint.setAntiAlias(true);
		redPaintPointPaint.setAntiAlias(true);
		// 防抖动
		greenPaintPointPaint.setDither(true);
		redPaintPointPaint.setDither(true);
		// 设置画笔
		textPaint.setColor(color);
		textPaint.setTextSize(textSize);

		textPaint.setAntiAlias(true);
		textPaint.setDither(true);

		paint.setColor(Color.parseColor("#D9D9D9"));
		// 画笔样式为填充
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(radius);
		paint.setAntiAlias(true);
		paint.setDither(true);

		Paint textPaint_no = new Paint();
		textPaint_no.setColor(Color.GRAY);
		textPaint_no.setTextSize(textSize + 5);
		textPaint_no.setAntiAlias(true);
		textPaint_no.setDither(true);

		Paint timeSettextPaint = new Paint();
		timeSettextPaint.setTextSize(textSize);
		timeSettextPaint.setAntiAlias(true);
		timeSettextPaint.setDither(true);

		Paint blackPoint = new Paint();
		blackPoint.setColor(Color.GRAY);
		blackPoint.setAntiAlias(true);
		blackPoint.setDither(true);

		// Despite the names, width holds the vertical centre of the line and y the horizontal
		// position, which starts at the left margin.
		float viewWidth = getWidth();// 取view宽度
		float width = getHeight() / 2;// 画线Y轴
		float y = firstX;// 画线X轴

		// 有数据
		if (list != null && !list.isEmpty()) {
			// The 6:00 to 22:00 span is the denominator that maps each time onto the track.
			float pos = Utils.calculateTimeBucketLength(FIRST_TIME, LAST_TIME);//画线时间，即6点到22点的时长
			//横线
			canvas.drawLine(y, width, viewWidth - firstX, width, paint);
			// 画圆:左
			canvas.drawCircle(y, width, radius, blackPoint);
			// 画圆:右
			canvas.drawCircle(viewWidth - firstX, width, radius, blackPoint);
			// The 6:00 label is drawn only when the first swipe is later, because an earlier swipe
			// is drawn with its own time at the left end.
			if(Utils.calculateTimeBucketLength(FIRST_TIME, list.get(0).swingCardTime) > 0){
				canvas.drawText(FIRST_TIME, y-radius,width - radius * 2, timeSettextPaint);
			}
			// Likewise, 22:00 is labelled only when the last swipe comes before it.
			if(Utils.calculateTimeBucketLength(list.get(list.size()-1).swingCardTime, LAST_TIME) > 0){
				canvas.drawText(LAST_TIME, viewWidth - firstX - radius * 2,width - radius * 2, timeSettextPaint);
			}
			for (int i = 0; i < list.size(); i++) {
				// The offset from 6:00 (negative offsets become 0) is scaled by the track width.
				// For example, with viewWidth 720 and firstX 30 the track is 660; a 14:00 swipe is
				// 8 of the 16 hours, so step is 330 and the dot sits at x = 360.
				float step = Math.max(0, Utils.calculateTimeBucketLength(FIRST_TIME,list.get(i).swingCardTime));
				step = step / pos;
				step = step * (viewWidth - firstX * 2);
				long xStep = (long) step;// 移步
				y = firstX + xStep;// 画线X轴坐标              
				String type = list.get(i).inOutType;
				// Entry and late records are drawn below the line; the first record also gets its
				// type label, green for an entry and red for late.
				if(type.equals(intoSchool) || type.equals(late)){
					if (i == 0) {
						if(type.equals(intoSchool)){
							timeSettextPaint.setColor(greenPoint);
						}else{
							timeSettextPaint.setColor(redPoint);
						}
						canvas.drawText(type,y - radius * 2, width + radius * 5,timeSettextPaint);
					} else if(i == list.size() -1 && Utils.calculateTimeBucketLength(LAST_TIME,list.get(list.size()-1).swingCardTime) > 0){						
						canvas.drawCircle(viewWidth - firstX, width, radius,greenPaintPointPaint);
						canvas.drawText(type,viewWidth - firstX - radius * 2, width - radius * 4,timeSettextPaint);
						canvas.drawText(list.get(list.size()-1).swingCardTime, viewWidth-firstX - radius*2,width - radius * 2, textPaint);
						return;
					}
					canvas.drawText(list.get(i).swingCardTime, y - radius * 2,width + radius * 3, textPaint);					
					canvas.drawCircle(y, width, radius,greenPaintPointPaint);
				}else{
				 // Every other type goes above the line; the first record's label is green only
				 // for a normal leave.
				 if(i == 0){
					 if(type.equals(leaveSchool)){
							timeSettextPaint.setColor(greenPoint);
						}else{
							timeSettextPaint.setColor(redPoint);
						}
						canvas.drawText(type,y - radius * 2, width - radius * 4,timeSettextPaint);
				 } else if(i == list.size() -1 && Utils.calculateTimeBucketLength(LAST_TIME,list.get(list.size()-1).swingCardTime) > 0)  {						
						canvas.drawCircle(viewWidth - firstX, width, radius,redPaintPointPaint);
						canvas.drawText(type,viewWidth - firstX - radius * 2, width - radius * 4,timeSettextPaint);
						canvas.drawText(list.get(list.size()-1).swingCardTime, viewWidth-firstX - radius*2,width - radius * 2, textPaint);
						return;
					}
					canvas.drawText(list.get(i).swingCardTime, y - radius * 2,width - radius * 2, textPaint);	
					canvas.drawCircle(y, width, radius,redPaintPointPaint);
				}
				// The last record's type label is drawn here only when there are at least two
				// records; a single record already got its label in the i == 0 branch.
				if (list.size() != 1 && i == list.size() - 1) {
					String leaving = list.get(list.size()-1).inOutType;
					if(leaving.equals(leaveSchool) || leaving.equals(intoSchool)){
						timeSettextPaint.setColor(greenPoint);
					}else{
						timeSettextPaint.setColor(redPoint);
					}
					// Leave and leave-early labels go above the line and all other types below,
					// matching where their times were drawn.
					if(leaving.equals(leaveSchool) || leaving.equals(leaveEarly)){
						canvas.drawText(list.get(list.size()-1).inOutType,y - radius * 2, width - radius * 4,timeSettextPaint);
					}else{
						canvas.drawText(list.get(list.size()-1).inOutType,y - radius * 2, width + radius * 5,timeSettextPaint);
					}
				}
			}
			postInvalidate();
		} else {
			// 无数据,划线到头
			canvas.drawLine(y, width, viewWidth - firstX, width, paint);
			canvas.drawText(noRecord, y, width + radius * 4, textPaint_no);
			// 画圆:左
			canvas.drawCircle(y, width, radius, blackPoint);
			// 画圆:右
			canvas.drawCircle(viewWidth - firstX, width, radius, blackPoint);
		}
	}
}
