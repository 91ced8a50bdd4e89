/*
 * Lists the in and out swipe records of one student on one day, taken from the list and index
 * passed by CardDailyActivity. Before binding, it finds two row indexes from fixed class-start and
 * dismissal times, and the adapter shows a labelled divider on those rows. The title is the
 * student's name for teachers and, for other users, the relative day label from
 * CardDailyActivity.parseTime.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class CardDailyDayActivity extends BaseActivity 
{

	/**
	 * Fixed times compared against each record's swingCardTime and also printed in the divider
	 * labels.
	 */
	private static final String SCHOOLTIME = "8:00";
	private static final String LEAVE_SCHOOLTIME = "17:00";
	private ArrayList<CardDaily.Recode> recodeList;
	private DailyDayAdapter adapter;
	private ListView listView;
	private TopBar topBar;
	private int schooltimePos;
	private int leaveSchooltimePos;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_daily_day);
		initView();
		initData();
	}
	
	private void initView()
	{
		topBar = new TopBar(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(R.id.empty));
	}
	
	private void initData()
	{
		// Requires the "list" and "position" extras put by CardDailyActivity.onItemClick.
		Bundle bundle = getIntent().getExtras();
		@SuppressWarnings("unchecked")
		ArrayList<CardDaily> cardList = (ArrayList<CardDaily>) bundle.getSerializable("list");
		int position = bundle.getInt("position");
		CardDaily daily = cardList.get(position);
		recodeList = daily.swingCardRecords;
		if (UserInfoService.isTeacher()) 
		{
			topBar.bindData(daily.studentName);
		} else 
		{
			topBar.bindData(CardDailyActivity.parseTime(daily.swingCardDay));
		}
		// Both positions can be 0, for example when there are fewer than two records; the adapter
		// then shows the class-start label on the first row.
		schooltimePos = getTimePosition(recodeList, SCHOOLTIME);
		leaveSchooltimePos = getTimePosition(recodeList, LEAVE_SCHOOLTIME);
		
		adapter = new DailyDayAdapter();
		listView.setAdapter(adapter);
	}
	
	// Index of the first record at or after the given time, 0 if none
	private int getTimePosition(ArrayList<CardDaily.Recode> list, String time)
	{
		int position = 0;
		float length = 0;
		float slength = 0;
		if (list.size() < 2) 
		{
			return position;
		}
		
		// Scans adjacent pairs only, because the check at the last index returns before
		// list.get(i+1) could pass the end. A pair matches when Utils.calculateTimeBucketLength
		// gives a positive value for the earlier record and exactly zero for the later one, and
		// the last matching pair wins. Lists of 0 or 1 records return 0 before the loop.
		for (int i = 0; i < list.size(); i++) 
		{
			if (i == list.size() - 1) 
			{
				return position;
			}
			
			length = Utils.calculateTimeBucketLength(list.get(i).swingCardTime, time);
			slength = Utils.calculateTimeBucketLength(list.get(i+1).swingCardTime, time);
			if (length > 0 && slength == 0) 
			{
				position = i+1;
			}
		}
		return position;
	}
	
	
	private class DailyDayAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return recodeList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return recodeList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) 
		{
			HolderView holderView = null;
			if (view == null)
			{
				holderView = new HolderView();
				view = getLayoutInflater().inflate(R.layout.card_daily_day_item, null);
				
				holderView.linear = (LinearLayout) view.findViewById(R.id.linear);
				holderView.tvIntoOrLeaveTime = (TextView) view.findViewById(R.id.tv_intoschool_or_leaveschool_time);
				holderView.tvIntoOrLeave = (TextView) view.findViewById(R.id.tv_intoschool_or_leaveschool);
				holderView.tvAttendOrOver = (TextView) view.findViewById(R.id.tv_attend_or_over);
				view.setTag(holderView);
			}else 
			{
				holderView = (HolderView) view.getTag();
			}
			
			// When both positions are equal, the class-start label is chosen because it is tested
			// first.
			if (position == schooltimePos ||position == leaveSchooltimePos) 
			{
				holderView.linear.setVisibility(View.VISIBLE);
				if (position == schooltimePos) 
				{
					holderView.tvAttendOrOver.setText("上课时间  " + SCHOOLTIME);
				}else
					holderView.tvAttendOrOver.setText("放学时间  " + LEAVE_SCHOOLTIME);
			}else
			{
				// Set to GONE explicitly so a recycled view does not keep a divider from another
				// row.
				holderView.linear.setVisibility(View.GONE);
			}
			CardDaily.Recode recode = recodeList.get(position);
			holderView.tvIntoOrLeave .setText(recode.inOutType);
			holderView.tvIntoOrLeaveTime.setText(recode.swingCardTime);
			
			return view;
		}
		
	}
	
	private static class HolderView
	{
		LinearLayout linear;
		TextView tvIntoOrLeaveTime;
		TextView tvIntoOrLeave;
		TextView tvAttendOrOver;
	}
	
}
