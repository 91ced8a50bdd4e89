package com.selritia.jxhd.client.yxt.activity.lesson;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonRecord;
import com.selritia.jxhd.client.yxt.datamodel.member.Member;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.service.MemberService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.NLChoiceSpinner;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

/**
 * 添加课堂考勤(type 101)或课堂表现(type 102): the teacher ticks students of the current class,
 * picks the kind of record and adds a remark.
 */
public class LessonRecordAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private LessonService service = new LessonService();
	private int type;
	private ListView lvStudents;
	private EditText etType;
	private EditText etRemarks;
	private NLChoiceSpinner typeSpinner;
	private ArrayList<Member> students = new ArrayList<Member>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", LessonRecord.ATTENDANCE);
		setContentView(R.layout.lesson_record_add);
		mNLTopbar.setTitle(type == LessonRecord.ATTENDANCE ? "添加课堂考勤" : "添加课堂表现");
		mNLTopbar.setSubmitListener("提交", this);
		lvStudents = (ListView) findViewById(R.id.listview);
		lvStudents.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		etType = (EditText) findViewById(R.id.et_type);
		etRemarks = (EditText) findViewById(R.id.et_lesson_add_remarks);
		typeSpinner = new NLChoiceSpinner(this);
		if (type == LessonRecord.ATTENDANCE) {
			typeSpinner.addItem("迟到", "2").addItem("早退", "4").addItem("旷课", "8");
		} else {
			typeSpinner.addItem("表扬", "1").addItem("批评", "2").addItem("鼓励", "3")
					.addItem("惩罚", "4").addItem("看法", "5").addItem("评价", "6");
		}
		typeSpinner.setInitId(type == LessonRecord.ATTENDANCE ? "2" : "1");
		etType.setText(type == LessonRecord.ATTENDANCE ? "迟到" : "表扬");
		etType.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				typeSpinner.show(etType);
			}
		});
		loadStudents();
	}

	private void loadStudents() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PageData page = new MemberService().getList(1000, 1, UserInfoService.CurrentClassId, 50);
				final ArrayList<String> names = new ArrayList<String>();
				for (Object o : page.getList()) {
					students.add((Member) o);
					names.add(((Member) o).getUsername());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lvStudents.setAdapter(new ArrayAdapter<String>(LessonRecordAddActivity.this,
								android.R.layout.simple_list_item_multiple_choice, names));
					}
				});
			}
		}).start();
	}

	@Override
	public void TbSubmit() {
		StringBuilder ids = new StringBuilder();
		SparseBooleanArray checked = lvStudents.getCheckedItemPositions();
		for (int i = 0; i < students.size(); i++) {
			if (checked.get(i)) {
				ids.append(ids.length() == 0 ? "" : ",").append(students.get(i).getId());
			}
		}
		if (ids.length() == 0) {
			Utils.showToast(this, "请选择学生");
			return;
		}
		final LessonRecord record = new LessonRecord();
		record.type = type;
		record.studentIds = ids.toString();
		record.classId = UserInfoService.CurrentClassId;
		record.recordType = Integer.valueOf(typeSpinner.getId());
		record.remarks = etRemarks.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				record.lessonTime = Tools.getServerDate();
				record.setRecodeTime(Tools.getServerTime("yyyy-MM-dd HH:mm:ss", false));
				final boolean ok = service.addLessonRecord(record);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showToast(LessonRecordAddActivity.this, ok ? "添加成功" : "添加失败，请重试");
						if (ok) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
			}
		}).start();
	}
}
