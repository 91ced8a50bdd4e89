/*
 * Shows a student's paged list of exams and opens a detail screen for the exam tapped. onCreate
 * sets the layout and top bar, then wraps the ListView in a ListViewHelper driven by the inner
 * Listener, which fetches pages from GradeService, fills rows and handles taps. Rows and taps both
 * read the helper's current page data by position. update refreshes the list through the helper.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

/**
 * 学生获取成绩列表的类
 */
public class GradeStudentActivity extends BaseActivity implements TopBar.UpdateListener {
	
	GradeService service = new GradeService();
	ListViewHelper listViewHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initView must run first, since it sets the content view in which initGradeList finds the
		// ListView.
		initView();
		initGradeList();
		
	}

	private void initView(){
		//设置显示view
		setContentView(R.layout.grades_parent);
		TopBar topbar = new TopBar(this);
		topbar.bindData(getString(R.string.grade_bill));
	}
	
	void initGradeList(){
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(this, R.layout.grade_item_pa, (ListView)findViewById(R.id.gradeListView), listener);
		listViewHelper.bindData();
	}
	
	class Listener implements ListViewListener{

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			GradeExam item = new GradeExam();
			PageData pageData = service.getList(pageSize, pageNum, item);
			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The position indexes the helper's current page list, the same list setItemView drew
			// the row from.
			GradeExam item = (GradeExam)listViewHelper.getPageData().getList().get(position);
			Bundle bundle = new Bundle();
			// The exam id is passed under "ID", next to "examName", for GradeItemPaActivity to
			// read.
			bundle.putLong("ID", item.getExamId());
			//接受数据，并传递到GradeItemPaActivity中
			bundle.putString("examName", item.getExamName());
			Utils.startActivity(GradeStudentActivity.this, GradeItemPaActivity.class, bundle);
			// The row's name view comes from the ViewHolder tag that setItemView stored on the
			// row.
			Tools.setRead(item.getExamId(), ((ViewHolder)view.getTag()).tv_grade_name);
		}
		@Override
		public void setItemView(View view, int position) {
			// Reused rows already carry a ViewHolder tag, so findViewById runs only for a new row.
			ViewHolder holder = (ViewHolder)view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tv_grade_name = (TextView)view.findViewById(R.id.tv_grade_name);
				holder.tv_grade_class_name = (TextView)view.findViewById(R.id.tv_grade_class_name);
				holder.tv_grade_date = (TextView)view.findViewById(R.id.tv_grade_date);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder)view.getTag();
			}				
			
			GradeExam item = (GradeExam)listViewHelper.getPageData().getList().get(position);
			
			holder.tv_grade_name.setText(item.getExamName());
			holder.tv_grade_class_name.setText(item.getType());
			holder.tv_grade_date.setText(item.getExamDate());
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_lv_item_bg));
			
			// This runs on every bind, so a reused row is checked again for its new exam id.
			Tools.isRead(item.getExamId(), holder.tv_grade_name);
		}
		
		public final class ViewHolder{
			public TextView tv_grade_name;
			public TextView tv_grade_class_name;
			public TextView tv_grade_date;
		}
	}
	
	@Override
	public void update(){
		// Called through TopBar.UpdateListener, this asks the helper to reload its data.
		listViewHelper.refreshData();
	}
}
