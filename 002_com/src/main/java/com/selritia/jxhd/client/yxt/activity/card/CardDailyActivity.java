/*
 * Shows a paged list of daily card-swipe attendance, with two modes chosen by
 * UserInfoService.isTeacher(). Teachers get the class list for the single date held in date. They
 * also get a bar of absent, late and early-leave counts, loaded on a background thread and posted
 * back through updateHandler, and a top-bar button that opens a date dialog. Other users get the
 * current child's face and name in a header, a list filtered by the timeFrom and timeTo extras of
 * the launching intent, and a top-bar button that opens a search screen. Tapping a row passes the
 * loaded list and the row index to CardDailyDayActivity.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.YMDPickerUtils;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.service.CardService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.AttendanceView;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLSearchView;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CardDailyActivity extends BaseActivity implements TopBar.SubmitListener,
		NLSearchView.OnPublishResultsListener
{
	private TopBar mTopBar;
	private CardService service = new CardService();
	private LinearLayout llBar;
	private LinearLayout llLoading;
	private TextView tvName;
	/**
	 * Date for teacher queries, seeded from Tools.getServerDate() in initWidget and replaced from
	 * the dialog in TbSubmit; statCard passes it as both start and end of the range.
	 */
	private String date;         //服务器时间
	private LinearLayout llFace;      //个人信息
	private TextView lateInSchool;
	private TextView earlyOutSchool;
	private TextView absent;
	private ListViewHelper lvhItemHelper;
	/**
	 * Written by the statCard thread and read by updateHandler for message 1: index 0 fills the
	 * absent count, 1 the late count, 2 the early-leave count.
	 */
	private int[] cardStat;
	private ImageView ivFace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	private void initView() 
	{
		setContentView(R.layout.attendance_record);
		mTopBar = new TopBar(this, "出勤记录");
	}
	
	private void initData()
	{
		// Teacher setup runs initWidget before the list helper below is created and bound, so date
		// is already assigned when the teacher query reads it.
		if(UserInfoService.isTeacher())
		{
			initWidget();
			mTopBar.setSubmitListener(R.drawable.topbar_date_btn, this);
		}else
		{
			initParentData();
			mTopBar.setSubmitListener(R.drawable.topbar_search_btn, this);
		}
		
		Listener listener = new Listener();
		// The helper gets its pages and row views through Listener, which depends on date and on
		// the mode chosen above.
		lvhItemHelper = new ListViewHelper(this, R.layout.attendance_record_item, (ListView) findViewById(R.id.listview), listener);
		lvhItemHelper.setDivider(false);
		lvhItemHelper.bindData();
	}
	
	/**
	 * 按学生姓名搜索当天的刷卡记录
	 */
	public void initSearchView(PageData pageData)
	{
		// names is built in the same order as the page list, one entry per CardDaily, and both
		// lists are handed to the search view together.
		ArrayList<String> names = new ArrayList<String>();
		for (Object item : pageData.getList())
		{
			names.add(((CardDaily) item).studentName);
		}
		((NLSearchView) findViewById(R.id.search)).initSearchWidget(this, names, pageData.getList());
	}

	@Override
	public void publishResultsAndRefresh(ArrayList<?> resultList)
	{
		// Replaces the helper's list with the filtered results, so onItemClick and setItemView
		// then index into the filtered list.
		lvhItemHelper.getPageData().setList((ArrayList) resultList);
		lvhItemHelper.refreshList();
	}

	private void initParentData() 
	{
		llFace = (LinearLayout) findViewById(R.id.ll_face);
		llFace.setVisibility(View.VISIBLE);
		
		tvName = (TextView) findViewById(R.id.tv_stu_name);
		ivFace = (ImageView) findViewById(R.id.iv_face);
		
		// Without a current child, the header keeps its layout defaults.
		if (UserInfoService.CurrentChildren != null)
		{
			ivFace.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(UserInfoService.CurrentChildren.getImageUrl()));
			tvName.setText(UserInfoService.CurrentChildren.getName());
		}
		
	}
	
	private void initWidget()
	{
		date = Tools.getServerDate();
		llBar = (LinearLayout) findViewById(R.id.ll_tar);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		absent = (TextView) findViewById(R.id.tv_absent);
		lateInSchool = (TextView) findViewById(R.id.tv_lateInSchool);
		earlyOutSchool = (TextView) findViewById(R.id.tv_earlyOutSchool);
	}
	
	/**
	 * Created during construction with the no-argument constructor, so it runs on the thread that
	 * builds the activity. Message 1 shows the bar with counts, message 2 only hides the loading
	 * view after a failed fetch, and message 3 shows loading and hides the bar.
	 */
	public Handler updateHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == 1) 
			{
				llBar.setVisibility(View.VISIBLE);
				llLoading.setVisibility(View.GONE);
				absent.setText(cardStat[0] + "");
				lateInSchool.setText(cardStat[1] + "");
				earlyOutSchool.setText(cardStat[2] + "");
				
			} else if (msg.what == 2) 
			{
				llLoading.setVisibility(View.GONE);

			} else if (msg.what == 3) 
			{
				llBar.setVisibility(View.GONE);
				llLoading.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Fetches one day's counts off the UI thread and reports success or failure to updateHandler
	 * rather than touching views from the worker thread.
	 */
	public void statCard() 
	{
		
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					cardStat = service.statCard(date,date);
					updateHandler.sendEmptyMessage(1);
				} catch (Exception e)
				{
					Tools.printStackTrace(CardDailyActivity.this, e);
					updateHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Supplies pages and row views to lvhItemHelper; each method reads the current mode from
	 * UserInfoService rather than from a stored flag.
	 */
	private class Listener implements ListViewListener
	{
		@Override
		public PageData getPageData(int pageSize, int pageNum) 
		{
			
			PageData pageData = new PageData();
			if(UserInfoService.isTeacher())
			{
				// Statistics are fetched only when the teacher page has rows, so each non-empty
				// load, including one after a date change, starts a new statCard thread.
				pageData = service.getListTeacher(pageSize, pageNum, date);
				if(pageData != null && pageData.getList().size() >0)
				{
					statCard();
				}
			}else
			{
				// Without extras, the filter's starTime and endTime keep whatever CardDaily's
				// constructor gives them.
				Bundle bundle = getIntent().getExtras();
				CardDaily findCard = new CardDaily();
				if(bundle != null)
				{
					findCard.starTime = bundle.getString("timeFrom");
					findCard.endTime = bundle.getString("timeTo");
				}
				pageData = service.getListParent(pageSize, pageNum, findCard);
			}
			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			// Sends the whole loaded list, not just the tapped row; CardDailyDayActivity reads
			// both keys back to pick out the day.
			bundle.putSerializable("list", lvhItemHelper.getPageData().getList());
			Utils.startActivity(CardDailyActivity.this, CardDailyDayActivity.class, bundle);
		}

		@Override
		public void setItemView(View view, int position) 
		{
			// Row views are reused, so the holder is built once per view and kept in its tag.
			HolderView holderView = (HolderView) view.getTag();
			if (holderView == null) 
			{
				holderView = new HolderView();
				holderView.tvDate = (TextView) view.findViewById(R.id.tv_date);
				holderView.tvName = (TextView) view.findViewById(R.id.tv_name);
				holderView.imFace = (ImageView) view.findViewById(R.id.im_face);
				holderView.attendanceView = (AttendanceView) view.findViewById(R.id.attendanceView);
				holderView.llFaceAndName = (LinearLayout) view.findViewById(R.id.ll_face_and_name);
				view.setTag(holderView);
			} else 
			{
				holderView = (HolderView) view.getTag();
			}
			
			CardDaily item = (CardDaily) lvhItemHelper.getPageData().getList().get(position);
			holderView.tvDate.setText(parseTime(item.swingCardDay));
			holderView.attendanceView.setData(item.swingCardRecords);
			
			// Type 60 hides the face and name area and type 40 shows it; any other type leaves the
			// area as the reused view last had it.
			if (UserInfoService.currentUserInfo.getUserType() == 60) 
			{
				holderView.llFaceAndName.setVisibility(View.GONE);
				
			} else if (UserInfoService.currentUserInfo.getUserType() == 40) 
			{
				holderView.llFaceAndName.setVisibility(View.VISIBLE);
				holderView.imFace.setImageBitmap(Utils.loadBitmapFromImageCacheRoundCorner(item.userFace));
				// The name is shown only when a face URL is present and is neither empty nor the
				// text "null"; otherwise it is cleared, so a reused row does not keep a previous
				// name.
				if (item.userFace != null && !item.userFace.equals("") && !item.userFace.equals("null")) 
				{
					
					holderView.tvName.setText(item.studentName);
				}else 
				{
					holderView.tvName.setText("");
				}
			}
		}
	}
	
	static class HolderView 
	{
		TextView tvDate;
		LinearLayout llFaceAndName;
		ImageView imFace;
		TextView tvName;
		AttendanceView attendanceView;
	}
	
	
	
	/**
	 * Turns a yy-MM-dd day string into a short label by comparing only month and day with the
	 * current date. In the same month, a difference of 0, 1 or 2 days gives today, yesterday or
	 * the day before, and anything else becomes month and day. For example, on 03-15 the input
	 * 24-03-14 gives yesterday, while 24-02-28 gives 2月28日. A string that fails to parse returns
	 * the empty label.
	 */
	public static String parseTime(String str)
	{
		String time="";
		SimpleDateFormat sdf= new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdfMM= new SimpleDateFormat("MM");
		SimpleDateFormat sdfdd= new SimpleDateFormat("dd");
		try 
		{
			Date nowDate=new Date();
			String now1=sdfMM.format(nowDate);
			String now2=sdfdd.format(nowDate);
			Date date=sdf.parse(str);
			String t1=sdfMM.format(date);
			String t2=sdfdd.format(date);
			int dd=Integer.parseInt(now2)-Integer.parseInt(t2);
			int dm=Integer.parseInt(now1)-Integer.parseInt(t1);
			if (dm==0) 
			{
				if (dd==0) 
				{
					time="今天";
				}else if(dd==1)
					time="昨天";
				else if(dd==2)
					time="前天";
				else 
				{
					// parseInt drops leading zeros, so month 05 and day 03 become 5月3日.
					time = Integer.parseInt(t1) + "月" + Integer.parseInt(t2) + "日";
				}
			} else {
				time = Integer.parseInt(t1) + "月" + Integer.parseInt(t2) + "日";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	

	@Override
	public void TbSubmit() 
	{
		// Non-teachers go to the search screen; teachers pick a new date in a dialog seeded with
		// the current date.
		if (!UserInfoService.isTeacher()) 
		{
			Utils.startActivity(this, CardDailySearchActivity.class);
		}else 
		{
			final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(this, date);
			Dialog mDialog = Tools.getDialog(this, R.layout.pop_confirem_date,
					new Runnable() 
					{
						@Override
						public void run() 
						{
							// The confirm action stores the picked date and reloads the list,
							// which also restarts the statistics when the new day has rows.
							date = startDatePickerUtils.dateChange().trim();
							if (lvhItemHelper != null) 
							{
								lvhItemHelper.refreshData();
							}
						}
		
					}, null);
			LinearLayout linearLayout = (LinearLayout) mDialog.findViewById(R.id.ll_content);
			linearLayout.addView(startDatePickerUtils.crateDateTimePicker());
			TextView textView = (TextView) mDialog.findViewById(R.id.tv_title);
			textView.setText("请选择日期");
			mDialog.show();
		}
		
	}
}
