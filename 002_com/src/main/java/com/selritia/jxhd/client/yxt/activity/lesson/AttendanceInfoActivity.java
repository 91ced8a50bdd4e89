/*
 * Shows one attendance record fetched by id and, for user type 40, lets it be edited or deleted.
 * Every server call runs in a GeinfoThread whose mode (GET, UPDATE or DELETE) picks the
 * LessonService call. Each result comes back to the main thread as a handler message code, which
 * refreshes the views or closes the screen. The record lives in item, which the GET thread fills
 * and the UI reads after message 1. isModifyStatus switches the two buttons between view mode
 * (modify, delete) and edit mode (submit, cancel), and the attendance type is stored as a sum of
 * checkbox flags.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.lesson.AttendanceRecord;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 考勤信息
 * 
 */
public class AttendanceInfoActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Activity activity = this;
	private LessonService service = new LessonService();
	/**
	 * Null until the GET reply arrives. Modify and delete read its id, which is why message 2
	 * hides both buttons when loading fails.
	 */
	private AttendanceRecord item;

	private TextView tv_stuName;// 学生姓名
	private TextView tv_subjectName;// 考勤课程
	private TextView tv_recorderName;// 录入老师
	private EditText  tv_remarkTime;// 录入时间
	private EditText et_remarks;// 备注

	private CheckBox cb_late;
	private CheckBox cb_early;
	private CheckBox cb_mid;
	private CheckBox cb_other;
	private Button bt_modify;
	private Button bt_delete;
	/**
	 * Set by setModify and cleared by initStatus; onClick uses it to decide what each button does.
	 */
	private boolean isModifyStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		// initStatus runs before the load so the fields stay read-only while the data arrives.
		initStatus();
		initData();
	}

	private void initView() {
		this.setContentView(R.layout.lesson_kq_info);
		TopBar topBar = new TopBar(this);
		topBar.bindData();
	}

	private void initWidget() {
		tv_stuName = (TextView) findViewById(R.id.tv_lessson_info_stuname);
		tv_subjectName = (TextView) findViewById(R.id.tv_lesson_info_subject_name);
		tv_recorderName = (TextView) findViewById(R.id.tv_lesson_info_rcoder_name);
		tv_remarkTime = (EditText) findViewById(R.id.tv_lesson_info_remark_time);
		et_remarks = (EditText) findViewById(R.id.et_lesson_info_remarks);
		cb_late = (CheckBox) findViewById(R.id.cb_lesson_type_late);
		cb_early = (CheckBox) findViewById(R.id.cb_lesson_type_early);
		cb_mid = (CheckBox) findViewById(R.id.cb_lesson_type_midin);
		cb_other = (CheckBox) findViewById(R.id.cb_lesson_type_other);
		bt_modify = (Button) findViewById(R.id.bt_lesson_info_modify);
		bt_delete = (Button) findViewById(R.id.bt_lesson_info_delete);

		cb_early.setOnCheckedChangeListener(this);
		cb_late.setOnCheckedChangeListener(this);
		cb_mid.setOnCheckedChangeListener(this);
		cb_other.setOnCheckedChangeListener(this);
		bt_delete.setOnClickListener(this);
		bt_modify.setOnClickListener(this);
		// 只有用户类型40可以修改和删除
		if (MyApp.getInstance().getInfo().getUserType() != 40) {
			bt_modify.setVisibility(View.GONE);
			bt_delete.setVisibility(View.GONE);
		}
	}

	private void initData() {
		Utils.showProgressDialog(activity, "请稍候", "数据加载中……");
		// The record id comes from the intent. initData runs again after a successful update to
		// reload the saved values.
		long attendanceId = getIntent().getExtras().getLong("attendanceRecordId");
		new GeinfoThread(attendanceId, GET).start();
	}

	private void setContent(AttendanceRecord item) {
		tv_stuName.setText(item.getStuName());
		tv_subjectName.setText("【" + item.getSubjectName() + "】");
		tv_recorderName.setText(item.getRecorderName());
		tv_remarkTime.setText(Tools.formatDateNotSecond(item.getRecodeTime()));
		et_remarks.setText(item.getRemarks()); 

		// Uses the same codes as the UPDATE branch, where 6 is late plus early. Any other value
		// leaves all boxes unchecked.
		cb_late.setChecked(false);
		cb_early.setChecked(false);
		cb_mid.setChecked(false);
		cb_other.setChecked(false);
		// The boxes are cleared first because cancelling an edit calls this method while unsaved
		// choices are still ticked. In case 6, ticking late fires onCheckedChanged, which clears
		// only mid and other, so ticking early next keeps both boxes ticked.
		switch (item.getAttendanceStatus()) {
		case 2:
			cb_late.setChecked(true);
			break;
		case 4:
			cb_early.setChecked(true);
			break;
		case 6:
			cb_late.setChecked(true);
			cb_early.setChecked(true);
			break;
		case 8:
			cb_mid.setChecked(true);
			break;
		case 512:
			cb_other.setChecked(true);
			break;
		}
	}

	private void initStatus() {
		isModifyStatus = false;
		et_remarks.setEnabled(false);
		cb_early.setEnabled(false);
		cb_late.setEnabled(false);
		cb_mid.setEnabled(false);
		cb_other.setEnabled(false);
		et_remarks.setTextColor(this.getResources().getColor(
				R.color.disable_color));
		cb_early.setTextColor(this.getResources().getColor(
				R.color.disable_color));
		cb_late.setTextColor(this.getResources().getColor(
				R.color.disable_color));
		cb_mid.setTextColor(this.getResources().getColor(
				R.color.disable_color));
		cb_other.setTextColor(this.getResources().getColor(
				R.color.disable_color));
		// The buttons go back to their modify and delete labels, which onClick pairs with
		// isModifyStatus being false.
		bt_modify.setText(R.string.lesson_xg);
		bt_delete.setText(R.string.lesson_sc);
	}

	private void setModify() {
		isModifyStatus = true;
		et_remarks.setEnabled(true);
		cb_early.setEnabled(true);
		cb_late.setEnabled(true);
		cb_mid.setEnabled(true);
		cb_other.setEnabled(true);
		et_remarks
				.setTextColor(this.getResources().getColor(R.color.edit_color));
		cb_early.setTextColor(this.getResources()
				.getColor(R.color.edit_color));
		cb_late.setTextColor(this.getResources().getColor(R.color.edit_color));
		cb_mid.setTextColor(this.getResources().getColor(R.color.edit_color));
		cb_other.setTextColor(this.getResources().getColor(R.color.edit_color));
		// In edit mode the same two buttons act as submit and cancel.
		bt_modify.setText(R.string.lesson_tj);
		bt_delete.setText(R.string.lesson_qx);
	}

	public boolean checkValid() {
		boolean valid = false;
		// Remarks are checked before the type, so an empty remark shows only a field error and no
		// toast about the type.
		if (Tools.isEmpty(et_remarks)) {
			et_remarks.setError("备注不能为空");
		} else if (!cb_early.isChecked() && !cb_late.isChecked()
				&& !cb_mid.isChecked() && !cb_other.isChecked()) {
			Utils.showToast(activity, "考勤类型不能为空");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * These are thread modes only; the handler uses its own message codes 1 to 7, which are
	 * unrelated to these values.
	 */
	private final static int DELETE = 1;
	private final static int UPDATE = 2;
	private final static int GET = 3;

	class GeinfoThread extends Thread {
		private long id;
		private int type;

		public GeinfoThread(long id, int type) {
			this.id = id;
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case DELETE:
				boolean temp = service.deleteAttendance(id);
				if (temp) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}
				break;
			case UPDATE:
				// Sum of the flags of the ticked boxes. onCheckedChanged lets only late and early
				// be ticked together, so the possible sums are 2, 4, 6 (late plus early), 8 and
				// 512, the same values setContent reads back.
				int tempType = 0;
				if (cb_late.isChecked()) {
					tempType += 2;
				}
				if (cb_early.isChecked()) {
					tempType += 4;
				}
				if (cb_mid.isChecked()) {
					tempType += 8;
				}
				if (cb_other.isChecked()) {
					tempType += 512;
				}
				// Student, class and lesson time come from the record loaded by GET, so only the
				// type and the remarks change.
				boolean result = service.updateAttendance(id, item.getStuId(),
						item.getClassId(), item.getLessonTimeID(),
						item.getLessonTime(), "",// lateTime
						"",// recordTime
						tempType, MyApp.getInstance().getInfo().getUserId(),
						et_remarks.getText().toString().trim(), false);
				if (result) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
				break;
			case GET:
				// Assigned on this worker thread; the UI reads it only after handling message 1.
				item = service.getAttendance(id);
				if (item != null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_lesson_info_modify:
			// The first press enters edit mode; the second press validates and submits.
			if (isModifyStatus) {
				if (checkValid()) {
					Utils.showProgressDialog(activity, "请稍候", "数据加载中……");
					new GeinfoThread(item.getId(), UPDATE).start();
				}
			} else {
				setModify();
			}
			break;
		case R.id.bt_lesson_info_delete:
			// In edit mode this button cancels: it restores view mode and redraws the loaded item,
			// which discards unsaved changes.
			if (isModifyStatus) {
				initStatus();
				setContent(item);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("确定删除?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Utils.showProgressDialog(activity,
												"请稍候", "数据处理中……");
										// 删除信息
										new GeinfoThread(item.getId(), DELETE)
												.start();
									}
								}).setNegativeButton("取消", null).show();
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				initStatus();
				setContent(item);
				Utils.dismissProgressDialog();
				break;
			case 2:
				// Hiding both buttons keeps onClick from reaching item, which is null after a
				// failed load.
				bt_delete.setVisibility(View.GONE);
				bt_modify.setVisibility(View.GONE);
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "加载数据失败，请重试");
				break;
			case 3:// 修改成功
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "修改成功");
				// The record is reloaded rather than left as edited, so the screen shows what the
				// server stored. Result 11 tells the caller that the record changed.
				initData();
				setResult(11);
				break;
			case 4:// 修改失败
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "提交失败，请重试");
				break;
			case 6:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "删除成功");
				setResult(11);
				finish();
				break;
			case 7:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "删除失败失败，请重试");
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps mid and other exclusive of every other box, while late and early may be ticked
		// together. Example: ticking mid while late and early are ticked clears both, so a later
		// UPDATE sends 8.
		switch (buttonView.getId()) {
		case R.id.cb_lesson_type_late:
			if (isChecked) {
				cb_mid.setChecked(false);
			    cb_other.setChecked(false);
			}
			break;
		case R.id.cb_lesson_type_early:
			if (isChecked) {
			    cb_mid.setChecked(false);
				cb_other.setChecked(false);
			}
			break;
		case R.id.cb_lesson_type_midin:
			if (isChecked) {
				cb_early.setChecked(false);
				cb_late.setChecked(false);
				cb_other.setChecked(false);
			}
			break;
		case R.id.cb_lesson_type_other:
			if (isChecked) {
				cb_mid.setChecked(false);
				cb_early.setChecked(false);
				cb_late.setChecked(false);
			}
			break;
		}
	}
}
