/*
 * Lets the user add a leave record for one student, whose record and class id come from the
 * launching intent. Start and end times are picked through date/time pickers opened on touch, and
 * the leave type is picked from a choice dialog built on first use. Submitting runs checkValid,
 * shows a progress dialog and starts an UpdateThread, which calls LessonService off the UI thread.
 * It then posts 1 (success) or 0 (failure) to the handler, which dismisses the dialog and, on
 * success, finishes with result code 11.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 添加请假记录
 */
public class LeaveRecordAddActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private Activity        activity = this;
	private Button          bt_summit, bt_cancel;
	private EditText        et_startTime, et_endTime, et_reason, et_proposer, et_type;
	private CheckBox        cb;
	private TextView        tv_stuName;

	private LessonService service = new LessonService();
	private Member        stuInfo;
	/**
	 * Read from the intent in initData and passed unchanged to the service when the record is
	 * saved.
	 */
	private long          classId;

	private String        startDateStr, endDateStr;
	private NLChoiceDialog typeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initWidget must run before initData, because initData writes the
		// student name into tv_stuName.
		initView();
		initWidget();
		initData();
		MyApp.getInstance().showSendMsgForLesson(this);
	}

	private void initView() {
		setContentView(R.layout.lesson_leave_add);
		TopBar topBar = new TopBar(this);
		topBar.bindData();
	}

	private void initWidget() {
		bt_summit = (Button) findViewById(R.id.bt_lesson_leave_add_summit);
		bt_cancel = (Button) findViewById(R.id.bt_lesson_leave_add_cancel);

		et_startTime = (EditText) findViewById(R.id.et_lesson_leave_add_start_time);
		et_endTime = (EditText) findViewById(R.id.et_lesson_leave_add_end_time);
		et_reason = (EditText) findViewById(R.id.et_lesson_leave_add_reason);
		et_proposer = (EditText) findViewById(R.id.et_lesson_leave_add_proposer);
		et_type = (EditText) findViewById(R.id.et_type);

		tv_stuName = (TextView) findViewById(R.id.tv_lesson_leave_add_stuname);
		cb = (CheckBox) findViewById(R.id.lesson_is_sendMsg);
		et_startTime.setOnTouchListener(this);
		et_endTime.setOnTouchListener(this);
		bt_summit.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		et_type.setOnClickListener(this);
	}

	private void initData() {
		// Both extras must be present: a missing "student" leaves stuInfo null and the next line
		// fails.
		stuInfo = (Member) getIntent().getExtras().getSerializable("student");
		classId = getIntent().getExtras().getLong("classId");
		tv_stuName.setText(stuInfo.getUsername());
	}

	/**
	 * 新添加，可后台运行
	 */
	public void updae() {
		// Nothing is sent unless every check passes; checkValid reports the first problem itself.
		if (checkValid()) {
			Utils.showSubmitProgressDialog(this);

			// A new record is sent with id 0, status 1, implementaion 1 and an empty realEndTime;
			// the leave type is the selected dialog value, with "0" as the fallback given to
			// getValue.
			UpdateThread updateThread =
					new UpdateThread(0, stuInfo.getId(), Tools.getText(et_startTime), Tools.getText(et_endTime), Tools.getText(et_proposer),
							Tools.getText(et_reason), 1, 1, "",
							Integer.valueOf(NLChoiceDialog.getValue(typeDialog, "0")), cb.isChecked());
			updateThread.start();
		}
	}

	/**
	 * 检查合法性
	 */
	public boolean checkValid() {
		boolean isValid = false;
		// The && chain stops at the first empty field, so only one missing-field message is shown
		// at a time.
		if (!Tools.isEmpty(et_startTime, "请填写开始时间") && !Tools.isEmpty(et_endTime, "请填写结束时间") && !Tools.isEmpty(et_proposer, "请填写申请人")
				&& !Tools.isEmpty(et_reason, "请填写请假原因")) {

			if (Tools.isEmpty(et_type)) {
				MyApp.toastMakeTextLong("请选择请假的类型");
			} else {
				// The fields hold times without seconds, so ":00" is appended to both; for
				// example, 08:30 becomes 08:30:00 before the two are compared.
				int temp1 = DatePickerUtils.compareStrDate(et_startTime.getText().toString() + ":00",
						et_endTime.getText().toString() + ":00");

				// A zero result means equal times and a positive one means the end is before the
				// start; only a negative result counts as valid.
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
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_type:
			if (typeDialog == null) {
				// Built once and reused, so a later show keeps the earlier choice; the items are
				// sick leave (1), personal leave (2) and other (9).
				typeDialog = new NLChoiceDialog(this, et_type, 10);
				typeDialog.addItem("病假", 1).addItem("事假", 2).addItem("其他", 9);
			}
			typeDialog.show();
			break;
		case R.id.bt_lesson_leave_add_summit:
			updae();
			break;
		case R.id.bt_lesson_leave_add_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 在后台提交请假记录，可选择发短信
	 */
	class UpdateThread extends Thread {
		private long    id, stuId;
		private String  startTime, endTime, sqrzl, reason, realEndTime;
		private int     status, implementaion, leaveType;
		private boolean isSendMessage = false;

		public UpdateThread(long id, long stuId, String startTime, String endTime, String sqrzl, String reason, int status, int implementaion,
				String realEndTime, int leaveType, boolean isSendMessage) {
			super();
			this.id = id;
			this.stuId = stuId;
			this.startTime = startTime;
			this.endTime = endTime;
			this.sqrzl = sqrzl;
			this.reason = reason;
			this.status = status;
			this.implementaion = implementaion;
			this.realEndTime = realEndTime;
			this.leaveType = leaveType;
			this.isSendMessage = isSendMessage;
		}

		@Override
		public void run() {
			// Runs on the worker thread and only reports the boolean outcome, leaving all UI work
			// to the handler.
			boolean isSuccess =
					service.updateLeaveRecord(id, String.valueOf(stuId), startTime, endTime, sqrzl, reason, status, implementaion, realEndTime, leaveType,
							classId, isSendMessage);
			if (isSuccess) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Created with the activity, so it handles messages on the main thread, where the progress
	 * dialog and toasts may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "添加请假记录失败,请重试");
				break;
			// On success it sets result code 11 and finishes; on failure the screen stays open so
			// the user can retry.
			case 1:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "添加成功");
				((Activity) activity).setResult(11);
				((Activity) activity).finish();
				break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens a picker, so one gesture opens it once rather than again on move
		// or up.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.et_lesson_leave_add_start_time:
				Utils.createDateAndTimePicker(this, startDateStr, et_startTime, null);
				break;
			case R.id.et_lesson_leave_add_end_time:
				Utils.createDateAndTimePicker(this, endDateStr, et_endTime, null);
				break;
			}
		}
		// Returning false leaves the touch to the EditText's own handling as well.
		return false;
	}
}
