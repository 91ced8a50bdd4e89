package com.selritia.jxhd.client.yxt.activity.lesson;

import android.os.Bundle;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.lesson.LessonRecord;
import com.selritia.jxhd.client.yxt.service.LessonService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 课堂考勤/表现详情: one record (extra "lessonRecord" with its id and type 101 or 102) as the
 * server holds it; a teacher may delete it.
 */
public class LessonRecordInfoActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private LessonService service = new LessonService();
	private LessonRecord lessonRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_record_info);
		lessonRecord = (LessonRecord) getIntent().getSerializableExtra("lessonRecord");
		mNLTopbar.setTitle(lessonRecord.type == LessonRecord.ATTENDANCE ? "课堂考勤" : "课堂表现");
		if (UserInfoService.isTeacher()) {
			mNLTopbar.setSubmitListener("删除", this);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LessonRecord record = service.getLessonRecord(lessonRecord);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (record == null) {
							Utils.showToast(LessonRecordInfoActivity.this, "获取记录失败");
							return;
						}
						record.id = lessonRecord.id;
						record.type = lessonRecord.type;
						show(record);
					}
				});
			}
		}).start();
	}

	private void show(LessonRecord record) {
		((TextView) findViewById(R.id.tv_stu_name)).setText(record.studentName);
		((TextView) findViewById(R.id.tv_class_name)).setText(record.className);
		((TextView) findViewById(R.id.tv_subject_name)).setText(record.subjectName);
		((TextView) findViewById(R.id.tv_type)).setText(record.getRecordTypeName());
		((TextView) findViewById(R.id.tv_lesson_time)).setText(record.lessonTime);
		((TextView) findViewById(R.id.tv_recoder_name)).setText(record.recoderName);
		((TextView) findViewById(R.id.tv_remarks)).setText(record.remarks);
	}

	@Override
	public void TbSubmit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = service.deleteLessonRecord(lessonRecord);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showToast(LessonRecordInfoActivity.this, ok ? "删除成功" : "删除失败，请重试");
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
