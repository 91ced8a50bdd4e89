/*
 * Draws the whole week as seven columns of equal-height cells, one cell per lesson, beside an
 * index column of period numbers. It loads nothing itself. It takes the map that the daily tab's
 * activity loaded, so it must run inside CurriculumMainActivity after that activity exists. Its
 * weekPage holds the map the daily activity had when this screen was created. If that was still
 * null, no lesson cells are drawn; if the daily activity later clears its map, this one is cleared
 * too. Column i shows the lessons stored under key i.
 */
package com.selritia.jxhd.client.yxt.activity.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类的作用：课程表一周课表
 */
public class CurriculumWeekActivity extends BaseActivity 
{
	private ArrayList<LinearLayout> dailys = new ArrayList<LinearLayout>() ;// 每日课程
	private LinearLayout dailyIndex;		// 每日索引
	private CurriculumMainActivity parent;	// 父Activity
	/**
	 * color1 and color2 alternate as cell backgrounds; color3 is the text colour of filled cells.
	 */
	private final int color1 = Color.parseColor("#F2F6F5");	
	private final int color2 = Color.parseColor("#E3EEF4");
	private final int color3 = Color.parseColor("#6A6A6A");
	public Map<Integer, PageData> weekPage;		// 一周课程数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// 初始化View对象
			initView();
			initData();
	}

	/**
	 * 初始化View对象
	 */
	private void initView() 
	{
		setContentView(R.layout.curriculum_week);
		// The cast requires this activity to be hosted by CurriculumMainActivity.
		parent = (CurriculumMainActivity) getParent();
		
		// 获取Activity
		CurriculumDailyActivity daily = (CurriculumDailyActivity) parent.getLocalActivityManager().getActivity(CurriculumMainActivity.DAILY);
		// 获取课程表数据
		weekPage = daily.weekPage;
		
		// 每日课程索引
		addIndexText();
		// 每日课程
		dailys.add((LinearLayout) findViewById(R.id.daily1));
		dailys.add((LinearLayout) findViewById(R.id.daily2));
		dailys.add((LinearLayout) findViewById(R.id.daily3));
		dailys.add((LinearLayout) findViewById(R.id.daily4));
		dailys.add((LinearLayout) findViewById(R.id.daily5));
		dailys.add((LinearLayout) findViewById(R.id.daily6));
		dailys.add((LinearLayout) findViewById(R.id.daily7));
	}
	
	

	public void initData() 
	{
		LessonTime lesson = null;
		if (weekPage != null) 
		{
			for (LinearLayout daily : dailys) 
			{
				// The column's position in dailys, 0..6, is the day key, the same keys the daily
				// pages use.
				int key = dailys.indexOf(daily);
				PageData pd = weekPage.get(key);
				List list = pd.getList();
				for (int i = 0; i < list.size(); i++) 
				{
					lesson = (LessonTime) list.get(i);
					// Periods are passed as 1-based numbers, so period 1 gets color2, period 2
					// color1, and so on.
					addText(daily,lesson,i+1);
				}
			}
		}
	}
	
	/**
	 * 添加课程名称
	 */
	private void addText(LinearLayout mLinearLayout,final LessonTime mLesson,int index)
	{
		 String courseName = "";
		 if(mLesson != null && mLesson.getName() != null)
			 courseName = mLesson.getName();
		
		int width = LayoutParams.FILL_PARENT;
		// Cells are 100 px high, the same as the index column cells, so each row lines up with its
		// period number.
		int height = 100 + 0;
		
		LayoutParams mLayoutParams = new LayoutParams(width,height);
		mLayoutParams.setMargins(0, 0, 0, 1);
		
		TextView tv = new TextView(CurriculumWeekActivity.this);		
		tv.setPadding(2, 4, 2, 4);
		tv.setGravity(Gravity.CENTER);
		
		if(index % 2 ==0){
			tv.setBackgroundColor(color1);
		}else{
			tv.setBackgroundColor(color2);
		}
		
		// Cells with no lesson name keep only their background, with no text and no click
		// handling.
		if(!courseName.equals("")){
			tv.setTextColor(color3);
			tv.setClickable(true);
			tv.setTextSize(12);
			tv.setText(courseName);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("lesson", mLesson);
				}
			});
		}
		
		mLinearLayout.addView(tv, mLayoutParams);
	}
	
	/**
	 * 添加课程节次
	 */
	private void addIndexText()
	{
		dailyIndex = (LinearLayout) findViewById(R.id.daily_index);
		
		if(weekPage != null && weekPage.get(0) != null && weekPage.get(0).getList() != null)
			weekPage.get(0).getList();
		// 按最多节次添加节次序号
		for (int i = 0; i < CurriculumMainActivity.minSection; i++) {
			
			int width = LayoutParams.FILL_PARENT;
			int height = 100;
			
			LayoutParams mLayoutParams = new LayoutParams(width,height);
			mLayoutParams.setMargins(0, 0, 0, 1);
			
			TextView tv = new TextView(CurriculumWeekActivity.this);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.rgb(3, 139, 0));
			tv.setTextSize(12);
			
			dailyIndex.addView(tv, mLayoutParams);
			tv.setText(String.valueOf(i+1));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the parent's header bar is hidden, Back is handed to fullScreen and consumed;
		// otherwise it takes the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			final int visibility = parent.findViewById(R.id.zl_headerBar).getVisibility();
			if (visibility == View.GONE) {
				fullScreen(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void fullScreen(View v) {
	}

}
