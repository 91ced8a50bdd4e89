/*
 * Shows a two-page screen of message lists: page 0 is the received list, loaded in onCreate, and
 * page 1 the sent list, which is built only the first time it is needed (page turn, return from
 * sending, or a search of type 0). Each list pairs a ListViewHelper with an SmsListViewListener
 * that holds the query's type, messageType and optional date range. Changing the range means
 * setting the listener's timeFrom and timeTo and then refreshing the helper. The top bar's radio
 * buttons and the pager are kept in step from onPageSelected, while sending and searching are
 * started from onClick and report back through onActivityResult.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 日常消息
 */
public class SmsDailyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message category passed to every list query and to the compose and detail screens opened
	 * from here.
	 */
	public final static int messageType = 2005;
	private TopBar mTopBar;
	private ViewPager viewPager;
	private ViewPagerAdapter vpa;
	private LayoutInflater inflater;
	private SmsListViewListener listenerReceive;
	private SmsListViewListener listenerSend;

	/**
	 * Two pull-to-refresh views: index 0 backs the received list and index 1 the sent list, and
	 * the init methods cast these entries to ListView.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();

	/** 接收短信列表 */
	private ListViewHelper lvhSmsReceive;
	/** 已经发送列表 */
	private ListViewHelper lvhSmsSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initTopView sets the layout and the inflater that initViewPager uses, and
		// initViewPager creates listViews and vpa, which initAlreadlyReceive and the next line
		// rely on.
		initTopView();
		initViewPager();
		initAlreadlyReceive();
		vpa.setFirstViewPage(true);
	}

	private void initTopView() {
		setContentView(R.layout.sms);
		mTopBar = new TopBar(this, "日常表现");
		int userinfo = UserInfoService.currentUserInfo.getUserType();
		inflater = LayoutInflater.from(this);
		// The popup with the search entry is offered only to users whose type is 40; its runnable
		// hides the unified-send row and shows the search row.
		if (userinfo == 40) {
			mTopBar.showMoreBtn(R.layout.sms_send_pop, new Runnable() {
				@Override
				public void run() {
					mTopBar.findViewByIdInPopWindow(R.id.rl_unitySendMsg).setVisibility(View.GONE);
					mTopBar.findViewByIdInPopWindow(R.id.rl_search).setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void initViewPager() {
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
				null));
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh,
				null));

		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		vpa = new ViewPagerAdapter(listViews, viewPager);
		mTopBar.showRadioButton(vpa, "接收列表", "发送列表");

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int index) {
				// Reduces the page index into the range of listViews; with two pages, selecting
				// index 1 gives position 1, so the sent list is built here on first view.
				int position = index % listViews.size();
				vpa.setCureentRadioButtontIndex(position);
				mTopBar.setCheckRadioButton(position);
				// 发送列表在首次切换到时才加载
				if (position == 1) {
					if (lvhSmsSend == null)
						initAlreadlySend();
				}
			}
		});
	}

	private void initAlreadlySend() {
		initAlreadlySend(null, null);
	}

	/**
	 * Null dates load the unfiltered list, because the listener applies a date range only when
	 * both ends are non-null. Type 0 makes the listener query the plain list and open the detail
	 * screen.
	 */
	private void initAlreadlySend(String timeFrom, String timeTo) {
		lvhSmsSend = new ListViewHelper(this);
		// 设置每个子Item的布局R.layout.sms_receive_list
		lvhSmsSend.setLayoutItemId(R.layout.sms_receive_list);
		lvhSmsSend.setListView((ListView)listViews.get(1));
		listenerSend = new SmsListViewListener(lvhSmsSend, 0, messageType, this);
		listenerSend.timeFrom = timeFrom;
		listenerSend.timeTo = timeTo;
		lvhSmsSend.setListener(listenerSend);
		lvhSmsSend.bindData();
	}

	private void initAlreadlyReceive() {
		lvhSmsReceive = new ListViewHelper(this);
		// 设置每个子Item的布局R.layout.sms_received_list
		lvhSmsReceive.setLayoutItemId(R.layout.sms_received_list);
		lvhSmsReceive.setListView((ListView)listViews.get(0));
		// Type 2 makes the listener query dialog messages and open the conversation screen on item
		// click.
		listenerReceive = new SmsListViewListener(lvhSmsReceive, 2, messageType, this);
		lvhSmsReceive.setListener(listenerReceive);
		lvhSmsReceive.bindData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 发送消息返回
		if (requestCode == Activity.RESULT_FIRST_USER
				&& resultCode == Activity.RESULT_FIRST_USER + 10) {
			vpa.setViewPagesetCurrentItem(1);
			// 如果打开此Activity之前已经初始化，则要重新刷新数据
			if (lvhSmsSend == null)
				initAlreadlySend();
			else
				lvhSmsSend.refreshData();
		}
		// 查询短信
		if (Activity.RESULT_FIRST_USER+1 == requestCode
				&& 12 == resultCode && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			setSmsListParams(bundle);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sendMsg:
			Bundle bundle = new Bundle();
			bundle.putString("from", "SmsDailySMS");
			bundle.putInt("messageType", messageType);
			Utils.startActivityForResult(this, SmsCommonActivity.class, bundle,
					Activity.RESULT_FIRST_USER);
			break;
		case R.id.rl_search:
			Utils.startActivityForResult(this, SmsSearchActivity.class, Activity.RESULT_FIRST_USER+1);
			break;
		}
	}

	/**
	 * 设置短信列表查询参数
	 * 
	 * @param bundle
	 */
	private void setSmsListParams(Bundle bundle) {
		String timeFrom = bundle.getString("timeFrom");
		String timeTo = bundle.getString("timeTo");
		// Type 2 filters the received list and type 0 the sent list; any other value changes
		// nothing, and a missing "type" key reads as 0.
		int type = bundle.getInt("type");
		if (type == 2) {
			vpa.setViewPagesetCurrentItem(0);
			listenerReceive.timeFrom = timeFrom;
			listenerReceive.timeTo = timeTo;
			lvhSmsReceive.refreshData(true);
		} else if (type == 0) {
			if (lvhSmsSend == null) { // made here, its only load takes the dates (turning to it loads no second time)
				initAlreadlySend(timeFrom, timeTo);
			} else {
				listenerSend.timeFrom = timeFrom;
				listenerSend.timeTo = timeTo;
				lvhSmsSend.refreshData(true);
			}
			vpa.setViewPagesetCurrentItem(1);
		}
	}
}
