/*
 * Shows a paged list of exam results inside a ViewPager and lets the user filter it through a
 * search screen. onCreate builds the layout, then the pager, then a ListViewHelper whose Listener
 * supplies pages from GradeService and binds each row. The shared bundle field carries the search
 * filter into every page request. On a row click it also carries the tapped position and the
 * loaded page data to GradeDetailParentActivity. A search result arriving in onActivityResult
 * replaces the bundle and reloads the list.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.activity.message.SmsListViewListener;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeLevel;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.ViewPagerAdapter;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * @Description: 家长成绩列表
 */
public class GradeParentActivity extends BaseActivity implements TopBar.SubmitListener {

	private TopBar mTopBar;

	private int appType = 2002;
	// ViewPager对象
	private ViewPager viewPager;
	// 存放ListView的

	private ArrayList<View> listViews = new ArrayList<View>();
	// LayoutInflater对象
	private LayoutInflater inflater;
	// ViewPagerAdapter对象
	private ViewPagerAdapter vpa;

	/**
	 * Holds the filter extras returned by the search screen. getPageData creates it empty when no
	 * search has run, so onItemClick can later add its own keys to it.
	 */
	public Bundle bundle;

	private GradeService service = new GradeService();

	private ListViewHelper lvhSmsReceive;
	private ListViewHelper listViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initTopView sets the content view and the inflater that initViewPager
		// needs, and initViewPager fills listViews, whose first entry initGradeList binds.
		initTopView();
		initViewPager();
		initGradeList();
		vpa.setFirstViewPage(true);
	}

	/**
	 * 界面初始化
	 */
	private void initTopView() {
		/* 设置视图 */
		setContentView(R.layout.grade_parent_list);
		/* 设置顶部标题栏 */
		mTopBar = new TopBar(this, "成绩信息");
		mTopBar.setSubmitListener(R.drawable.topbar_search_btn, this);
		inflater = LayoutInflater.from(this);
	}

	/**
	 * 视图初始化
	 */
	private void initViewPager() {
		// 初始化View，且LayoutInflater布局
		listViews.add(inflater.inflate(R.layout.layout_listview_pull_refresh, null));

		viewPager = (ViewPager) findViewById(R.id.vPager);
		vpa = new ViewPagerAdapter(listViews, viewPager);
	}

	/**
	 * 成绩列表
	 */
	private void initGradeList() {
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(GradeParentActivity.this);
		listViewHelper.setLayoutItemId(R.layout.grade_item_parents);
		// The single inflated pull-refresh layout added in initViewPager serves as the grade
		// ListView.
		listViewHelper.setListView((ListView) listViews.get(0));
		listViewHelper.setListener(listener);
		listViewHelper.bindData();
	}

	/**
	 * 已经阅读短信
	 */
	private void initAlreadlyReceive() {
		lvhSmsReceive = new ListViewHelper(GradeParentActivity.this);
		lvhSmsReceive.setLayoutItemId(R.layout.sms_received_list);
		lvhSmsReceive.setListView((ListView) listViews.get(1));
		SmsListViewListener listener = new SmsListViewListener(lvhSmsReceive, 2, appType, GradeParentActivity.this);
		lvhSmsReceive.setListener(listener);
		lvhSmsReceive.bindData();
		
	}

	@Override
	public void TbSubmit() {
		// Request code 1 is the one that onActivityResult checks for.
		Utils.startActivityForResult(this, GradeSearchActivity.class, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 11 that carries extras counts as a search; a cancel or any other
		// code leaves the current filter and list as they are.
		if (requestCode == 1 && resultCode == 11 && data != null && data.getExtras() != null) {
			bundle = data.getExtras();
			// Jumps back to the first page and reloads, so getPageData runs again and reads the
			// new filter keys.
			vpa.setViewPagesetCurrentItem(0);
			listViewHelper.refreshData();
		}
	}

	class Listener implements ListViewListener {
		
		private ArrayList<GradeExam> list = null ;
		
		/**
		 * Nothing in this class sets this to true, so setItemView recomputes the month markers for
		 * every row it binds.
		 */
		private boolean isSetData = false ;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Writes into the filter bundle itself, so the detail screen receives the search keys
			// alongside the position and the loaded page data.
			bundle.putInt("position", position);
			bundle.putSerializable("list", listViewHelper.getPageDataSerializable());
			Utils.showProgressDialog(GradeParentActivity.this, "请稍候", "数据加载中...");
			Utils.startActivity(GradeParentActivity.this, GradeDetailParentActivity.class, bundle);
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			GradeExam exam = new GradeExam();
			// Reads the four filter keys written by the search screen. With no search yet, the
			// exam is sent with none of these values set, and an empty bundle is created for later
			// use.
			if (bundle != null) {
				exam.setExamName(bundle.getString("examName"));
				exam.setType(bundle.getString("examType"));
				exam.setExamDate(bundle.getString("examTimeFrom"));
				exam.setExamDateEnd(bundle.getString("examTimeTo"));
			} else {
				bundle = new Bundle();
			}
			PageData pageData = service.getList(pageSize, pageNum, exam);
			return pageData;
		}

		@Override
		public void setItemView(View item, int position) {
			if(!isSetData){
				reSetData();
			}
			
			ViewHolder holder = (ViewHolder) item.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.date = (TextView) item.findViewById(R.id.tv_addTime);
				holder.tv_grade_name = (TextView) item.findViewById(R.id.tv_grade_name);
				holder.tv_type = (TextView) item.findViewById(R.id.tv_grade_subject);
				holder.tv_date = (TextView) item.findViewById(R.id.tv_grade_date);
				holder.layout = (LinearLayout) item.findViewById(R.id.ll_grade_item);
				holder.tv_pingjun = (TextView) item.findViewById(R.id.tv_grade_pingjun);
				holder.tv_zongpingjun = (TextView) item.findViewById(R.id.tv_grade_zongpingjun);
				holder.tv_classAve = (TextView) item.findViewById(R.id.tv_grade_classavetotal);
				holder.tv_level1 = (TextView) item.findViewById(R.id.tv_grade_level1);
				holder.tv_level2 = (TextView) item.findViewById(R.id.tv_grade_level2);
				holder.tv_level3 = (TextView) item.findViewById(R.id.tv_grade_level3);
				holder.tv_level4 = (TextView) item.findViewById(R.id.tv_grade_level4);
				
				holder.tv_levelName1=(TextView) item.findViewById(R.id.tv_grade_level1_name);
				holder.tv_levelName2=(TextView) item.findViewById(R.id.tv_grade_level2_name);
				holder.tv_levelName3=(TextView) item.findViewById(R.id.tv_grade_level3_name);
				holder.tv_levelName4=(TextView) item.findViewById(R.id.tv_grade_level4_name);
				
				holder.tv_stuGrade = (TextView) item.findViewById(R.id.tv_grade_stugrade);
				
				item.setTag(holder);
			} else {
				holder = (ViewHolder)item.getTag();
			}
			// Only the first row shows the two average captions.
			if (position == 0) {
				holder.tv_pingjun.setVisibility(View.VISIBLE);
				holder.tv_zongpingjun.setVisibility(View.VISIBLE);
			} else {
				holder.tv_pingjun.setVisibility(View.GONE);
				holder.tv_zongpingjun.setVisibility(View.GONE);
			}

			// Alternates the row colours: odd positions are white and even positions use the list
			// background colour.
			if (position % 2 == 1) {
				holder.layout.setBackgroundResource(R.color.white);
			} else {
				holder.layout.setBackgroundResource(R.color.work_list_background);
			}
			
			GradeExam gradeExam = (GradeExam) listViewHelper.getPageData().getList().get(position);
			// reSetData sets isTop on the first exam of each month. That row gets a month header,
			// converted from yyyy-MM-dd to a year-and-month label.
			if(gradeExam.isTop){
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText(Tools.formatDate(gradeExam.getExamDate(), "yyyy-MM-dd", "yyyy年M月"));
			}else{
				holder.date.setVisibility(View.GONE);
			}
			
			// Scores below 60 are red, so 59 shows red and 60 shows green.
			if (gradeExam.getPersonalGrade() < 60) {
				holder.tv_stuGrade.setTextColor(MyApp.getInstance().getResources().getColorStateList(R.color.red));
			} else {
				holder.tv_stuGrade.setTextColor(MyApp.getInstance().getResources().getColorStateList(R.color.grade_text_green));
			}
			
			holder.tv_stuGrade.setText(String.valueOf(gradeExam.getPersonalGrade()));
			holder.tv_grade_name.setText(gradeExam.getExamName());
			holder.tv_type.setText(gradeExam.getType());
			holder.tv_date.setText(gradeExam.getExamDate());
			holder.tv_classAve.setText(String.valueOf(gradeExam.getClassAve()));
			// Builds four band labels from the levelName of consecutive GradeLevel entries, so the
			// exam's list needs at least five entries. With names 60, 70, 80, x, y the labels read
			// 0-60分, 60-70分, 70-80分 and 80-y分; the name of entry 3 is not used.
			String levelName1 = "0-" + ((GradeLevel) gradeExam.getList().get(0)).getLevelName() + "分";
			String levelName2 = String.valueOf(((GradeLevel) gradeExam.getList().get(0)).getLevelName()) + "-"
					+ ((GradeLevel) gradeExam.getList().get(1)).getLevelName() + "分";
			String levelName3 = String.valueOf(((GradeLevel) gradeExam.getList().get(1)).getLevelName()) + "-"
					+ ((GradeLevel) gradeExam.getList().get(2)).getLevelName() + "分";
			String levelName4 = String.valueOf(((GradeLevel) gradeExam.getList().get(2)).getLevelName()) + "-"
					+ ((GradeLevel) gradeExam.getList().get(4)).getLevelName() + "分";
			
			holder.tv_levelName1.setText(levelName1);
			holder.tv_levelName2.setText(levelName2);
			holder.tv_levelName3.setText(levelName3);
			holder.tv_levelName4.setText(levelName4);
			
			holder.tv_level1.setText(String.valueOf(((GradeLevel) gradeExam.getList().get(0)).getCount()));
			holder.tv_level2.setText(String.valueOf(((GradeLevel) gradeExam.getList().get(1)).getCount()));
			holder.tv_level3.setText(String.valueOf(((GradeLevel) gradeExam.getList().get(2)).getCount()));
			// The fourth band count adds entries 3 and 4, so counts of 2 and 1 show 3, matching
			// the label that reaches up to entry 4.
			holder.tv_level4.setText(String.valueOf(((GradeLevel) gradeExam.getList().get(3)).getCount() + ((GradeLevel) gradeExam.getList().get(4)).getCount()));

			// Applies the pressed-state selector to the whole row, while the alternating colour
			// stays on the inner layout.
			item.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_lv_item_bg));
		}
		

		/**
		 * 按考试月份标记每组的首项和末项
		 */
		private void reSetData() {
			// There is nothing to mark when the helper has no page, no list, or an empty list.
			if(listViewHelper.getPageData()==null || listViewHelper.getPageData().getList()==null || listViewHelper.getPageData().getList().size() == 0){
				return ;
			}
			
			list = (ArrayList<GradeExam>)listViewHelper.getPageData().getList();
			HashSet<String> set = new HashSet<String>();
			GradeExam preExam = null;
			for (GradeExam exam : list) {
				// Groups exams by the first seven characters of examDate, which are the year and
				// month of a yyyy-MM-dd value. Each date must have at least seven characters, or
				// substring throws.
				if(set.contains(exam.getExamDate().substring(0,7))){
					exam.isTop = false;
				}else{
					set.add(exam.getExamDate().substring(0,7));
					// A month not seen before starts a group. This exam becomes isTop, and the
					// previous exam is marked isBootom to close the prior group. Because the set
					// keeps every month seen, a month that reappears after a different month gets
					// no new header. For months A, A, B: the first A is top, the second A is
					// bottom, and B is both.
					exam.isTop = true;
					if(preExam!=null){
						preExam.isBootom = true;
					}
				}
				preExam = exam;
			}
			
			// The last exam in the list closes the final group.
			if(preExam!=null){
				preExam.isBootom = true;
			}
			
		}

		/**
		 * Cached on each row view through setTag, so the findViewById lookups run only when a row
		 * view has no holder yet.
		 */
		public final class ViewHolder {
			public LinearLayout layout;
			public TextView date;
			public TextView tv_grade_name;
			public TextView tv_type;
			public TextView tv_date;
			public TextView tv_pingjun;
			public TextView tv_zongpingjun;
			public TextView tv_classAve;
			public TextView tv_level1;
			public TextView tv_level2;
			public TextView tv_level3;
			public TextView tv_level4;
			public TextView tv_stuGrade;
			
			public TextView tv_levelName1;
			public TextView tv_levelName2;
			public TextView tv_levelName3;
			public TextView tv_levelName4;

		}
	}

}
