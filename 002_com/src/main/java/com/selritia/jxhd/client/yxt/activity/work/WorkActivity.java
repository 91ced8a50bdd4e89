/*
 * Shows a paged homework list through ListViewHelper, with the inner Listener both fetching pages
 * and binding rows. getPageData turns search extras from the launching intent into a WorkData
 * filter for WorkService.getList. Before binding, rows are scanned so that only the first item of
 * each start time shows a date header. Tapping a row's graded area opens WorkCheckActivity and
 * remembers that item in mWorkData, and onActivityResult later patches it or reloads the list. The
 * add and search entries open the publish and search screens.
 */
package com.selritia.jxhd.client.yxt.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.common.TopBar;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.WorkService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 作业列表显示
 */
public class WorkActivity extends BaseActivity implements View.OnClickListener{
	private ListViewHelper lvhTaskCheck;
	private WorkService service = new WorkService();
	private TopBar mTopBar;
	private WorkData mWorkData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWorkList();
	}

	private void initView() {
		//显示界面
		setContentView(R.layout.work_list_ls);
		mTopBar = new TopBar(this, "家庭作业");
		mTopBar.showWriteBtn(R.layout.work_add_pop,null);
	}

	private void initWorkList() {
		Listener listener = new Listener();
		lvhTaskCheck = new ListViewHelper(this, R.layout.work_techer_list_item, 
				(ListView) findViewById(R.id.taskListView),listener);
		lvhTaskCheck.bindData();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Result 11 copies the returned homework's workToUserList into the item remembered in
			// mWorkData. clear() first empties the old list object itself, so any other reference
			// to that same list also sees it empty.
			if (1 == requestCode && resultCode == 11 && data != null && mWorkData != null) {
				mWorkData.workToUserList.clear();
				mWorkData.workToUserList = ((WorkData) data.getSerializableExtra("homework")).workToUserList;
			}
			if (1 == requestCode && resultCode == 12) {
				// Result 12 from any screen started with request code 1 reloads the list from the
				// helper.
				lvhTaskCheck.refreshData(true);
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_addWork://增加作业
			// Request code 1 is the same code onActivityResult checks, so results from the publish
			// screen reach those branches.
			Utils.startActivityForResult(this, HomeworkPublishActivity.class, 1);
			break;
			
		case R.id.rl_searchWork:
			Utils.startActivity(this, WorkSearchActivity.class);
			break;
			
		default:
			break;
		}
	}
	
	//ListViewListener回调接口实现
	class Listener implements ListViewListener{
		private ArrayList<WorkData> list = null;
		/**
		 * Nothing in this class sets isSetData to true, so reSetData rescans the current page
		 * every time a row is bound.
		 */
		private boolean isSetData = false;
		private int index=0;

		@Override
		public PageData getPageData(int pageSize, int pageNum){
			//接口调用前，设置参数
			Bundle bundle = getIntent().getExtras();
			WorkData workData = new WorkData();
			// Filters apply only when subjectId is present. A missing or non-numeric subjectId
			// string makes Long.valueOf throw a NumberFormatException.
			if (bundle != null && bundle.containsKey("subjectId")) { // a search's terms (the menu hands only its name)
				//科目分类(科目id)
				workData.setSubjectId(Long.valueOf(bundle.getString("subjectId")));
				
				//开始时间(发布)
				workData.setStartTime(bundle.getString("timeFrom"));
				//结束时间(发布)
				workData.setEndTime(bundle.getString("timeTo"));
				
				//作业名称
				workData.setWorkName(bundle.getString("tskName"));
				
				//作业类型
				workData.setWorkType(bundle.getString("type"));
				
				//作业状态
				workData.setWorkState(bundle.getString("state"));
				
			}
			
			// Without search extras, a fresh WorkData with no fields set is passed to the service.
			PageData pageData = service.getList(pageSize, pageNum, workData);						
			return pageData;
		}
		
		@Override
		public void setItemView(View view,int position){
			if(!isSetData){
				reSetData();
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			final WorkData item;
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvWorkName = (TextView) view.findViewById(R.id.tv_work_item_content);
				holder.date = (TextView) view.findViewById(R.id.tv_addTime);
				holder.finished = (TextView) view.findViewById(R.id.tv_finish);
				holder.unfinished = (TextView) view.findViewById(R.id.tv_unfinish);
				holder.notscore = (TextView) view.findViewById(R.id.tv_notscore);
				holder.image = (ImageView) view.findViewById(R.id.iv_work);
				holder.llGraded = (LinearLayout) view.findViewById(R.id.ll_right);
				holder.divide = (View)view.findViewById(R.id.divider);
				view.setTag(holder);
			}else {
				 holder = (ViewHolder) view.getTag();
			}
			// position indexes the helper's current page list, the same list whose isTop flags
			// reSetData just set.
			item = (WorkData) lvhTaskCheck.getPageData().getList().get(position);
			holder.tvWorkName.setText(item.getSubjectName() + ":" + item.getContent());
			//设置布局
			if(item.isTop){
				index = 0;
				holder.date.setVisibility(View.VISIBLE);
				holder.date.setText(Tools.formatDate(item.getStartTime(),"yyyy-MM-dd","yyyy年M月d日"));
			}else {
				index++;
				holder.date.setVisibility(View.GONE);
			}
			
			holder.image.setImageResource(item.getSubIcon());
			holder.finished.setText(new StringBuilder().append(item.finished).toString());
			holder.unfinished.setText(new StringBuilder().append(item.unfinished).toString());
			holder.notscore.setText(new StringBuilder().append(item.notscore).toString());
			// Listeners are reattached on every bind, and each captures its own final item, so a
			// recycled view never opens the previous row's homework.
			holder.llGraded.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("homework", item);
					// Recording the item here is what lets a result-11 return from
					// WorkCheckActivity update the right homework.
					mWorkData = item;
					Utils.startActivityForResult(WorkActivity.this, WorkCheckActivity.class, bundle, 1);
				}
			});
			
			holder.tvWorkName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("homework", item);
					// This path leaves mWorkData unchanged, so a result 11 returned from here
					// updates whichever item was recorded last, or nothing if none was.
					Utils.startActivityForResult(WorkActivity.this, HomeWorkGradeActivity.class, bundle, 1);
				}
			});
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
		}
		
		/**
		 * Groups by start time using a set, not adjacency. Tracing start times A,B,A: item 1 is
		 * top; item 2 is top and marks item 1 as bottom; item 3 is not top because A was seen
		 * before, and as the last item it is marked bottom. Flags that were set true are never
		 * cleared here.
		 */
		private void reSetData() {
			if (lvhTaskCheck.getPageData() == null
					|| lvhTaskCheck.getPageData().getList() == null
					|| lvhTaskCheck.getPageData().getList().size() == 0) 
				return;
			list = lvhTaskCheck.getPageData().getList();
			HashSet<String> sameDate = new HashSet<String>();
			WorkData lastWork = null;
			for (WorkData itemData : list) {
				if (sameDate.contains(itemData.getStartTime())) {
					itemData.isTop = false;
				}else {
					sameDate.add(itemData.getStartTime());
					itemData.isTop = true;
					if (lastWork != null) {
						lastWork.isBootom = true;
					}
				}
				lastWork = itemData;
			}
			if (lastWork != null) {
				lastWork.isBootom = true;
			}
		}
		
		public final class ViewHolder{
			public TextView tvWorkName;//作业名称
			public TextView date;//日期
			public ImageView image;
			public TextView finished;//已完成
			public TextView unfinished;//未完成
			public TextView notscore;//未批改
			public LinearLayout llGraded;
			public View divide;
		}
	}
}
