/*
 * Lists the user's exams through a ListViewHelper driven by GradeV5_0ListViewListener, which gets
 * the helper through its lvh field. Non-teachers get slide-expandable rows wired through ll_main,
 * ll_expandable and the state icon. The top bar's grade-analysis button opens GradeListActivity
 * for teachers and GradeParentListActivity for anyone else. A search view over exam names filters
 * the shown rows, using the page data's own list.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLSearchView;
import com.selritia.jxhd.client.yxt.util.ui.NLSlideExpandableListView;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;

public class GradeV5_0ListActivity extends BaseActivity implements NLTopbar.OnSubmitListener,
		NLSearchView.OnPublishResultsListener {
	private ListViewHelper mListViewHelper;
	private NLSearchView mNLSearchView;
	private ArrayList<String> nameList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		initView();
		initGradeList();
	}

	private void initView() {	
		setContentView(R.layout.grades_v5_0);		
		mNLTopbar.setSubmitListener("成绩分析", this);
		mNLSearchView = (NLSearchView) findViewById(R.id.search);
	}
	
	private void initGradeList() {
		ListView mListView = (ListView) findViewById(R.id.listview);
		GradeV5_0ListViewListener listener = new GradeV5_0ListViewListener(this);		
		mListViewHelper = new ListViewHelper(this,R.layout.grade_v5_0_sticky_item,mListView, listener);
		// The listener is not given the helper in its constructor, so lvh is assigned here, before
		// bindData.
		listener.lvh = mListViewHelper;
		if(!UserInfoService.isTeacher()){
			// The cast below requires the layout's list to be an NLSlideExpandableListView for
			// non-teachers; otherwise it throws ClassCastException.
			mListViewHelper.addOnActionClickListener(R.id.ll_main,
					R.id.ll_expandable, R.id.iv_list_item_state);	
			((NLSlideExpandableListView)mListView).setAutoCollapseLastOne(false);
		}	
		mListViewHelper.bindData();
	}
	/**
	 * 初始化搜索控件，搜索模块与父列表数据共用
	 */
	public void initSearchView(PageData pageData){
		// The name list is rebuilt only when it is missing or the item count changes, so a new
		// page of the same size keeps the old search data.
		if(nameList==null||nameList.size()!=(pageData.getList().size())){
			nameList = new ArrayList<String>();
			ArrayList<GradeExam> list = pageData.getList();
			for(GradeExam item:list){
				nameList.add(item.getExamName());
			}
			// The search widget receives the page's own list, so its results are items of that
			// list.
			mNLSearchView.initSearchWidget(this, nameList,  pageData.getList());
		}
	}
		
	@Override
	public void publishResultsAndRefresh(ArrayList<?> resultList) {
		// Matching exams from the search are handed to the helper to redraw the list.
		mListViewHelper.refreshList((ArrayList) resultList);				
	}

	@Override
	public void TbSubmit() {
		 if (UserInfoService.isTeacher()) {
			Utils.startActivity(this, GradeListActivity.class);
		} else {
			Utils.startActivity(this, GradeParentListActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNLSearchView!=null){
			mNLSearchView.clear();
		}
	}

}
