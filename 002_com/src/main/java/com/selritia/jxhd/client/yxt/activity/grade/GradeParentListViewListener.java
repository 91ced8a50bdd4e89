/*
 * Feeds a sticky-header, slide-expandable list of a parent's exam results to a ListViewHelper.
 * That helper must be assigned to lvh before any row or header is requested, because every
 * callback reads its page data without a null check. getPageData turns the search filters carried
 * in the activity's intent extras into a GradeExam query for GradeService. setItemView binds one
 * exam per row and, inside that row, builds a nested list of per-subject GradeStatItem rows
 * through the inner Listener. Headers group rows by month: getHeaderId gives every exam in the
 * same month the same id, and getHeaderView labels it with the year and month.
 */
package com.selritia.jxhd.client.yxt.activity.grade;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yxt.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yxt.service.GradeService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt.util.ui.NLSlideExpandableListView;
import com.selritia.jxhd.client.yxt.util.ui.sticky.StickyListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GradeParentListViewListener implements StickyListViewListener,NLSlideExpandableListView.OnActionClickListener {
	public ListViewHelper lvh;
	private GradeService service = new GradeService();
	private LayoutInflater inflater;	
	private Activity activity;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");;
	public GradeParentListViewListener(Activity activity){
		this.activity =activity;
		 inflater = activity.getLayoutInflater(); 
	}
	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// The extras are the bundle GradeSearchActivity builds, read back with the same keys;
		// without extras the service receives a GradeExam with no filter fields set.
		Bundle b =activity.getIntent().getExtras();
		GradeExam item = new GradeExam();			
		if (b!=null) {
			item.setExamName(b.getString("examName"));
			item.setType(b.getString("examType"));
			// Long.valueOf throws NumberFormatException if examSubject is missing or not numeric;
			// the search screen's only subject choice carries "0".
			item.setSubjectId(Long.valueOf(b.getString("examSubject")));
			item.setExamDate(b.getString("examTimeFrom"));
			item.setExamDateEnd(b.getString("examTimeTo"));
		}
		PageData pageData = service.getListDetailForParent(pageSize, pageNum, item);		
		return pageData;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {		
	}
	@Override
	public void setItemView(View v, int position) {
	// Views are looked up once per recycled row and cached in its tag; a fresh row has no tag, so
	// the holder is built there.
	ViewHolder holder = (ViewHolder) v.getTag();
		
		if (holder == null) {
			holder = new ViewHolder();
			holder.mListView = (ListView) v.findViewById(R.id.listview);

			holder.tv_grade_name = (TextView) v.findViewById(R.id.tv_grade_name);
			holder.tv_type= (TextView) v.findViewById(R.id.tv_grade_subject);
			holder.tv_date= (TextView) v.findViewById(R.id.tv_grade_date);
			holder.tv_pingjun= (TextView) v.findViewById(R.id.tv_grade_pingjun);
			holder.tv_classAve= (TextView) v.findViewById(R.id.tv_grade_classave);
			holder.tv_title_classOrder= (TextView) v.findViewById(R.id.tv_title_classOrder);
			holder.tv_classOrder= (TextView) v.findViewById(R.id.tv_classOrder);
			holder.tv_no_data = (TextView) v.findViewById(R.id.tv_no_data);
			holder.iv_lastDivider = (ImageView)v.findViewById(R.id.iv_last_divider);
	

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		int cout  =lvh.getPageData().getRecordCount();
		// Only the last record shows the bottom divider: with 5 records, position 4 passes 4 >= 4
		// while positions 0 to 3 hide it, and an empty page hides it everywhere.
		if(cout!=0 && position>=lvh.getPageData().getRecordCount()-1){
			holder.iv_lastDivider.setVisibility(View.VISIBLE);
		}else{
			holder.iv_lastDivider.setVisibility(View.GONE);
		}
	
		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);
		holder.tv_grade_name.setText(item.getExamName());
		holder.tv_type.setText(item.getType());
		holder.tv_date.setText(item.getExamDate());
		// The state icon is looked up on every bind rather than cached with the other views.
		holder.ivFinish = (ImageView) v.findViewById(R.id.iv_list_item_state);
		// Exams graded by level have no numeric personal grade to show, so the cell shows "--".
		if(item.isLevelGrade()){
			holder.tv_classAve.setText("--");
		}else {
			holder.tv_classAve.setText(String.valueOf(item.getPersonalGrade()));
		}
		if(item.classOrder<1){
			holder.tv_classOrder.setText("--");
		}else {
			holder.tv_classOrder.setText(""+item.classOrder);
		}

		// Expanded rows get the bottom-pointing icon and collapsed ones the up icon; because views
		// are recycled, both branches must set the image.
		if (isViewExpand(position)) {
			holder.ivFinish
					.setImageResource(R.drawable.lv_item_icon_bottom);
		} else {
			holder.ivFinish.setImageResource(R.drawable.lv_item_icon_up);
		}		
		// The nested detail list is rebuilt with a new helper and listener on every bind, so a
		// recycled row never keeps the previous exam's subjects.
		initGradeDetailList(holder,item);
	}
	public boolean isViewExpand(int position) {
		// A plain ListView cannot expand, so every position counts as collapsed.
		if (lvh.getListView() instanceof NLSlideExpandableListView) {
			NLSlideExpandableListView slideListView = (NLSlideExpandableListView) lvh.getListView();
			return slideListView.isViewExpand(position);
		}
		return false;
	}
	@Override
	public void onActionClick(View rootView, View actionView, int position) {
	}
	/**
	 * Holder for an exam row's cached child views, stored as the row's tag.
	 */
	final class ViewHolder {
		public TextView tv_grade_name;
		public TextView tv_type;
		public TextView tv_date;
		public TextView tv_pingjun;
		public TextView tv_title_classOrder;
		public TextView tv_classAve;
		public TextView tv_no_data;
		public ImageView ivFinish;
		public TextView tv_classOrder;
		public ImageView iv_lastDivider;
		public ListView mListView;
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Header views are recycled like rows, with the label TextView itself stored as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grade_sticky_list_header, parent, false);
			textView = (TextView) convertView.findViewById(R.id.tv_addTime);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);

		// The exam date, held as year-month-day text, is relabelled to year and month only,
		// matching the monthly grouping of getHeaderId.
		textView.setText(Tools.formatDate(item.getExamDate(), "yyyy-MM-dd",
				"yyyy年M月"));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Position indexes the same page list as setItemView, so a header id and its row always
		// refer to the same exam.
		GradeExam item = (GradeExam) lvh.getPageData().getList().get(position);
		return getDayTime(item.getExamDate());
	}
	
	// Millis of the first day of the given date's month, or -1 if it can't be parsed
	private long getDayTime(String stringDay) {
		// Setting day-of-month to 1 on the parsed midnight gives one shared value for every date
		// in a month; a parse failure is logged and leaves -1, so all unreadable dates fall under
		// one header.
		long dayTime = -1;
		try {
			Date day = sdf.parse(stringDay);
			Calendar cal = Calendar.getInstance();
			cal.setTime(day);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			dayTime = cal.getTimeInMillis();

		} catch (Exception e) {
			Tools.printStackTrace(activity, e);
		}
		return dayTime;
	}
	
	/**
	 * An empty detailList shows the no-data text instead of the nested list.
	 */
	private void initGradeDetailList(ViewHolder holder,GradeExam mGradeExam) {
		if(mGradeExam.detailList.size()>0){
			holder.mListView.setVisibility(View.VISIBLE);
			holder.tv_no_data.setVisibility(View.GONE);
			// Listener reads mGradeExam and lvh without null checks, so both are set before
			// bindData(false) runs.
			Listener listener = new Listener();
			ListViewHelper lvh = new ListViewHelper(activity,R.layout.grade_sticky_list_parent_item_detail,holder.mListView, listener);
			listener.mGradeExam = mGradeExam;
			listener.lvh = lvh;
			lvh.setDivider(false);
			lvh.bindData(false);
		}else{
			holder.mListView.setVisibility(View.GONE);
			holder.tv_no_data.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Serves one exam's per-subject statistics to the nested list inside that exam's row.
	 */
	class Listener implements ListViewListener{
		public GradeExam mGradeExam;	
		 public ListViewHelper lvh;
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// pageSize and pageNum are ignored: the whole detailList is returned as a single page.
			PageData mPageData  = new PageData();
			mPageData.setList(mGradeExam.detailList);
			return mPageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {		
		}

		@Override
		public void setItemView(View v, int position) {	 
			// ViewHolder here resolves to Listener.ViewHolder, which shadows the outer row holder
			// of the same name.
			ViewHolder holder = (ViewHolder) v.getTag();
				
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvSubjectName = (TextView) v.findViewById(R.id.tv_subject_name);
				holder.tvMyGrade= (TextView) v.findViewById(R.id.tv_my_grade);
				holder.tvClassAve= (TextView) v.findViewById(R.id.tv_class_avg);
				holder.tvClassOrder= (TextView) v.findViewById(R.id.tv_class_order);				
				holder.ivClassOrderState = (ImageView)v.findViewById(R.id.iv_class_order_state);				
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}			
			GradeStatItem item = (GradeStatItem) lvh.getPageDataItem(position);
			
			holder.tvSubjectName.setText(item.getSubjectName());
			holder.tvMyGrade.setText(String.valueOf(item.getGrade()));
			holder.tvClassAve.setText(String.valueOf(item.getClassAvgGrade()));
			holder.tvClassOrder.setText(item.seqStr);
				
			// classOrderstate -1 shows the down arrow, 1 the up arrow, and any other value hides
			// the icon, so a recycled row loses a stale arrow.
			if(item.classOrderstate==-1){
				holder.ivClassOrderState.setVisibility(View.VISIBLE);
				holder.ivClassOrderState.setImageResource(R.drawable.grade_item_down);
			}else if(item.classOrderstate==1){
				holder.ivClassOrderState.setVisibility(View.VISIBLE);
				holder.ivClassOrderState.setImageResource(R.drawable.grade_item_up);
			}else{
				holder.ivClassOrderState.setVisibility(View.GONE);
			}
		}
		final class ViewHolder {
			public TextView tvSubjectName;
			public TextView tvMyGrade;
			public TextView tvClassAve;
			public TextView tvClassOrder;
			public ImageView ivClassOrderState;
		}
	}
}
