package com.selritia.jxhd.client.yxt.activity.work;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.homework.HomeworkProgress;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 老师查看作业进度: the class's homework found by WorkSearchActivity with how many students
 * finished, are working on, or have not begun it; a row shows each student's rate.
 */
public class WorkProgressTeacherActivity extends BaseActivity implements ListViewListener {
	private WorkService service = new WorkService();
	private ListViewHelper lvh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_progress_teacher);
		mNLTopbar.setTitle("作业进度");
		lvh = new ListViewHelper(this, R.layout.work_progress_teacher_sticky_list_item,
				(ListView) findViewById(R.id.listview), this);
		lvh.bindData();
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		Bundle bundle = getIntent().getExtras();
		WorkData workData = null;
		if (bundle != null) {
			workData = new WorkData();
			workData.setSubjectId(Long.valueOf(bundle.getString("subjectId", "0")));
			workData.setWorkType(bundle.getString("type"));
			workData.setWorkName(bundle.getString("tskName"));
			workData.setStartTime(bundle.getString("timeFrom"));
			workData.setEndTime(bundle.getString("timeTo"));
			workData.setWorkState(bundle.getString("state"));
		}
		return service.getWorkProgressListForTeacher(pageSize, pageNum, workData);
	}

	@Override
	public void setItemView(View v, int position) {
		WorkData item = (WorkData) lvh.getPageData().getList().get(position);
		((ImageView) v.findViewById(R.id.iv_work)).setImageResource(item.getSubIcon());
		((TextView) v.findViewById(R.id.tv_work_item_content)).setText(item.getWorkName());
		((TextView) v.findViewById(R.id.tv_addTime)).setText(item.getStartTime());
		((TextView) v.findViewById(R.id.tv_finish)).setText("完成 " + item.finish);
		((TextView) v.findViewById(R.id.tv_doing)).setText("进行中 " + item.doging);
		((TextView) v.findViewById(R.id.tv_nobegin)).setText("未开始 " + item.nobegin);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final WorkData item = (WorkData) lvh.getPageData().getList().get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PageData students = service.getStudentWorkProgressList(item.getWorkId());
				if (students == null) {
					return;
				}
				final String[] rows = new String[students.getList().size()];
				for (int i = 0; i < rows.length; i++) {
					HomeworkProgress p = (HomeworkProgress) students.getList().get(i);
					rows[i] = p.studentName + "  " + p.value + "%";
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) return;
						new AlertDialog.Builder(WorkProgressTeacherActivity.this)
								.setTitle(item.getWorkName()).setItems(rows, null).show();
					}
				});
			}
		}).start();
	}
}
