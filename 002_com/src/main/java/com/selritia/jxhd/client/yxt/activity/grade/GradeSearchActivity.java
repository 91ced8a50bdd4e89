/*
 * Collects exam search filters (date range, name, type, subject) and passes them on as a Bundle
 * whose keys GradeParentListViewListener reads back from its intent. On submit the range is
 * checked first. For user types 60 and 50 the bundle goes back to the calling screen with result
 * code 11 and this screen closes; any other user opens GradeListActivity with it. The choice
 * dialogs are created on first tap only, so they stay null until the user opens them.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 成绩搜索
 */
public class GradeSearchActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private EditText timeFrom;
	private EditText timeTo;
	private EditText et_exam_name;
	private EditText et_exam_type;
	private EditText et_exam_subject;
	
	private NLChoiceDialog typeDialog;//考试类型

	private NLChoiceDialog subjectDialog;//科目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}
	private void initView() {
		setContentView(R.layout.grade_search);
		// The top bar's submit button, labelled for search, calls TbSubmit.
		mNLTopbar.setSubmitListener("搜索", this);
	}

	private void initWidget() {
		timeFrom = (EditText) findViewById(R.id.et_exam_timeFrom);
		timeTo = (EditText) findViewById(R.id.et_exam_timeTo);
		et_exam_name = (EditText) findViewById(R.id.et_exam_name);
		et_exam_type =  (EditText) findViewById(R.id.et_exam_type);
		et_exam_subject = (EditText) findViewById(R.id.et_exam_subject);
		// Both pickers start at the "no limit" choice, shown before any dialog exists.
		et_exam_type.setText("不限");
		et_exam_subject.setText("不限");
		
		Utils.initSearchDate(this, timeFrom, timeTo);
		
		//考试类型
		et_exam_type.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if (typeDialog == null) {
					String[] strExam_type = getResources().getStringArray(R.array.exam_type);
					typeDialog = new NLChoiceDialog(GradeSearchActivity.this,et_exam_type, 10);
					typeDialog.addItems((String[]) strExam_type);
				}
				typeDialog.show();
			}
		});
		et_exam_subject.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if (subjectDialog == null) {
					// The subject dialog offers only the "no limit" entry, whose value "0" is what
					// examSubject then carries.
					subjectDialog = new NLChoiceDialog(GradeSearchActivity.this, et_exam_subject,0);
					subjectDialog.addItem(0, "不限", "0");
				}
				subjectDialog.show();
			}
		});
	}
	
	@Override
	public void TbSubmit() {
		// Dates are widened to whole days, so picking the same day at both ends spans from its
		// first to its last second.
		String begin = timeFrom.getText().toString() + " 00:00:00";
		String end = timeTo.getText().toString() + " 23:59:59";
		
		int temp = DatePickerUtils.compareStrDate(begin, end);
		// A non-negative comparison result is rejected, so the start must come strictly before the
		// end.
		if (temp == 0 || temp > 0) {
			Utils.showToast(this, "结束时间不能比开始时间早");
			return;
		}
		String strExamName = et_exam_name.getText().toString();
		
		Bundle bundle = new Bundle();
		bundle.putString("examName", strExamName);
		// One is subtracted so the first list entry, "no limit", maps to -1 and the remaining
		// types count up from 0; with no dialog opened, the default 0 also gives -1.
		bundle.putString("examType", ""+(NLChoiceDialog.getValue(typeDialog, 0)-1));//去除不限
		bundle.putString("examSubject", NLChoiceDialog.getValue(subjectDialog, "0"));
		bundle.putString("examTimeFrom", begin);
		bundle.putString("examTimeTo", end);
		int userType = UserInfoService.currentUserInfo.getUserType();
		if (userType == 60 || userType == 50) {
			setResult(11, new Intent().putExtras(bundle));
			finish();
			return;
		}
		Utils.startActivity(this, GradeListActivity.class, bundle);
	}

}
