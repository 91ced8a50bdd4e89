/*
 * Records one attendance type and remark for a group of students of one lesson time. initData
 * reads the lesson time, the student list, the student count and the send-message default from the
 * intent extras, and shows up to two names. The submit button runs update, which starts an
 * UpdateThread for each student not yet recorded. Each thread calls LessonService and posts its
 * result to handler on the main thread. handler counts replies down through pending and closes the
 * screen only when every request succeeded; students that succeeded are kept in doneStuIds, so
 * pressing submit again after a failure resends only the rest.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessionStudent;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 考勤添加
 * 
 */
public class AttendanceAddActivity extends BaseActivity implements
		View.OnClickListener {
	private Activity activity = this;
	private LessonTime lessnTimeItem;
	private List lessonStudentList;
	private LessonService service = new LessonService();

	private EditText et_remarks;// 备注
	private TextView textName;// 学生姓名
	private long classId;// 班级ID
	private long lessonTimeId;// 课程ID
	private String lessonTime;//课程日期

	private Button bt_cancel;
	private Button bt_summit;
	private CheckBox cb;
	List<Map<String, Object>> listItems;
	/**
	 * Set by update and decremented by handler for each reply. Both run on the main thread, so the
	 * worker threads never touch this counter.
	 */
	private int pending;// 未返回结果的请求数
	private boolean failed;// 本次提交是否有失败
	/**
	 * Kept across submit presses. A student is added only on a success message, so a retry skips
	 * every student already stored.
	 */
	private Set<Long> doneStuIds = new HashSet<Long>();// 已成功提交的学生ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
		//是否显示发送信息框
		MyApp.getInstance().showSendMsgForLesson(this);
	}

	private void initView() {
		this.setContentView(R.layout.lesson_kq_add_other);
		TopBar topBar = new TopBar(activity);
		topBar.bindData();
	}

	private void initWidget() {
		textName = (TextView) findViewById(R.id.lesson_is_name);
		et_remarks = (EditText) findViewById(R.id.et_lesson_add_remarks);
		bt_cancel = (Button) findViewById(R.id.bt_lesson_add_cancel);
		bt_summit = (Button) findViewById(R.id.bt_lesson_add_summit);

		bt_cancel.setOnClickListener(this);
		bt_summit.setOnClickListener(this);
		cb = (CheckBox) findViewById(R.id.lesson_is_sendMsg);

	}

	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		lessnTimeItem = (LessonTime) mBundle.getSerializable("lessonTimeInfo");
		lessonStudentList  = (List) mBundle.getSerializable("studentInfo");
		int stuNum = mBundle.getInt("studentNum");
		//是否显示发送信息框的cb的初始值
		if (getIntent().getExtras().containsKey("isSendMessage")) {
			boolean isChecked = getIntent().getExtras().getBoolean("isSendMessage");
			cb.setChecked(isChecked);
		}
		
		// The loop is bounded by studentNum rather than the list size, so the list needs at least
		// min(studentNum, 2) entries. Example: students A, B and C give "A,B等同学 (共3人)", two
		// students give "A,B", and one gives "A".
		StringBuffer studentsName = new StringBuffer();
		//最多只显示2个人的名字
		for (int i=0; i<stuNum && i<2; i++) {
			LessionStudent lessonStudent = (LessionStudent) lessonStudentList.get(i);
			studentsName.append(lessonStudent.getStuName());
			
			if (stuNum > 1 && i == 0) {
				studentsName.append(",");
			}
		}
		
		if (stuNum > 2) {
			studentsName.append("等同学 (共").append(stuNum).append("人)");
		}
		textName.setText(studentsName.toString());
		// These three values are shared by every UpdateThread started in update.
		classId  = lessnTimeItem.getClassId();
		lessonTimeId = lessnTimeItem.getId();
		lessonTime = lessnTimeItem.getStartTime();
	}

	private void update() {
		// Nothing is shown or sent while the remarks field is empty.
		if (!Tools.isEmptyShowHint(et_remarks)) {
			Utils.showProgressDialog(activity, "请稍等", "数据提交中……");
			
			// kqName is the attendance type code passed in by the caller, sent unchanged for every
			// student.
			int type = getIntent().getExtras().getInt("kqName");
			// Starts one UpdateThread per student in lessonStudentList not yet recorded successfully.
			// Each is a separate request with id 0, the same type and the trimmed remarks, and each
			// thread posts its own result message.
			pending = 0;
			// Both are reset on each press so that a failure in an earlier round neither blocks
			// nor closes this one.
			failed = false;
			for (int i=0; i<lessonStudentList.size(); i++) {
				LessionStudent lessonStudent = (LessionStudent) lessonStudentList.get(i);
				if (doneStuIds.contains(lessonStudent.getStuId())) {
					continue;
				}
				pending++;
				new UpdateThread(0, lessonStudent.getStuId(), classId,
						lessonTimeId, lessonTime, "", type, MyApp.getInstance()
						.getInfo().getUserId(), et_remarks.getText()
						.toString().trim()).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_lesson_add_summit:
			update();
			break;
		case R.id.bt_lesson_add_cancel:
			activity.finish();
			break;
		}
	}

	class UpdateThread extends Thread {
		private long id;
		private long stuId;
		private long classId;
		private long lessonTimeId;
		private String lessonTime;
		private String lateTime;
		private String recordTime;
		private int type;
		private long recorderId;
		private String desc;

		public UpdateThread(long id, long stuId, long classId,
				long lessonTimeId, String lessonTime, String lateTime,
				int type, long recorderId, String desc) {
			this.id = id;
			this.stuId = stuId;
			this.classId = classId;
			this.lessonTimeId = lessonTimeId;
			this.lessonTime = lessonTime;
			this.lateTime = lateTime;
			this.type = type;
			this.recorderId = recorderId;
			this.desc = desc;
		}

		@Override
		public void run() {
			// The record is stamped with the time from Tools.getServerTime, and the send-message
			// flag is read from cb when the request is made.
			recordTime = Tools.getServerTime("yyyy-MM-dd HH:mm:ss", true);
			boolean result = service.updateAttendance(id, stuId, classId,
					lessonTimeId, lessonTime, lateTime, recordTime, type,
					recorderId, desc, cb.isChecked());
			if (result) {
				// The student id travels in msg.obj so that handler can add it to doneStuIds.
				handler.sendMessage(handler.obtainMessage(1, Long.valueOf(stuId)));
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Built during construction on the main thread, so results are handled there. Once every request
	 * has answered, any message 0 keeps the screen open with a retry hint, otherwise it closes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				failed = true;
				break;
			case 1:
				doneStuIds.add((Long) msg.obj);
				break;
			}
			// Example: with three requests, the first two replies bring pending to 2 and then 1
			// and return here; the third brings it to 0 and decides the outcome.
			if (--pending > 0) {
				return;
			}
			Utils.dismissProgressDialog();
			if (failed) {
				Utils.showToast(activity, "添加失败，请重试");
			} else {
				Utils.showToast(activity, "添加成功");
				activity.finish();
			}
		};
	};
}
