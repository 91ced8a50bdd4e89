/*
 * Collects search criteria for messages and returns them to the calling screen instead of
 * searching itself. The spinner offers received or sent, and the two date fields get their default
 * range from Utils.initSearchDate. TbSubmit widens the dates to whole days and rejects a range
 * that does not move forward. It then finishes with the criteria in the result intent.
 */
package com.selritia.jxhd.client.yxt.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 短信查询
 */
public class SmsSearchActivity extends BaseActivity implements TopBar.SubmitListener{
	private Spinner sp_message_state;
	private EditText timeFrom,timeTo;
	private ArrayAdapter<String> adapter3;
	
	private String[] strState = {"接收","发送"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.sms_search);
		TopBar topbar = new TopBar(this);
		topbar.setSubmitListener("搜索", this);
		topbar.bindData();
	} 
	
	private void initWidget() {
		sp_message_state = (Spinner) findViewById(R.id.spinner_sms_state);
		timeFrom = (EditText)findViewById(R.id.et_sms_timeFrom);
		timeTo = (EditText)findViewById(R.id.et_sms_timeTo);
	}
	
	private void initWidgetEvent(){
		Utils.initSearchDate(this,timeFrom,timeTo);
		adapter3 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,strState);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_message_state.setAdapter(adapter3);   
	}

	public void TbSubmit() {
		// With a plain ArrayAdapter the item id is the position, so 0 means received and 1 means
		// sent.
		int sms_type = (int)sp_message_state.getSelectedItemId();
		String begin = timeFrom.getText().toString()+" 00:00:00";
   		String end = timeTo.getText().toString()+" 23:59:59";
        int temp = DatePickerUtils.compareStrDate(begin,end);    
   		// A later start and an equal timestamp are both rejected, so the range must end strictly
   		// after it starts.
   		if(temp==0 || temp > 0){
   			Utils.showToast(this, "结束时间不能比开始时间早");
   			return;
   		}
		Intent intent = new Intent(this,SmsDailyActivity.class);
		// Maps spinner position 0 (received) to type 2 and position 1 (sent) to type 0.
		intent.putExtra("type", (sms_type==0?2:0));
		intent.putExtra("timeFrom", begin);
		intent.putExtra("timeTo", end);
		setResult(12, intent);//结果码,用于判断时由哪个Activity返回过来的
		finish();
	}
}
