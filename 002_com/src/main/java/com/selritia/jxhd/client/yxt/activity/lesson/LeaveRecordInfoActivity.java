/*
 * Shows one leave record, loaded in the background by the "leaveRecordId" intent extra, and lets
 * the user edit or delete it. The screen has two states that share the same two buttons. In
 * read-only mode (initStatus) they mean "modify" and "delete". In edit mode (initModify) they mean
 * "submit" and "cancel". Each network call runs on its own thread and reports through the handler
 * with a code: 0 or 1 for loading, 3 or 4 for deleting, 5 or 6 for updating. After a delete or
 * update succeeds, result code 11 is set.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LeaveRecord;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 请假记录详情
 */
public class LeaveRecordInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * isModify records which of the two button meanings is active; isInitDateTimeSelector makes
	 * sure the pickers are attached to the time fields only once.
	 */
	private boolean         isModify                = false, isInitDateTimeSelector = false;
	private Button          bt_summit, bt_cancel;
	private EditText        et_startTime, et_endTime, et_reason, et_proposer, et_type;
	private TextView        tv_stuName, tv_className, tvImxxx;
	/**
	 * Starts empty and is replaced by the loader thread's result, which may be null if loading
	 * failed.
	 */
	private LeaveRecord     item                    = new LeaveRecord();
	/**
	 * The record id from the intent; it is also the id the delete request uses.
	 */
	private long            id;

	private LessonService service = new LessonService();
	private NLChoiceDialog typeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		// initStatus runs before loading starts, so the fields stay read-only until data arrives.
		initStatus();
		initData();
	}

	private void initView() {
		setContentView(R.layout.lesson_leave_info);
		TopBar topBar = new TopBar(this);
		topBar.bindData();
	}

	private void initWidget() {
		bt_summit = (Button) findViewById(R.id.bt_lesson_leave_info_summit);
		bt_cancel = (Button) findViewById(R.id.bt_lesson_leave_info_cancel);
		et_startTime = (EditText) findViewById(R.id.et_lesson_leave_info_start_time);
		et_endTime = (EditText) findViewById(R.id.et_lesson_leave_info_end_time);
		et_reason = (EditText) findViewById(R.id.et_lesson_leave_info_reason);
		et_proposer = (EditText) findViewById(R.id.et_lesson_leave_info_proposer);
		et_type = (EditText) findViewById(R.id.et_type);

		tv_stuName = (TextView) findViewById(R.id.tv_lesson_leave_info_stuname);
		tv_className = (TextView) findViewById(R.id.tv_lesson_leave_info_class_name);
		tvImxxx = (TextView) findViewById(R.id.tv_lesson_leave_info_imxxx);

		bt_summit.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		et_type.setOnClickListener(this);
	}

	private void initData() {
		Utils.showProgressDialog(this, "请稍候", "数据加载中");

		id = getIntent().getExtras().getLong("leaveRecordId");

		new Thread(new Runnable() {
			public void run() {
				// The result is assigned on the worker thread and only shown once the handler
				// receives code 1.
				item = service.getLeaveRecord(id);
				if (item != null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Puts the screen in read-only mode: the fields are disabled and greyed, and the buttons are
	 * relabelled for modify and delete.
	 */
	public void initStatus() {
		bt_cancel.setText(R.string.lesson_sc);
		bt_summit.setText(R.string.lesson_xg);

		et_startTime.setEnabled(false);
		et_endTime.setEnabled(false);
		et_reason.setEnabled(false);
		et_proposer.setEnabled(false);
		et_type.setEnabled(false);
		isModify = false;

		et_startTime.setTextColor(getResources().getColor(R.color.disable_color));
		et_endTime.setTextColor(getResources().getColor(R.color.disable_color));
		et_reason.setTextColor(getResources().getColor(R.color.disable_color));
		et_proposer.setTextColor(getResources().getColor(R.color.disable_color));
	}

	/**
	 * Puts the screen in edit mode. It can run many times as the user switches between modes.
	 */
	public void initModify() {
		bt_cancel.setText(R.string.lesson_qx);
		bt_summit.setText(R.string.lesson_tj);

		et_startTime.setEnabled(true);
		et_endTime.setEnabled(true);
		et_reason.setEnabled(true);
		et_proposer.setEnabled(true);
		et_type.setEnabled(true);
		isModify = true;

		et_startTime.setTextColor(getResources().getColor(R.color.edit_color));
		et_endTime.setTextColor(getResources().getColor(R.color.edit_color));
		et_reason.setTextColor(getResources().getColor(R.color.edit_color));
		et_proposer.setTextColor(getResources().getColor(R.color.edit_color));
		// The date/time pickers are attached only on the first entry to edit mode; repeat entries
		// reuse them.
		if (!isInitDateTimeSelector) {
			Utils.initBeginEndDate(this, et_startTime, et_endTime);
			isInitDateTimeSelector = true;
		}
	}

	/**
	 * Also used to restore the stored values when an edit is cancelled, throwing away anything the
	 * user typed.
	 */
	public void showViewData() {
		et_startTime.setText(Tools.formatDateNotSecond(item.getStartTime()));
		et_endTime.setText(Tools.formatDateNotSecond(item.getEndTime()));
		et_reason.setText(item.getLeaveReason());
		tv_stuName.setText(item.getStuName());

		tv_className.setText(item.getAddUserName());
		et_proposer.setText(item.getApplicant());
		tvImxxx.setText(item.getImplementaionName());
		et_type.setText(item.getLeaveTypeName());
	}

	/**
	 * 检查合法性
	 */
	public boolean checkValid() {
		boolean isValid = false;
		if (!Tools.isEmpty(et_startTime, "请填写开始时间") && !Tools.isEmpty(et_endTime, "请填写结束时间") && !Tools.isEmpty(et_proposer, "请填写申请人")
				&& !Tools.isEmpty(et_reason, "请填写请假原因")) {
			// Same rule as when adding: ":00" is appended to both times, and only a negative
			// comparison (end after start) passes.
			int temp1 = DatePickerUtils.compareStrDate(et_startTime.getText().toString() + ":00", et_endTime.getText().toString() + ":00");

			if (temp1 == 0) {
				et_endTime.requestFocus();
				et_endTime.setError("结束时间不能和开始时间一样");
			} else if (temp1 > 0) {
				et_endTime.requestFocus();
				et_endTime.setError("结束时间不能比开始时间早");
			} else {
				Tools.clearEidtTextError(et_startTime, et_endTime, et_proposer, et_reason);
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_type:
			if (typeDialog == null) {
				typeDialog = new NLChoiceDialog(this, et_type, 10);
				typeDialog.addItem("病假", 1).addItem("事假", 2).addItem("其他", 9);
				// The stored leave type is preselected, so a dialog opened without a new choice
				// keeps the record's current type.
				typeDialog.setInitId(item.getLeaveType() + "");
			}
			typeDialog.show();
			break;
		case R.id.bt_lesson_leave_info_summit:
			// The submit button toggles. In read-only mode it switches to edit mode; in edit mode
			// it validates and then updates on a worker thread, reporting through the handler as
			// 5 or 6.
			if (isModify) {
				if (checkValid()) {
					Utils.showProgressDialog(LeaveRecordInfoActivity.this, "请稍后", "提交请求中");
					final int status = 1;
					// Captured on the UI thread before the worker starts; the edited end time is
					// also sent as realEndTime.
					final String realEndTime = et_endTime.getText().toString().trim();
					new Thread(new Runnable() {
						public void run() {
							// Sends the loaded record's id, student and class. If the type dialog
							// was never opened, the record's existing leave type is the fallback.
							// SMS sending is always off here.
							boolean temp =
									service.updateLeaveRecord(item.getId(), String.valueOf(item.getStuId()), Tools.getText(et_startTime), Tools.getText(et_endTime),
											Tools.getText(et_proposer), Tools.getText(et_reason), status, 1, realEndTime,
											NLChoiceDialog.getValue(typeDialog, item.getLeaveType()), item.getClassId(), false);
							if (temp)
								handler.sendEmptyMessage(5);
							else
								handler.sendEmptyMessage(6);
						}
					}).start();
				}
			} else {
				initModify();
			}
			break;
		case R.id.bt_lesson_leave_info_cancel:
			// Cancelling an edit goes back to read-only and reloads the stored values. Dropping
			// typeDialog makes the next open rebuild it, preselected with the stored type rather
			// than the abandoned choice.
			if (isModify) {
				initStatus();
				showViewData();
				typeDialog = null;
			} else {
				// Delete asks for confirmation first; the request runs only if the user picks the
				// positive button.
				new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除改请假记录?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.showProgressDialog(LeaveRecordInfoActivity.this, "请稍后", "提交请求中");
						new Thread(new Runnable() {
							public void run() {
								boolean isSuccess = service.deleteLeaveRecord(id);
								if (isSuccess) {
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(4);
								}
							}
						}).start();
					}
				}).setNegativeButton("取消", null).show();
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Nothing was loaded to modify: back to read-only, with only the delete (by the
				// intent's id) left.
				initStatus();
				bt_summit.setVisibility(View.GONE);
				Utils.dismissProgressDialog();
				Utils.showToast(LeaveRecordInfoActivity.this, "数据加载失败，请重试");
				break;
			case 1:

				// The id from the intent is copied onto the loaded record, so a later update uses
				// that same id through item.getId().
				item.setId(id);
				showViewData();
				Utils.dismissProgressDialog();

				break;

			case 3:
				// Both buttons stop responding so no second request can start while the activity
				// finishes.
				bt_summit.setClickable(false);
				bt_cancel.setClickable(false);
				Utils.dismissProgressDialog();
				Utils.showToast(LeaveRecordInfoActivity.this, "删除成功");
				setResult(11);
				LeaveRecordInfoActivity.this.finish();
				break;
			case 4:
				Utils.dismissProgressDialog();
				Utils.showToast(LeaveRecordInfoActivity.this, "删除失败，请重试");
				break;
			case 5:
				Utils.dismissProgressDialog();
				Utils.showToast(LeaveRecordInfoActivity.this, "修改成功");
				// After a successful update the screen returns to read-only but stays open;
				// setting result 11 tells the caller that something changed.
				initStatus();
				setResult(11);
				break;
			case 6:
				Utils.dismissProgressDialog();
				Utils.showToast(LeaveRecordInfoActivity.this, "修改失败，请重试");
				break;

			}
		}
	};
}
