/*
 * Shows one exam's per-subject results for a parent, with a header of total score, average, class
 * rank and class average. onCreate sets the layout and top bar, then builds a ListViewHelper whose
 * Listener fetches rows by the exam ID extra. That same fetch stores the service's GradeStat in a
 * shared field and, when it is non-null, sends message 1 so updateHandler fills the header from
 * that field. setItemView fills each row from the helper's current page data.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeItems;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStat;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

public class GradeItemPaActivity extends BaseActivity {

	private ListViewHelper listViewHelper;
	private GradeService service = new GradeService();
	private GradeStat gradeStat;
	/**
	 * Bound to the thread that built the activity, so the header views are written there. Message
	 * 1 is the only code handled, and it reads gradeStat, so it must follow the assignment in
	 * getPageData.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 加载数据完成
			if (msg.what == 1) {
				((TextView) findViewById(R.id.tv_grade_parent_examName))
						.setText(String.valueOf(getIntent().getExtras()
								.getString("examName")));
				((TextView) findViewById(R.id.tv_grade_gr_zongfen))
						.setText(String.valueOf(gradeStat.getCountPoint()));
				((TextView) findViewById(R.id.tv_grade_gr_zongfen_avg))
						.setText(String.valueOf(gradeStat.getAvgPoint()));
				((TextView) findViewById(R.id.tv_grade_class_rank))
						.setText(String.valueOf(gradeStat.getSeq()));
				((TextView) findViewById(R.id.tv_grade_class_zongfen_avg))
						.setText(String.valueOf(gradeStat.getClassGvgPoint()));
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run first: initData looks up gradeListView, which exists only after
		// setContentView.
		this.initView();
		this.initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.grade_list_parent);

		TopBar topbar = new TopBar(this);
		topbar.bindData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(this, R.layout.grade_list_parent_item, (ListView) findViewById(R.id.gradeListView), listener);
		// The helper holds page size 100 before it binds, but getPageData passes neither the size
		// nor the page number to the service.
		listViewHelper.setPageSize(100);
		listViewHelper.bindData();
	}

	class Listener implements ListViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			Bundle b = getIntent().getExtras();
			GradeItems gradeitem = new GradeItems();
			// Only the exam ID from the extras goes into the query; getLong yields 0 when the
			// extra is absent.
			gradeitem.setExamId(b.getLong("ID"));
			PageData pageData = service.getGradeListForParent(gradeitem);
			// The summary is taken from the service after the list call and kept in the shared
			// field; a null stat leaves the header as it was.
			gradeStat = service.getGradeStat();
			if (gradeStat != null) {
				updateHandler.sendEmptyMessage(1);
			}

			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void setItemView(View view, int position) {
			final GradeStatItem item = (GradeStatItem) listViewHelper.getPageData().getList().get(position);

			TextView tv_grade_subj = (TextView) view.findViewById(R.id.tv_show_subj);
			TextView teacher = (TextView) view.findViewById(R.id.tv_grade_teacher);
			TextView grade = (TextView) view.findViewById(R.id.tv_grade_cj);
			TextView tv_grade_rank = (TextView) view.findViewById(R.id.tv_grade_rank);
			TextView avgscore = (TextView) view.findViewById(R.id.tv_class_avg_score);
			tv_grade_subj.setText(item.getSubjectName());
			teacher.setText(String.valueOf(item.getStuName()));
			grade.setText(String.valueOf(item.getGrade()));
			tv_grade_rank.setText(String.valueOf(item.getSeq()));
			avgscore.setText(String.valueOf(item.getClassAvgGrade()));

			// 科目编号小于10的行用红色显示
			if (item.getSubjectId() < 10) {
				tv_grade_subj.setTextColor(Color.RED);
				grade.setTextColor(Color.RED);
				tv_grade_rank.setTextColor(Color.RED);
			} else {
				tv_grade_subj.setTextColor(Color.BLACK);
				grade.setTextColor(Color.BLACK);
				tv_grade_rank.setTextColor(Color.BLACK);
			}
		}
	}
}
