/*
 * Hosts the daily and weekly timetable as two tab child activities, switched by the two radio
 * buttons that TopBar adds. The daily tab is current from the start, so its activity exists before
 * the weekly tab is first opened; CurriculumWeekActivity depends on that to take the daily tab's
 * loaded data.
 */
package com.selritia.jxhd.client.yxt.activity.calendar;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.selritia.jxhd.client.yxt.activity.BaseTabActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 课程表TAB首页
 * 
 */
public class CurriculumMainActivity extends BaseTabActivity implements View.OnClickListener
{
	/**
	 * The tab tags are also used by CurriculumWeekActivity to look up the daily activity in the
	 * local activity manager.
	 */
	public static final String DAILY = "DAILY";
	public static final String WEEK = "WEEK";
	
	private TabHost tabHost;	// 初始化TAB控件
	private TopBar mTopBar;		// 初始化TopBar控件
	private LocalActivityManager manager;// 初始化本地Activity管理
	/**
	 * Read by CurriculumWeekActivity as the number of period labels in its index column.
	 */
	public static int minSection = 0;		// 最多节次
	public static int maxAMSection = 0;	// 上午最多节次
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 实例化LocalActivityManager对象
		manager = new LocalActivityManager(this, true);
		// 分发创建事件
		manager.dispatchCreate(savedInstanceState);
		// 初始化View对象
		initView();
		// 初始化tab控件
		initTabHost();
	}
	
	/**
	 * 初始化View对象
	 */
	private void initView() 
	{
		// 课程表View
		setContentView(R.layout.curriculum_main);
		// 课程表TopBar
		mTopBar = new TopBar(this, "课程表");
		// Button
		mTopBar.showRadioButton(null,"单日","一周");
		
		// Only the first and third radio buttons under ll_pathName are wired; their ids are the
		// cases in onClick.
		findViewById(R.id.ll_pathName).findViewById(R.id.radioButton0).setOnClickListener(this);
		findViewById(R.id.ll_pathName).findViewById(R.id.radioButton2).setOnClickListener(this);
	}
	
	/**
	 * 初始化tab控件
	 */
	private void initTabHost()
	{
		
		// 获取TabHost实例对象
		tabHost = getTabHost();
		
		// 设置tab标签
		tabHost.addTab(tabHost
				.newTabSpec(DAILY)
				.setIndicator(DAILY)
				.setContent(new Intent(this,CurriculumDailyActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(WEEK)
				.setIndicator(WEEK)
				.setContent(new Intent(this,CurriculumWeekActivity.class)));
		
		// 设置默认Tab
		tabHost.setCurrentTab(0);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.radioButton0:// 单日界面
				tabHost.setCurrentTabByTag(DAILY);
				break;
			case R.id.radioButton2:// 一周界面
				tabHost.setCurrentTabByTag(WEEK);
				break;
			default:
				break;
		}
		
	}
	
}
