/*
 * Shows one lesson performance record, fetched by the id in the launching intent's "performanceId"
 * extra, and lets a user whose type is 40 edit its type and description or delete it. onCreate
 * builds the views, starts in read-only mode and launches a GeinfoThread. Each thread makes one
 * LessonService call and reports to the main-thread handler with a message code, and the handler
 * then fills the form, reloads or finishes. The item field is shared: the GET thread replaces it,
 * and the edit, cancel, update and delete paths all read from it.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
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
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.lesson.Performance;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class PerformanceInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Lets the anonymous listeners and the handler pass this activity where an Activity or Context
	 * is needed.
	 */
	private Activity activity = this;

	/**
	 * Operation codes for GeinfoThread, kept apart from the message codes the thread sends to
	 * handler.
	 */
	private static final int GET = 0;
	private static final int UPDATE = 1;
	private static final int DELETE=2;

	private TextView tv_stuName;
	private TextView tv_subjectName;
	private TextView tv_recorder;
	
	private EditText tv_startTime;
	private EditText tv_endTime;
	private EditText et_type;
	private EditText et_desc;
	private Button bt_modify;
	private Button bt_delete;

	private EditText tv_recordingTime;

	/**
	 * Starts as an empty record so clicks before loading finishes have an object to read. The GET
	 * thread overwrites it with the server result, which can be null.
	 */
	private Performance item = new Performance();

	private LessonService service = new LessonService();
	/**
	 * False in read-only mode and true after the first modify press. It decides whether the two
	 * buttons submit and cancel, or enter edit mode and ask to delete.
	 */
	private boolean isModifyStatus;
	/**
	 * Built lazily by the type field's click. It is nulled on cancel so that the next open
	 * preselects the record's stored type again.
	 */
	private NLChoiceDialog typeDialog;

	/**
	 * initWidget must find the views before initStatus disables them. initData comes last because
	 * its thread's result is written into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initWidget();
		initStatus();
		initData();
	}

	private void initView() {
		setContentView(R.layout.lesson_bx_info);
		TopBar ui = new TopBar(this);
		ui.bindData();
	}

	private void initWidget() {
		tv_stuName = (TextView) this.findViewById(R.id.tv_lessson_bx_info_stuname);
		tv_subjectName = (TextView) this.findViewById(R.id.tv_lesson_bx_info_subject_name);
		tv_recorder = (TextView) this.findViewById(R.id.tv_lesson_bx_info_rcoder_name);
		bt_modify = (Button) findViewById(R.id.bt_lesson_bx_info_modify);
		bt_delete = (Button) findViewById(R.id.bt_lesson_bx_info_delete);
		et_desc = (EditText) findViewById(R.id.et_lesson_bx_info_desc);
		et_type  = (EditText) findViewById(R.id.et_type);
		tv_startTime = (EditText) findViewById(R.id.tv_lesson_bx_startTime);
		tv_endTime = (EditText) findViewById(R.id.tv_lesson_bx_endTime);
		tv_recordingTime = (EditText) findViewById(R.id.tv_lesson_bx_info_remark_time);
		// Only user type 40 keeps the modify and delete buttons and gets the type picker listener.
		// For any other type nothing is attached and the screen stays read-only.
		if (MyApp.getInstance().getInfo().getUserType()!=40){
			bt_delete.setVisibility(View.GONE);
			bt_modify.setVisibility(View.GONE);
		}else{
			bt_delete.setOnClickListener(this);
			bt_modify.setOnClickListener(this);
			et_type.setOnClickListener(this);
		}
	}

	private void initData() {
		Utils.showProgressDialog(this, "请稍候", "数据加载中");
		// getExtras() must be non-null here; Bundle.getLong yields 0 when the key is absent.
		long id = this.getIntent().getExtras().getLong("performanceId");
		new GeinfoThread(id, GET).start();
	}

	private void initStatus() {
		et_type.setEnabled(false);
		isModifyStatus = false;
		et_desc.setEnabled(false);
		et_desc.setTextColor(this.getResources().getColor(R.color.disable_color));
		bt_modify.setText(R.string.lesson_xg);
		bt_delete.setText(R.string.lesson_sc);
	}

	/**
	 * Enters edit mode by enabling the type and description fields, recolouring the description
	 * and relabelling both buttons.
	 */
	private void setModify() {
		et_type.setEnabled(true);
		isModifyStatus = true;
		et_desc.setEnabled(true);
		et_desc.setTextColor(this.getResources().getColor(R.color.edit_color));
		bt_modify.setText(R.string.lesson_tj);
		bt_delete.setText(R.string.lesson_qx);
		et_type.setEnabled(true);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views. Codes 1 and 2 answer a GET, 3 and 4 an UPDATE, and 6 and 7 a DELETE.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setContent(item);
				Utils.dismissProgressDialog();
				break;
			// After a successful update the form returns to read-only and the record is fetched
			// again, so it shows what the server stored. Result code 12 is set, the same code a
			// delete sets.
			case 3:
				Utils.dismissProgressDialog();
				initStatus();
				initData();
				MyApp.toastMakeTextLong("修改成功");
				setResult(12);
				break;
			case 4:
				Utils.dismissProgressDialog();
				MyApp.toastMakeTextLong("提交失败，请重试");
				break;
			case 6:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "删除成功");
				setResult(12);
				PerformanceInfoActivity.this.finish();
				break;
			case 7:
				Utils.dismissProgressDialog();
				Utils.showToast(activity, "修改失败,请重试");
				break;
			// Load failed and item is now null, so both buttons are hidden to keep the modify and
			// delete paths from reading it.
			case 2:
				bt_delete.setVisibility(View.GONE);
				bt_modify.setVisibility(View.GONE);
				Utils.dismissProgressDialog();
				Utils.showToast(PerformanceInfoActivity.this, "加载数据失败，请重试");
				break;
			}
		}
	};

	/**
	 * Fills every field from the given record. The subject name is wrapped in 【】 and the three
	 * times go through Tools.formatDateNotSecond.
	 */
	private void setContent(Performance item) {
		tv_stuName.setText(item.getStuName());
		tv_subjectName.setText("【" + item.getSubjectName() + "】");
		tv_recorder.setText(item.getRecoderName());
		tv_startTime.setText(Tools.formatDateNotSecond(item.getStartTime()));
		tv_endTime.setText(Tools.formatDateNotSecond(item.getEndTime()));
		et_desc.setText(item.getTypeDesc());
		tv_recordingTime.setText(Tools.formatDateNotSecond(item.getRecorTime()));
		et_type.setText(item.getTypeName());
	}
	/**
	 * True only when Tools.isEmptyShowHint does not find the description empty. An empty
	 * description stops the update before any request is sent.
	 */
	public boolean checkValid() {
		return !Tools.isEmptyShowHint(et_desc);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.et_type:
			// The dialog is built once and reused until an edit is cancelled. typeValue++ hands out
			// 1 to 6 to the first six items, and the last item is fixed at 9. The preselected id
			// comes from the record as it was when the dialog was first built.
			if (typeDialog == null) {
				int typeValue = 1;
				typeDialog = new NLChoiceDialog(this, et_type, 10);
				typeDialog.addItem("表扬", typeValue++).addItem("批评", typeValue++)
						.addItem("奖励", typeValue++).addItem("惩罚", typeValue++)
						.addItem("看法", typeValue++).addItem("评价", typeValue++).addItem("其他", 9);
				typeDialog.setInitId(item.getTypeId()+"");
			}
			typeDialog.show();
			break;
		case R.id.bt_lesson_bx_info_modify:
			if (isModifyStatus) {
				if (checkValid()) {
					Utils.showProgressDialog(activity, "请稍候", "数据加载中");
					new GeinfoThread(item.getId(), UPDATE).start();
				}
			} else {
				setModify();
			}
			break;
		// In edit mode this button cancels: read-only mode is restored, the fields are refilled
		// from item to discard typed text, and the picker is dropped.
		case R.id.bt_lesson_bx_info_delete:
			if (isModifyStatus) {
				initStatus();
				setContent(item);
				typeDialog = null;
			} else {
				new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定删除该记录？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Utils.showProgressDialog(activity, "请稍候", "提交请求中");
								new GeinfoThread(item.getId(), DELETE).start();
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		}
	}

	/**
	 * Runs one server call off the UI thread, chosen by type. GET and DELETE use the constructor
	 * id, while UPDATE sends item's own id and fields.
	 */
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
			case GET:
				// The field is assigned on this worker thread before the message is sent, so the
				// handler reads the new record when it handles code 1.
				item = service.getPerformance(id);
				if (item != null)
					handler.sendEmptyMessage(1);
				else
					handler.sendEmptyMessage(2);
				break;
			case UPDATE:
				// typeDialog is still null here if the type field was never tapped, and getValue
				// receives it with the record's current type as the default. This reads et_desc from
				// the worker thread.
				boolean result = service.updatePerformance(
						item.getId(), 
						item.getStuId(), 
						item.getLessonTimeId(), 
						item.getLessonTime(), 
						"", 
						Integer.valueOf(NLChoiceDialog.getValue(typeDialog, item.getTypeId() + "")), 
						et_desc.getText().toString().trim(), 
						MyApp.getInstance().getInfo().getUserId(), 
						item.getPermission(), 
						item.getClassId(), 
						item.isSendMessage);
				if (result)
					handler.sendEmptyMessage(3);
				else
					handler.sendEmptyMessage(4);
				break;
			// Success makes the handler finish the activity, while failure leaves the screen as it
			// was.
			case DELETE:
				boolean tempdelte = service.deletePerformance(id);
				if (tempdelte)
					handler.sendEmptyMessage(6);
				else
					handler.sendEmptyMessage(7);
				break;
			}
		}
	}
}
