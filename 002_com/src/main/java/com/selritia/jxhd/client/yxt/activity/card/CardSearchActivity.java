/*
 * Collects a student name and a date range and, when the top-bar search button is pressed, opens
 * CardViewActivity with them for user type 40 only. The dates are widened to whole days by adding
 * 00:00:00 to the start and 23:59:59 to the end before they are compared and passed on.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CardSearchActivity extends BaseActivity implements TopBar.SubmitListener 
{
	
	private Activity activity = this;
	
	private EditText et_card_stuName,timeFrom,timeTo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}
	
	private void initView() 
	{
		setContentView(R.layout.card_search);
		TopBar topbar = new TopBar(this);
		topbar.setSubmitListener("搜索", this);
		topbar.bindData();
	}

	private void initWidget() 
	{
		et_card_stuName = (EditText) findViewById(R.id.et_card_stuName);
		timeFrom = (EditText) findViewById(R.id.et_card_timeFrom);
		timeTo = (EditText) findViewById(R.id.et_card_timeTo);
		
		Utils.initSearchDate(activity, timeFrom, timeTo);
	}
	
	private void search() 
	{
		String stuName = et_card_stuName.getText().toString().trim();
		String begin = timeFrom.getText().toString() + " 00:00:00";
		String end = timeTo.getText().toString() + " 23:59:59";
		
		// A compareStrDate result of 0 or more stops the search here with a toast, so no screen is
		// opened.
		int temp = DatePickerUtils.compareStrDate(begin, end);
		if(temp == 0 || temp > 0)
		{
			Utils.showToast(this, "结束时间不能比开始时间早");
			return ;
		}
	
		// Other user types pass the date check but open nothing.
		if (UserInfoService.currentUserInfo.getUserType() == 40) 
		{
			Bundle bundle = new Bundle();
			bundle.putString("stuName", stuName);
			// The timeFrom and timeTo keys match the extras that CardDailyActivity reads for its
			// parent query.
			bundle.putString("timeFrom", begin);
			bundle.putString("timeTo", end);
			Utils.startActivity(this, CardViewActivity.class, bundle);
		}
	}

	@Override
	public void TbSubmit() 
	{
		search();
	}
	
}
