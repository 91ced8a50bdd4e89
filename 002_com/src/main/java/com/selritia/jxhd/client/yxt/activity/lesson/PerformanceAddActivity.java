/*
 * Adds a remark of one type for a group of students in a lesson, sending one request per student.
 * initData reads the class id, lesson time, student list and remark type from the intent extras,
 * shows up to two names and fills the spinner with preset remarks for that type. update starts an
 * UpdateThread for each student not yet saved. Each thread posts its result to handler on the UI
 * thread, which counts replies in pending, records saved students in doneStuIds and, once all have
 * answered, reports failure or finishes. Because doneStuIds outlives a submit, pressing submit
 * again after a failure resends only to students whose request failed.
 */
package com.selritia.jxhd.client.yxt.activity.lesson;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessionStudent;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yxt.datamodel.lesson.Performance;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PerformanceAddActivity extends BaseActivity implements View.OnClickListener {
	// 编辑
	private Button bt_cancle, bt_summit;
	// 评语名称
	private TextView tv_stuName, tv_evaluateLevel;
	// 评语
	private EditText et_desc;
	// 评语类型
	private Spinner spBxType;
	//课程时间信息
	private LessonTime lessonTimeItem;
	//课程考评惩罚类型
	private int typeId;
	//班级ID
	private long classId;
	//班级学生列表
	private List stuItemList;
	private CheckBox cb;
	Activity activity = this;
	private LessonService service = new LessonService();
	/**
	 * Set to the number of threads started by update and decreased by one per reply.
	 */
	private int pending;// 未返回结果的请求数
	private boolean failed;// 本次提交是否有失败
	/**
	 * Kept across submits; this class only adds to it and never clears it.
	 */
	private Set<Long> doneStuIds = new HashSet<Long>();// 已成功提交的学生ID
	/**
	 * Created on the UI thread, so results from the worker threads are handled there. Once every
	 * request has answered, the progress dialog is dismissed; any 0 toasts failure, otherwise
	 * success is toasted and the screen finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				failed = true;
				break;
			case 1:
				// obj is the student id that UpdateThread boxes into the message.
				doneStuIds.add((Long) msg.obj);
				break;
			}
			// Both update and this handler run on the UI thread, so no reply is handled until
			// update returns and pending has reached its full count.
			if (--pending > 0) {
				return;
			}
			Utils.dismissProgressDialog();
			if (failed) {
				Utils.showToast(activity, "添加失败，请重试");
			} else {
				Utils.showToast(activity, "添加成功");
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
		MyApp.getInstance().showSendMsgForLesson(this);

	}

	private void initView() {
		setContentView(R.layout.lesson_bx_add);
		TopBar topBar = new TopBar(this);
		topBar.bindData();
	}

	private void initWidget() {
		tv_stuName = (TextView) findViewById(R.id.lesson_is_name);
		tv_evaluateLevel = (TextView) findViewById(R.id.lesson_evaluate_level);
		bt_cancle = (Button) findViewById(R.id.bt_lesson_bx_add_cancel);
		bt_summit = (Button) findViewById(R.id.bt_lesson_bx_add_summit);
		et_desc = (EditText) findViewById(R.id.et_lesson_bx_add_desc);
		spBxType = (Spinner) findViewById(R.id.sp_bx_add_bxtype);
		bt_cancle.setOnClickListener(this);
		bt_summit.setOnClickListener(this);
		cb = (CheckBox) findViewById(R.id.lesson_is_sendMsg);
	}

	private void initData(){
		//从上一个activity中获取传入的数据
		Bundle mBundle = getIntent().getExtras();
		classId = mBundle.getLong("classId");
		//课程时间信息
		lessonTimeItem = (LessonTime) mBundle.get("lessonTimeInfo");
		//学生数
		int stuNum = mBundle.getInt("studentNum");
		//学生信息
		stuItemList = (List)mBundle.getSerializable("studentInfo");
		StringBuffer studentsName = new StringBuffer();
		// Names at most the first two students: with three students A, B, C the text becomes
		// "A,B等同学 (共3人)", with two it is "A,B" and with one "A". The count comes from the
		// studentNum extra, not from the list size.
		for(int i = 0; i < stuNum && i < 2; i++){
			LessionStudent lessonStudent = (LessionStudent)stuItemList.get(i);
			studentsName.append(lessonStudent.getStuName());
			if (stuNum > 1 && i == 0) {
				studentsName.append(",");
			}
		}
		if(stuNum > 2){
			studentsName.append("等同学 (共").append(stuNum).append("人)");
		}
		String[] sp = null;
		// Without a lesson time or any student there is nothing to attach the remark to, so submit
		// is made unclickable.
		if(lessonTimeItem != null && stuItemList != null && stuItemList.size() > 0){
			if (stuItemList != null && stuItemList.size() >0) {
				//考评类型ID
				typeId = getIntent().getExtras().getInt("kqName");
				// 获取评价类型
				Performance mPerformance = new Performance();
				mPerformance.setTypeId(typeId);
				String kqName = mPerformance.getTypeName();
				// 根据不同评价类型显示不同Spinner内容
				sp = getSpinnerDat(typeId);
				tv_evaluateLevel.setText(kqName + ":");
				tv_stuName.setText(studentsName.toString());
			}
			// 初始化Spinner
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, sp);
			// 下拉风格
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spBxType.setAdapter(adapter);
			final int spLength = sp.length;
			spBxType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a preset copies its text into et_desc, which is the text that gets
					// sent. Picking the last entry also makes et_desc visible; that is the "其他"
					// item for types 1 to 6, or the single item for any other type.
					et_desc.setText(parent.getItemAtPosition(position).toString());
					// 选中最后一项时显示输入框
					if (spLength - 1 == position) {
						et_desc.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} else {
			bt_summit.setClickable(false);
		}
		// The checkbox keeps its layout state unless the caller passed isSendMessage.
		if (getIntent().getExtras().containsKey("isSendMessage")) {
			cb.setChecked(getIntent().getExtras().getBoolean("isSendMessage"));
		}
		
	}

	/**
	 * Types 1 to 6 each return three or four presets ending in "其他"; any other value returns the
	 * single entry "考评". Example: type 2 gives three entries, so spLength is 3 and position 2
	 * reveals the text box.
	 */
	public String[] getSpinnerDat(int typeId) {
		String[] ss;
		switch (typeId) {
		case 1:
			ss = new String[] { "作业全通过", "考试满分", "表现优秀", "其他" };
			break;
		case 2:
			ss = new String[] { "又迟到了", "表现很差", "其他" };
			break;
		case 3:
			ss = new String[] { "奖一支笔", "奖一个本", "其他" };
			break;
		case 4:
			ss = new String[] { "罚站", "罚抄十遍课文", "其他" };
			break;
		case 5:
			ss = new String[] { "应该努力学习", "应该加油", "其他" };
			break;
		case 6:
			ss = new String[] { "该生优秀", "很有潜力", "其他" };
			break;
		default:
			ss = new String[] { "考评" };
			break;
		}
		return ss;
	}

	public void update() {
		// Submitting goes ahead only when Tools.isEmptyShowHint returns false for et_desc.
		if (!Tools.isEmptyShowHint(et_desc)) {
			Utils.showProgressDialog(activity, "请稍等", "数据提交中……");
			// 为每个学生提交评语
			pending = 0;
			failed = false;
			for (int i = 0; i < stuItemList.size(); i++) {
				LessionStudent lessonStudent = (LessionStudent)stuItemList.get(i);
				long sduId = lessonStudent.getStuId();
				// Students saved by an earlier submit are skipped, so no second request is sent
				// for them.
				if (doneStuIds.contains(sduId)) {
					continue;
				}
				pending++;
				// One thread per student not yet recorded successfully, each with id 0, kccyh 64
				// and the current server time as the record time. Each thread posts its own result.
				new UpdateThread(0, sduId,
						lessonTimeItem.getId(),  
						lessonTimeItem.getStartTime(), 
						Tools.getServerTime("yyyy-MM-dd HH:mm:ss", true),
						typeId,
						et_desc.getText().toString().trim(),
						MyApp.getInstance().getInfo().getUserId(), 64, cb.isChecked()).start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交评语
		case R.id.bt_lesson_bx_add_summit:
			update();
			break;
		// 取消
		case R.id.bt_lesson_bx_add_cancel:
			// Leaves without sending anything.
			finish();
			break;
		}

	}
	
	/**
	 * Carries one student's request off the UI thread; the fields hold the arguments of a single
	 * updatePerformance call.
	 */
	class UpdateThread extends Thread {
		private String desc;
		private long id;
		private long stuId;
		private int type;
		private int kccyh;
		private long recorderId;
		private String lessonTime;
		private long lessonTimeId;
		private String recordTime;
		private boolean isSendMessage = false;
		
		public UpdateThread(long id, long stuId, long lessonTimeId,
				String lessonTime, String recordTime, int type, String desc,
				long recorderId, int kccyh, boolean isSendMessage) {
			super();
			this.desc = desc;
			this.id = id;
			this.kccyh = kccyh;
			this.lessonTime = lessonTime;
			this.recordTime = recordTime;
			this.lessonTimeId = lessonTimeId;
			this.recorderId = recorderId;
			this.stuId = stuId;
			this.type = type;
			this.isSendMessage = isSendMessage;
		}

		@Override
		public void run() {
			// The call blocks this worker thread, and classId is read from the activity. A true
			// result posts what 1 with the student id; false posts what 0.
			boolean result = service.updatePerformance(id, stuId, lessonTimeId,
					lessonTime, recordTime, type, desc, recorderId, kccyh, classId, isSendMessage);
			if (result) {
				handler.sendMessage(handler.obtainMessage(1, Long.valueOf(stuId)));
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
