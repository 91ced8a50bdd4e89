package com.selritia.jxhd.client.yxt.activity.grade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 成绩列表(5.0): the class's exams; a teacher opens an exam's table, a parent unfolds the
 * child's grade per subject.
 */
public class GradeV5_0ListViewListener implements ListViewListener {
	public ListViewHelper lvh;
	private GradeV5_0ListActivity activity;
	private GradeService service = new GradeService();

	public GradeV5_0ListViewListener(GradeV5_0ListActivity activity) {
		this.activity = activity;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		final PageData pageData = service.getListV5_0();
		if (pageData != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.initSearchView(pageData);
				}
			});
		}
		return pageData;
	}

	@Override
	public void setItemView(View v, int position) {
		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);
		((TextView) v.findViewById(R.id.tv_grade_name)).setText(item.getExamName());
		((TextView) v.findViewById(R.id.tv_grade_date)).setText(item.getExamDate());
		StringBuilder grades = new StringBuilder();
		for (GradeStatItem stat : item.detailList) {
			grades.append(stat.getSubjectName()).append(": ").append(stat.gradeStr).append('\n');
		}
		((TextView) v.findViewById(R.id.tv_grade)).setText(grades.toString().trim());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!UserInfoService.isTeacher()) {
			return;
		}
		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);
		Bundle bundle = new Bundle();
		bundle.putString("examId", String.valueOf(item.getExamId()));
		Utils.startActivity(activity, GradeV5_0DetailActivity.class, bundle);
	}
}
