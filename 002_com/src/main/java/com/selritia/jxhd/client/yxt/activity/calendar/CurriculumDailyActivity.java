/*
 * Shows one day's timetable per page in a seven-page ViewPager, with a row of seven day labels and
 * a marker that slides under the chosen day. onCreate builds the views and starts a background
 * thread that loads the whole week into weekPage. Which day is current lives in lastIndex. Each
 * day's list is built once, when it is first shown, and its ListViewHelper is kept in lvhs. Taps
 * on a label and swipes both go through moveTopSelect and then initCurriculumListView; isClick
 * keeps the swipe path from repeating that work for a tap.
 */
package com.selritia.jxhd.client.yxt.activity.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.service.CalendarService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程表单日页。
 */
public class CurriculumDailyActivity extends BaseActivity implements View.OnClickListener 
{
	/**
	 * Used to inflate the seven page layouts, so initView must run before initViewPager.
	 */
	private LayoutInflater inflater;
	/**
	 * Index of the current day, 0..6; it keys both lvhs and weekPage, and moveTopSelect reads it
	 * as the marker's start position before overwriting it.
	 */
	private int lastIndex = 0;				// 上次选中项下标
	private CalendarService service = new CalendarService();
	private ViewPagerAdapter vpa;			// viewPager绑定
	private ArrayList<TextView> days = new ArrayList<TextView>();	// tab上星期
	/**
	 * Cache of list helpers by day index; a day already present here is never rebuilt.
	 */
	private Map<Integer, ListViewHelper> lvhs = new HashMap<Integer, ListViewHelper>();	// viewPage上相应ListView辅助对象
	private TextView daySelected;			// 底部星期说明条上，显示被选中的天数
	private ArrayList<View> listViews = new ArrayList<View>();	// ListView数组
	/**
	 * Public because CurriculumWeekActivity reads it through the tab host's activity manager; it
	 * stays null until the background load succeeds.
	 */
	public Map<Integer, PageData> weekPage;	// 各天课程数据
	private boolean isClick = false;		// 判断是否是点击事件
	private boolean isFirstWindowFocusChanged = true;	// window是否首次获得焦点变化
	
