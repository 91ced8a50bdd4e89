/*
 * Lists every student's grade for one exam and subject on a single screen. The exam name, exam id
 * and subject id come from the intent extras. The ListViewHelper pulls rows through Listener,
 * which calls GradeService and, when rows arrive, posts the class average through updateHandler
 * for display above the list. Each request asks for up to 100 students.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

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
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 列表
 * 
 */
public class GradeItemActivity extends BaseActivity {
	private GradeService service = new GradeService();
	/**
	 * Set in initData before the helper binds; the listener reads "ID" and "subjectID" from it on
	 * every load.
	 */
	private Bundle bundle;
	/** 公用listview 模板 */
	private ListViewHelper lvhItemHelper;
	/**
	 * Taken from the service after a non-empty load and shown by the handler.
	 */
	private Double classAvgGrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView sets the layout that initData's view lookups need.
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.grade_list_ls);
		// 导航栏
		TopBar topbar = new TopBar(this);
		topbar.bindData();
	}

	void initData() {
		bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.tv_grade_examName)).setText(bundle.getString("examName"));
		// 绑定公用列表模板
		ListViewListener listener = new Listener();
		lvhItemHelper = new ListViewHelper(this, R.layout.grade_check_tch, (ListView) findViewById(R.id.gradeListLsView), listener);
		lvhItemHelper.setPageSize(100);
		lvhItemHelper.bindData();
	}

	/**
	 * 重写公用列表ViewHolder接口实例
	 */
	final class Listener implements ListViewListener {
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			GradeItems item = new GradeItems();
			item.setExamId(bundle.getLong("ID"));
			item.setSubjectId(bundle.getLong("subjectID"));
			PageData pageData = service.getGradeListForTeacher(pageSize, pageNum, item);
			// An empty result leaves the average text unchanged.
			if (pageData.getList() != null && pageData.getList().size() > 0) {
				classAvgGrade = service.classAvgGrade;
				updateHandler.sendEmptyMessage(1);
			}
			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void setItemView(View view, int position) {
			GradeItems items = (GradeItems) lvhItemHelper.getPageData().getList().get(position);
			TextView itemId = (TextView) view.findViewById(R.id.tv_gradeItem_num);
			TextView stuName = (TextView) view.findViewById(R.id.tv_gradeItem_stuName);
			TextView grade = (TextView) view.findViewById(R.id.tv_gradeItem_cj);
			TextView rank = (TextView) view.findViewById(R.id.tv_gradeItem_rank);
			// Numbers rows by position, so row 0 shows 1.
			itemId.setText(String.valueOf(position + 1));
			stuName.setText(items.getStudentName());
			grade.setText(String.valueOf(items.getGrade()));
			rank.setText(items.getGradeLevel());

		}
	}

	/**
	 * Created with the activity on the UI thread, so the average is set there whichever thread
	 * sent message 1.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				((TextView) findViewById(R.id.tv_grade_avg)).setText(String.valueOf(classAvgGrade));
			}
		}
	};
}