	// 动画结束后显示选中星期的文字
    Handler mHandler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				daySelected.setText((String) msg.obj);
			} else if(msg.what == 0 && !isFirstWindowFocusChanged){
				initCurriculumListView();
			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
			// 初始化所有View控件
			initView();
			
			// 表示条设计
			initViewPager();
			
			// 底部星期说明条
			initDayBar();
			
			// 更新数据
			initData();
			
			// 初始化首页
			vpa.setFirstViewPage(true);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isFirstWindowFocusChanged){
			// 设置选中项，默认为当天星期
			if(lastIndex == 0) lastIndex = Tools.getLocalWeekDate();
			vpa.setViewPagesetCurrentItem(lastIndex);
			moveTopSelect(lastIndex);// 星期选中标记移动到选中项
			initCurriculumListView();
			// From here on, page-change events and message 0 are acted on.
			isFirstWindowFocusChanged = false;
		}
	}

	/**
	 * 处理网络获取数据
	 */
	public void initData() 
	{
		Utils.showProgressDialog(CurriculumDailyActivity.this);
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// 获取课程列表数据
					weekPage = service.getWeekLessonPage(getParent() instanceof CurriculumTeacherActivity);
					mHandler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				} catch (Exception e) {
					// On failure weekPage stays null, so no day list is ever built, and the
					// progress dialog is still dismissed.
					Log.e("CurriculumDailyActivity", e.getMessage(), e);
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}
	
	/**
	 * 初始化View对象
	 */
	private void initView() 
	{
		setContentView(R.layout.curriculum_daily);
		inflater = LayoutInflater.from(CurriculumDailyActivity.this);
	}
	
	/**
	 * 初始化当前选中天的课程列表
	 */
	public void initCurriculumListView() 
	{
		// 获取相应的ListViewHelper辅助对象
		ListViewHelper lvh= lvhs.get(lastIndex);
		// 如果课程表数据不为空，并且相应的ListViewHelper对象为空，则新建
		if (weekPage != null && lvh == null) {
			// Type 1 and the current day's PageData; the listener is linked back to the helper
			// before binding because setItemView reads rows through lvHelp.
			CurriculumListViewListener lvl = new CurriculumListViewListener(CurriculumDailyActivity.this, 1, weekPage.get(lastIndex));
			lvh = new ListViewHelper(CurriculumDailyActivity.this, R.layout.curriculum_daily_list_item, (ListView) this.listViews.get(lastIndex), lvl);
			lvl.lvHelp = lvh;
			lvhs.put(lastIndex, lvh);
			lvh.bindData(false);
		}
	}
	
	/**
	 * 底部星期说明条
	 */
	private void initDayBar(){
		// 显示选中星期栏
		daySelected = (TextView) findViewById(R.id.tv_day_selected);
		
		findViewById(R.id.tv_day1).setOnClickListener(this);
		
		// 表选栏星期栏
		days.add((TextView) findViewById(R.id.tv_day1));
		// Order matters: position in days is the day index used for pages, lastIndex and weekPage
		// keys.
		days.add((TextView) findViewById(R.id.tv_day2));
		days.add((TextView) findViewById(R.id.tv_day3));
		days.add((TextView) findViewById(R.id.tv_day4));
		days.add((TextView) findViewById(R.id.tv_day5));
		days.add((TextView) findViewById(R.id.tv_day6));
		days.add((TextView) findViewById(R.id.tv_day7));
		
		for (TextView tv : days) {
			tv.setClickable(true);
			tv.setOnClickListener(this);
		}
	}

	/**
	 * 初始化表示条设计
	 */
	private void initViewPager() 
	{
		// 获取ViewPage控件
		ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
		// 添加viewpage布局对象
		for(int i=0;i<7;i++){
			listViews.add(inflater.inflate(R.layout.layout_listview, null));
		}
		
		// viewPage布局对象绑定对象
		vpa = new ViewPagerAdapter(listViews,vPager);
		// viewpage设置监听事件
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageScrollStateChanged(int state) 
			{
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				
			}

			@Override
			public void onPageSelected(int selectIndex) 
			{
				if(!isFirstWindowFocusChanged) {
					// The position is folded into the page count, e.g. position 9 with 7 pages
					// gives day 2.
					int pageIndex = selectIndex%listViews.size();
					vpa.setCureentRadioButtontIndex(pageIndex);
					// During a tap, onClick already moves the marker and builds the list.
					if(!isClick){
						moveTopSelect(pageIndex);
						initCurriculumListView();
					}
				}
			}
		});
	}

	/**
	 * 底部星期说明条中的选中标记，以动画移动到被选中的星期
	 */
	public void moveTopSelect(int selectIndex) 
	{
		TranslateAnimation translateAnimation;
		daySelected.setText(""); // 初始化
		// Marker start: centre of the old label minus half the marker width, e.g. label left 100
		// and width 60 give centre 130, and a 40-wide marker then starts at 110.
		int lastSelectIndex = days.get(lastIndex).getLeft() + days.get(lastIndex).getWidth()/ 2;
		int lastDaySelectedRight = lastSelectIndex- daySelected.getWidth()/ 2;
		
		int newSelectIndex = days.get(selectIndex).getLeft()+ days.get(selectIndex).getWidth() / 2;
		int newdaySelectedRight = newSelectIndex - daySelected.getWidth() / 2;
		// TranslateAnimation offsets are relative to the marker's own layout position, hence
		// subtracting its getLeft(); setFillAfter keeps it at the end point, so the next move
		// starts from the old label's computed position.
		translateAnimation = new TranslateAnimation(lastDaySelectedRight - daySelected.getLeft(),newdaySelectedRight - daySelected.getLeft(),0,0);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		daySelected.bringToFront();
		daySelected.startAnimation(translateAnimation);
		lastIndex = selectIndex;
		
		// 将动画结束后要显示的文字 传到Handler去处理
		Message  msg = mHandler.obtainMessage(1, days.get(selectIndex).getText());
		// The label text is shown after 500 ms, matching the animation length, via message 1.
		mHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public void onClick(View v) 
	{
		// indexOf returns -1 for any view that is not a day label; tapping the current day does
		// nothing.
		int indexViewSelect = days.indexOf(v);
		// 如果选中的索引没有改变，则不改变布局
		if (indexViewSelect != -1 && indexViewSelect != lastIndex) 
		{
			isClick = true;
			vpa.setViewPagesetCurrentItem(indexViewSelect);
			moveTopSelect(indexViewSelect);
			initCurriculumListView();
			isClick = false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Empties each day's list and then the map; CurriculumWeekActivity holds this same map
			// object.
			if(weekPage != null){
				for(PageData pd:weekPage.values()){
					if(pd.getList() != null){
						pd.getList().clear();
					}
				}
				weekPage.clear();
			}
		}catch(Exception e){
			Log.e("CurriculumDailyActivity",e.getMessage(),e);
		}
	}
}
